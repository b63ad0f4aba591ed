/*
 * Application that, once per process in onCreate, stores itself, a Handler, the main thread and
 * that thread's id in static fields read by the static getters. It then starts RongIM, JPush in
 * debug mode, and the Universal Image Loader. Until onCreate has run, the getters return null, or
 * 0 for the id.
 */
package ellalix.mjn.haoqiuchina;

import android.app.Application;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;

import io.rong.imkit.RongIM;

import java.io.File;

public class BaseApplication extends Application {

	private static BaseApplication mContext = null;
	private static Handler mMainThreadHandler = null;
	private static Thread mMainThread = null;
	private static int mMainThreadId;

	@Override
	public void onCreate() {
		super.onCreate();

		mContext = this;
		// A Handler built without a Looper binds to the current thread's Looper, which here is the
		// main thread.
		mMainThreadHandler = new Handler();
		mMainThread = Thread.currentThread();
		// This is the kernel thread id from android.os.Process, which is not the same value as
		// Thread.getId.
		mMainThreadId = android.os.Process.myTid();

		// 融云
		RongIM.init(this);

		// 极光
		JPushInterface.setDebugMode(true);
		JPushInterface.init(this);

		// 图片加载器初始化

		initImageLoader();

	}

	public static BaseApplication getApplication() {
		return mContext;
	}

	public static Handler getMainHandler() {
		return mMainThreadHandler;
	}

	public static Thread getMainThread() {
		return mMainThread;
	}

	public static int getMainThreadId() {
		return mMainThreadId;
	}

	private void initImageLoader() {

		File cacheDir = StorageUtils.getOwnCacheDirectory(mContext,
				"haoqiu/catch");
		// Uses 5 loader threads at priority 3 (NORM_PRIORITY 5 minus 2) in LIFO order, so the most
		// recently requested images load first. The memory cache is 2 MiB (2*1024*1024), the disk
		// cache is 50 MiB (50*1024*1024), and disk files are named by MD5.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				mContext)
				.threadPoolSize(5)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(13)
				.diskCache(new UnlimitedDiscCache(cacheDir))
				.diskCacheSize(50 * 1024 * 1024)
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.imageDownloader(new BaseImageDownloader(mContext))
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.build();


		// Must run before any screen asks ImageLoader to display an image.
		ImageLoader.getInstance().init(config);

	}

}
