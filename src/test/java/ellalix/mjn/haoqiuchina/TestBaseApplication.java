package ellalix.mjn.haoqiuchina;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import org.robolectric.shadows.ShadowEnvironment;

/**
 * Robolectric's test version of BaseApplication: first makes the host look like a device, external storage
 * mounted and the manifest's storage permission granted at install (targetSdkVersion 22), so that the image
 * loader makes its haoqiu/catch folder, where the screens save cropped pictures.
 */
public class TestBaseApplication extends BaseApplication {

    @Override
    public void onCreate() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        shadowOf(this).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        super.onCreate();
    }
}
