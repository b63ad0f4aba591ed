/*
 * Runs with no assertions; its result is the console lines and the PNG file. A launcher that is
 * not found, a zero-sized window or a failed write shows up as an exception instead.
 */
package ellalix.mjn.haoqiuchina;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.Backend;

/**
 * The start command (README): starts the backend stand-in, points the JVM's proxy setting at it, then, in
 * Robolectric, the application and the launcher activity from the manifest; prints the texts on screen and
 * writes target/start-screen.png. Not a test: surefire runs it only when named with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Integer.getInteger reads -Dbackend.port and gives 0 when it is absent or not a number.
        // The port in use is read back through backend.port() each time.
        Backend backend = Backend.start(Integer.getInteger("backend.port", 0));
        // http.proxyHost and http.proxyPort make the JVM's HttpURLConnection send plain HTTP
        // requests through the backend, whatever host the app names.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        Context app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // asSubclass throws ClassCastException if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create through resume and makes the window visible, so the decor view has
        // been measured and laid out before it is drawn.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        System.out.println("backend: 127.0.0.1:" + backend.port() + ", application: " + app.getClass().getName()
                + ", launcher: " + launcher.getName());
        View root = activity.getWindow().getDecorView();
        printTexts(root);
        // A width or height of 0 would make createBitmap throw IllegalArgumentException.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + png.getAbsolutePath());
        backend.stop();
    }

    /**
     * Walks depth first in child order. isShown is false when the view or any ancestor is not
     * visible, so hidden subtrees are skipped whole; empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
