package cn.edu.allevio.gkzs;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Dispatcher;
import com.squareup.okhttp.OkHttpClient;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import adserver.AdServer;
import backend.Backend;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.external.sortlist.SortListItemBean;
import cn.edu.allevio.calvin.prj.util.EncryptUtil;
import cn.edu.allevio.calvin.prj.util.JPushUtil;
import cn.edu.allevio.calvin.prj.util.SharedPrefHelper;
import cn.edu.allevio.gkzs.activity.MainActivity;
import cn.edu.allevio.gkzs.activity.UserCategoryActivity;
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
    private static Dispatcher calls;

    @Before
    public void startBackend() throws Exception {
        backend = Backend.start(0);
        System.setProperty("gkzs.backend.url", backend.url());
        System.setProperty("gkzs.web.url", backend.url());
        adServer = AdServer.start(0);
        System.setProperty("gkzs.adserver.url", adServer.url());
        Field client = AppClient.class.getDeclaredField("client");
        client.setAccessible(true);
        calls = ((OkHttpClient) client.get(null)).getDispatcher();
    }

    @After
    public void stopBackend() throws Exception {
        try {
            settle(0); // no answer of this test may reach the next one
        } finally {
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
            setStatic(JPushUtil.class, "sentAlias", null);
            setStatic(JPushUtil.class, "tagCount", 0);
        }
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

    /** Opens the app, logged in as the user with this tel and password (as in data.json) or not. */
    protected MainActivity start(String tel, String password) {
        if (tel != null) {
            storeCredentials(tel, password);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> tel == null || AppContext.getCurrentUser() != null);
        return main;
    }

    /** Runs the step with the backend out of reach and lets the failures of its calls arrive. */
    protected <T> T unreachable(Supplier<T> step) {
        System.setProperty("gkzs.backend.url", "http://127.0.0.1:1/");
        try {
            T result = step.get();
            settle(0);
            return result;
        } finally {
            System.setProperty("gkzs.backend.url", backend.url());
        }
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

    /** Runs the main looper until the app's server calls have answered, at least ms from now. */
    protected static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor(() -> System.currentTimeMillis() >= end && calls.getRunningCallCount() + calls.getQueuedCallCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs what the debounced inputs posted (800 ms after the last change). */
    protected static void later() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    /** The next screen the app starts, once it has, which must be of the class (any when null). */
    protected static Intent started(Activity from, Class<?> cls) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (cls != null) {
            assertEquals(cls.getName(), intent.getComponent().getClassName());
        }
        return intent;
    }

    /** Builds the next screen the app starts, once it has, which must be of the class. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** The text of the latest toast. */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : texts(toast.getView()).get(0);
    }

    /** The showing dialog with this text, or null. */
    protected static Dialog dialog(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    /** The list of the action sheet shown last, once one shows. */
    protected static ListView sheet() {
        waitFor(() -> shownSheet() != null);
        return shownSheet();
    }

    /** Taps the view, again while the answer it needs is on its way, until it opens an action sheet. */
    protected static ListView sheet(View view) {
        waitFor(() -> {
            view.performClick();
            return shownSheet() != null;
        });
        return shownSheet();
    }

    private static ListView shownSheet() {
        ListView sheet = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.sheetList) != null) {
                sheet = (ListView) d.findViewById(R.id.sheetList);
            }
        }
        return sheet;
    }

    /** Picks the item from the action sheet shown last. */
    protected static void sheet(String item) {
        ListView sheet = sheet();
        for (int i = 0; i < sheet.getCount(); i++) {
            if (item.equals(sheet.getItemAtPosition(i))) {
                sheet.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no " + item);
    }

    /** Picks a province (and subject) in the UserCategoryActivity the caller started, and hands the result back. */
    protected static void pick(Activity caller, String province, String subject) {
        Intent request = shadowOf(caller).peekNextStartedActivityForResult().intent;
        UserCategoryActivity picker = next(caller, UserCategoryActivity.class);
        ListView provinces = (ListView) picker.findViewById(R.id.sortList);
        waitFor(() -> provinces.getCount() > 1);
        for (int i = 1; i < provinces.getCount(); i++) {
            if (province.equals(((SortListItemBean) provinces.getAdapter().getItem(i)).getName())) {
                provinces.performItemClick(null, i, 0);
            }
        }
        if (subject != null) {
            sheet(subject);
        }
        shadowOf(caller).receiveResult(request, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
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
