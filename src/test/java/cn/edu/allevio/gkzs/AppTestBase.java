package cn.edu.allevio.gkzs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import adserver.AdServer;
import backend.Backend;
import cn.edu.allevio.calvin.prj.util.EncryptUtil;
import cn.edu.allevio.calvin.prj.util.JPushUtil;
import cn.edu.allevio.calvin.prj.util.SharedPrefHelper;
import cn.edu.allevio.gkzs.av.GkzsLayout;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.system.AppManager;
import cn.edu.allevio.gkzs.util.LocalConfig;
import cn.edu.allevio.gkzs.util.ServerConfig;

/**
 * Runs the app under Robolectric against a fresh backend replacement on loopback, and puts back
 * the app's static state after each test, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Backend backend;
    protected AdServer adServer;

    @Before
    public void startBackend() {
        backend = Backend.start(0);
        System.setProperty("gkzs.backend.url", backend.url());
        System.setProperty("gkzs.web.url", backend.url());
        adServer = AdServer.start(0);
        System.setProperty("gkzs.adserver.url", adServer.url());
    }

    @After
    public void stopBackend() throws Exception {
        GkzsLayout.clear();
        backend.stop();
        adServer.stop();
        setStatic(AppContext.class, "currentUser", null);
        setStatic(LocalConfig.class, "instance", null);
        setStatic(ServerConfig.class, "instance", null);
        // the activity stack, which keeps the activities a test leaves undestroyed
        Field stack = AppManager.class.getDeclaredField("activities");
        stack.setAccessible(true);
        ((List<?>) stack.get(AppManager.getAppManager())).clear();
        setStatic(JPushUtil.class, "alia", null);
        setStatic(JPushUtil.class, "tagCount", 0);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Stores a user's credentials as a past login left them; the app logs in on resume. */
    protected void storeCredentials(String tel, String password) {
        SharedPrefHelper.set(RuntimeEnvironment.getApplication(), "loginTel", tel);
        SharedPrefHelper.set(RuntimeEnvironment.getApplication(), "loginPwd", EncryptUtil.getMD5(password));
    }

    /** Runs the main looper until the condition holds, as server answers arrive. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts shown in a view tree, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}
