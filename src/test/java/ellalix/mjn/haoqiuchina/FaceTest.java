/*
 * Drives CameraActivity's face flow end to end against the backend. The test registers two users,
 * stores a generated picture as the second user's base face, then has the signed-in user upload
 * the same picture as their base and identify with it. The static path is shared by the test and
 * the Gallery provider, so any picked gallery image resolves to that file; it must be set before
 * the provider is queried. The test ends on the result list and checks that a row click opens the
 * matched user's info.
 */
package ellalix.mjn.haoqiuchina;

import static ellalix.mjn.haoqiuchina.CircleTest.pick;
import static ellalix.mjn.haoqiuchina.CircleTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 26: face recognition. */
public class FaceTest extends AppTestBase {

    /**
     * Written by the test before any pick and read by Gallery on every query.
     */
    static String path;

    /** The gallery: every picked picture's DATA column is the test picture's path. */
    public static class Gallery extends ContentProvider {
        public boolean onCreate() { return true; }
        /**
         * Ignores the URI, projection, selection and sort order and returns one row, so whichever
         * image id the app asks about, its DATA column gives path.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            c.addRow(new Object[] {path});
            return c;
        }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /** Job 26: default picture upload (SetFaceImg), then identify (Getcompare) → results → friend info;
     * a failed first request hides the loading screen, identify is open right after the upload. */
    @Test
    public void uploadAndIdentify() throws Exception {
        String me = register("f" + newPhone()), name = "o" + newPhone(), other = register(name);
        // One file serves as both other's stored face and the picture me picks, which is why the
        // match at 85 reads 100%.
        path = face().getPath();
        call("Src", "SetFaceImg", "Phone", other, "FaceImg", new File(path));
        ProviderInfo info = new ProviderInfo();
        // Same authority as MediaStore, so resolver queries on EXTERNAL_CONTENT_URI reach Gallery.
        info.authority = "media";
        Robolectric.buildContentProvider(Gallery.class).create(info);
        Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7");
        signIn(me);
        // With the backend down, camera() only returns once the loading screen hides, which shows
        // a failed first request hides it.
        backend.setDown(true);
        camera();
        backend.setDown(false);

        CameraActivity cam = camera();
        cam.findViewById(R.id.btn_shibie).performClick();
        // Identify is refused before any base picture exists.
        assertEquals("请上传默认底图头像", toast());
        cam.findViewById(R.id.btn_upload).performClick();
        pick(cam, picked);
        waitUntil(() -> cam.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        // Code "1" from GetFaecSate confirms the backend recorded me's base picture.
        assertEquals("1", new JSONObject(call("Src", "GetFaecSate", "Phone", me)).getString("code"));
        cam.findViewById(R.id.btn_shibie).performClick();
        // Idling lets the chooser dialog show, proving identify opens on the same activity right
        // after the upload.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(findText(cam.getWindow().getDecorView(), "相册选择"));

        CameraActivity again = camera();
        again.findViewById(R.id.btn_shibie).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        findText(again.getWindow().getDecorView(), "相册选择").performClick();
        pick(again, picked);
        // Result order depends on every stored face that matches, so the loop searches for other's
        // row by name.
        AdapterView<?> lv = start(FaceResultActivity.class, started(FaceResultActivity.class)).findViewById(R.id.lv_face_result);
        int row = 0;
        while (findText(lv.getAdapter().getView(row, null, lv), name) == null) {
            row++;
        }
        assertNotNull(findText(lv.getAdapter().getView(row, null, lv), "100%"));
        lv.performItemClick(null, row, 0);
        assertEquals(other, started(FriendInfoActivity.class).getStringExtra("friend_id"));
    }

    private static CameraActivity camera() {
        CameraActivity cam = start(CameraActivity.class);
        waitUntil(() -> cam.findViewById(R.id.fl_loading).getVisibility() == View.GONE);
        return cam;
    }

    /** A picture with a left dark and a right light half, so its likeness hash survives JPEG. */
    private static File face() throws Exception {
        // A 32x32 light bitmap whose left 16 columns are painted dark; PNG at quality 100 keeps it
        // lossless on disk.
        Bitmap b = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFFEEEEEE);
        for (int y = 0; y < 32; y++) {
            for (int x = 0; x < 16; x++) {
                b.setPixel(x, y, 0xFF111111);
            }
        }
        File file = File.createTempFile("face", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
