/*
 * Checks a server for a newer app release and, if one exists, offers to download it. isNeedUpdate
 * posts to the given URL. Its success callback compares the numeric Release field of the JSON
 * reply with the installed versionCode. A larger value shows a confirm dialog on the supplied
 * activity; otherwise a toast appears. Choosing to download passes the same JSON object to
 * downloadApp, which reads DowUrl and queues it with the system DownloadManager.
 */
package ellalix.mjn.haoqiuchina.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;

import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 应用升级工具
 */
public class UpdateUtils {
    //检查是否需要升级，有新版本时弹窗提示下载；结果异步处理，返回值始终为false
    public static boolean isNeedUpdate(String url, final Activity activity) {
        // A null URL skips the request entirely, so no toast or dialog appears.
        if (url != null) {
            AsyncHttpClient client = new AsyncHttpClient();
            RequestParams params = new RequestParams();
            // The request carries a single parameter, Src, set to GetRelease.
            params.put("Src", "GetRelease");
            client.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(String content) {
                    super.onSuccess(content);
                    LogUtils.i(content);
                    JSONObject jsonObject = null;
                    try {
                        jsonObject = new JSONObject(content);
                        // getString throws JSONException when Release is absent; that is caught
                        // below and only printed, while an empty value reaches the server-error
                        // toast instead.
                        String version = jsonObject.getString("Release");
                        if (version != null && !version.equals("")) {
                            // Release must be a whole number. With Release "12" and an installed
                            // versionCode of 11 the dialog is shown, while a versionCode of 12 or
                            // higher gives the up-to-date toast.
                            int newVersionCode = Integer.parseInt(version);
                            //当前版本
                            int curVersionCode = UIUtils.getContext().getPackageManager().getPackageInfo(UIUtils.getContext().getPackageName(), 0).versionCode;
                            //如果新版本号大于当前版本号
                            if (newVersionCode > curVersionCode) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                                builder.setTitle("应用升级");
                                builder.setMessage("有新版本更新，是否现在下载?");
                                // A final copy is needed because the anonymous listener cannot
                                // capture jsonObject, which is reassigned after its null
                                // initialisation.
                                final JSONObject finalJsonObject = jsonObject;
                                builder.setPositiveButton("去下载", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        UIUtils.showToastSafe("正在下载");
                                        dialogInterface.dismiss();

                                        try {
                                            // If DowUrl is missing, downloadApp throws and the
                                            // exception is only printed, so the user has already
                                            // seen the downloading toast but nothing is queued.
                                            downloadApp(finalJsonObject);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }

                                    }
                                });
                                builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        dialogInterface.dismiss();
                                    }
                                });
                                builder.show();
                            } else {
                                UIUtils.showToastSafe("已经最新版了");

                            }
                        } else {
                            UIUtils.showToastSafe("服务器错误！");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

        }
        return false;
    }

    /**
     * 下载应用
     */
    public static void downloadApp(JSONObject jsonObject) throws JSONException {
        //通过系统下载管理器下载服务器返回的地址
        String downloadUrl = jsonObject.getString("DowUrl");
        // The URL comes straight from the server reply, with no check before it is parsed and
        // queued.
        Uri uri = Uri.parse(downloadUrl);
        DownloadManager downloadManager = (DownloadManager) UIUtils.getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // The request uses DownloadManager defaults, and the id returned by enqueue is discarded,
        // so this code does not track the download afterwards.
        downloadManager.enqueue(request);
    }
}
