package ellalix.mjn.haoqiuchina;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.stream.Stream;

import backend.Backend;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpClient;
import ellalix.mjn.haoqiuchina.utils.http.AsyncHttpResponseHandler;
import ellalix.mjn.haoqiuchina.utils.http.RequestParams;

/** Starts the backend stand-in once, points the proxy setting at it, and helps drive the app's screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected static Backend backend;
    private static int serial = (int) (System.currentTimeMillis() % 1000000);
    private static final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void useBackend() {
        if (backend == null) {
            backend = Backend.start(0);
        }
        backend.setDown(false);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
    }

    /** Closes the screens a test started, as leaving them does, so no later test meets them. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : started) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // already closed by the app
            }
        }
        started.clear();
    }

    /** A phone number that no test has used yet. */
    protected static String newPhone() {
        return String.format("139%08d", ++serial);
    }

    /** Idles the main looper, where the backend's replies arrive, until the condition holds. */
    protected static void waitUntil(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (true) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    fail("timed out");
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Posts a form to the backend as the app does (a File value makes it multipart) and returns the reply. */
    protected static String call(Object... keysAndValues) {
        RequestParams params = new RequestParams();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                Object value = keysAndValues[i + 1];
                if (value instanceof File) {
                    params.put((String) keysAndValues[i], (File) value);
                } else {
                    params.put((String) keysAndValues[i], String.valueOf(value));
                }
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        final String[] reply = new String[1];
        new AsyncHttpClient().post("http://api.example/ajaxInfo.php", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                reply[0] = content;
            }

            @Override
            public void onFailure(Throwable error, String content) {
                reply[0] = "failed: " + content;
            }
        });
        waitUntil(() -> reply[0] != null);
        return reply[0];
    }

    /** Registers a user (password 123456) at the backend; returns the phone. */
    protected static String register(String name) {
        String phone = newPhone();
        call("Src", "Reg", "Phone", phone, "PassWord", "123456", "HeadImg", picture(0xFF3366CC), "Name", name,
                "Sex", "男", "Job", "", "Birthday", "", "School", "", "ComeAndGo", "");
        return phone;
    }

    /** What LoginActivity stores on a successful login. */
    protected static void signIn(String phone) {
        prefs().edit().putString("phonenum", phone).putString("rc_token", phone + "@test").commit();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("haoqiuapp", Context.MODE_PRIVATE);
    }

    /** A small one-colour PNG file. */
    protected static File picture(int color) {
        try {
            File file = File.createTempFile("pic", ".png");
            Bitmap bitmap = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(color);
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Removes the app's haoqiu folder on external storage, as on a first run before anything made it. */
    protected static void removeAppFolder() throws IOException {
        try (Stream<Path> paths = Files.walk(new File(Environment.getExternalStorageDirectory(), "haoqiu").toPath())) {
            paths.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
        }
    }

    /** Creates, starts and resumes the screen; closeScreens closes it after the test. */
    protected static <T extends Activity> ActivityController<T> launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        started.add(controller);
        return controller.setup();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return launch(type, intent).get();
    }

    protected static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** The next activity the app started, from any context. */
    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The first shown view under root that is a TextView with this text, or null. */
    protected static TextView findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
