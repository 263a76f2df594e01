/*
 * Exercises the support types both through the app's screens and directly. Login runs against a
 * local HTTP server whose body the test changes between attempts, then again after the server
 * stops, and once more with no active network. Other tests cover the list adapters' insertion
 * order and single selection, the stored current user and its defaults, and JsonConverter's
 * boolean and default rules. Server settings must reach a shown fragment and survive the loss of
 * their singletons. Back must lead somewhere sensible from a screen opened alone.
 */
package cn.edu.allevio.gkzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import cn.edu.allevio.calvin.prj.external.sortlist.SortListAdapter;
import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.calvin.prj.util.SharedPrefHelper;
import cn.edu.allevio.gkzs.activity.LoginActivity;
import cn.edu.allevio.gkzs.activity.MainActivity;
import cn.edu.allevio.gkzs.activity.PushActivity;
import cn.edu.allevio.gkzs.adapter.CollegeAcademyAdapter;
import cn.edu.allevio.gkzs.bean.UserBean;
import cn.edu.allevio.gkzs.model.SubjectCategory;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.util.LocalConfig;
import cn.edu.allevio.gkzs.util.ServerConfig;

/** The rules of the framework and support types that the jobs rest on, through their callers. */
public class SupportRulesTest extends AppTestBase {

    /**
     * Dismisses every shown dialog first, so an alert left from an earlier attempt cannot satisfy
     * the check; then submits fixed credentials and waits until the loading dialog is gone. When
     * expectedAlert is not null, a dialog showing that text must exist; with null, no alert is
     * checked.
     */
    private static void login(LoginActivity login, String expectedAlert) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
        ((EditText) login.findViewById(R.id.login_tel)).setText("13800000001");
        ((EditText) login.findViewById(R.id.login_passwd)).setText("123456");
        login.findViewById(R.id.login_submit).performClick();
        waitFor(() -> dialog("拼命加载中...") == null);
        if (expectedAlert != null) {
            assertNotNull(expectedAlert, dialog(expectedAlert));
        }
    }

    @Test
    public void answersThatAreNotSuccessAlertOrDoNothing() throws Exception {
        // A one-element array lets the handler lambda read a body that the test replaces between
        // attempts.
        String[] body = {""};
        // Port 0 makes the JDK server take a free port, which is read back below for the backend
        // URL property.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells the JDK server that no body follows, used for the empty answer;
            // otherwise the exact byte count is sent.
            ex.sendResponseHeaders(200, bytes.length == 0 ? -1 : bytes.length);
            ex.getResponseBody().write(bytes);
            ex.close();
        });
        server.start();
        // The property is set before the activity is built, pointing the backend URL at this
        // server's port.
        System.setProperty("gkzs.backend.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String busy = activity.getString(R.string.system_busy);
        // An empty body and an HTML body both bring the system-busy alert; a JSON body with r
        // equal to 0 brings no alert, leaves no dialog showing and logs nobody in.
        login(activity, busy);
        body[0] = "<html>";
        login(activity, busy);
        body[0] = "{\"r\":0}";
        login(activity, null);
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertNull(AppContext.getCurrentUser());

        // Once the server is stopped the busy alert comes again. With no active network only a
        // toast appears, and a further submit does not even show the loading dialog.
        server.stop(0);
        login(activity, busy);
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        login(activity, null);
        assertEquals("亲，您的设备没有连接网络哦~", toast());
        activity.findViewById(R.id.login_submit).performClick();
        assertNull(dialog("拼命加载中..."));
    }

    @Test
    public void listAdapterPrependsAppendsAndEndsWithTheLastId() {
        CollegeAcademyAdapter adapter = new CollegeAcademyAdapter(RuntimeEnvironment.getApplication(),
                JSONArray.parseArray("[{\"id\":5},{\"id\":6}]"));
        // Type 1 adds items before the current ones and type 2 after them: 3,4 ahead of 5,6 and
        // then 7 behind gives ids 3 to 7 in order. The last id is the id of the final item, 7.
        adapter.addItems(JSONArray.parseArray("[{\"id\":3},{\"id\":4}]"), 1);
        adapter.addItems(JSONArray.parseArray("[{\"id\":7}]"), 2);
        for (int i = 0; i < 5; i++) {
            assertEquals(i + 3, adapter.getItem(i).getId());
        }
        assertEquals(7, adapter.getLastId());

        // With false as the last argument the adapter acts as single-choice in the checks below.
        // Toggling row 0 three times leaves it selected, and toggling row 1 clears row 0.
        SortListAdapter single = new SortListAdapter(RuntimeEnvironment.getApplication(),
                JSONArray.parseArray("[{\"id\":1,\"cnName\":\"A\"},{\"id\":2,\"cnName\":\"B\"}]"), false);
        single.toggle(0);
        single.toggle(0);
        single.toggle(0); // selected again after a deselect
        assertTrue(single.getItem(0).isSelected());
        single.toggle(1);
        assertTrue(!single.getItem(0).isSelected() && single.getItem(1).isSelected());
    }

    @Test
    public void currentUserIsLoginInfoWithDefaultsUntilReset() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(AppContext.getCurrentUser());
        // Stored login info is parsed on first read. An empty subject category becomes NONE,
        // missing subscriptions become the empty string, a missing score becomes 0 and a missing
        // nickname stays null.
        SharedPrefHelper.set(app, "loginInfo", "{\"id\":3,\"tel\":\"13800000003\",\"subjectCategory\":\"\"}");
        UserBean user = AppContext.getCurrentUser();
        assertEquals(SubjectCategory.NONE, user.getSubjectCategory());
        assertEquals("", user.getSubscribedCollegedIds());
        assertEquals(0, user.getScore());
        assertNull(user.getNickname());
        // Removing the stored info does not change the user already read; only resetUser clears
        // it, and with the store empty the next read gives null.
        SharedPrefHelper.remove(app, "loginInfo");
        assertSame(user, AppContext.getCurrentUser());
        AppContext.resetUser();
        assertNull(AppContext.getCurrentUser());

        // getBoolean is true for true and for the string 1, and false for the string 0 and for a
        // missing key. getString falls back to the default for an empty string as well as for a
        // missing key.
        JsonConverter json = new JsonConverter(JSONObject.parseObject("{\"a\":true,\"b\":\"1\",\"c\":\"0\",\"e\":\"\"}"));
        assertTrue(json.getBoolean("a") && json.getBoolean("b"));
        assertFalse(json.getBoolean("c") || json.getBoolean("x"));
        assertEquals("d", json.getString("e", "d"));
    }

    @Test
    public void serverConfigReachesListenersAndOutlivesTheRun() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ServerConfig config = ServerConfig.getInstance(null);
        // Server settings load in the background, so the wait is on a key the backend sends before
        // any change is made.
        waitFor(() -> config.getConverter().getString("kfQQ") != null);
        main.findViewById(R.id.nav1).performClick();
        waitFor(() -> true);
        JSONObject changed = JSONObject.parseObject("{\"wishInputHint\":\"省份-分科-分数\"}");
        // Replacing the converter on the shared config changes the hint in the fragment tagged 1
        // that is already shown, with no new click in between.
        config.setConverter(new JsonConverter(changed));
        assertEquals("省份-分科-分数", ((EditText) main.getFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.search_keyword)).getHint().toString());

        String device = LocalConfig.getInstance(null).getDeviceId();
        // After the activity is destroyed, both singleton fields are cleared by reflection, so the
        // next getInstance builds new objects. The changed hint and the device id must still come
        // back, so both are rebuilt from stored data rather than from the old instances.
        controller.pause().stop().destroy();
        for (Class<?> cls : new Class<?>[]{ServerConfig.class, LocalConfig.class}) {
            Field instance = cls.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        assertEquals("省份-分科-分数", ServerConfig.getInstance(main).getConverter().getString("wishInputHint"));
        assertEquals(device, LocalConfig.getInstance(main).getDeviceId());
    }

    @Test
    public void aScreenOpenedAloneGoesBackToTheMainScreen() {
        // Opened with no activity beneath it, back starts MainActivity. Opened over a running
        // MainActivity, back only finishes itself and starts nothing.
        ActivityController<PushActivity> controller = Robolectric.buildActivity(PushActivity.class).setup();
        PushActivity alone = controller.get();
        alone.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(alone).getNextStartedActivity().getComponent().getClassName());
        controller.pause().stop().destroy();

        MainActivity main = start(null, null);
        PushActivity over = Robolectric.buildActivity(PushActivity.class).setup().get();
        over.onBackPressed();
        assertNull(shadowOf(over).getNextStartedActivity());
        assertTrue(over.isFinishing() && !main.isFinishing());
    }
}
