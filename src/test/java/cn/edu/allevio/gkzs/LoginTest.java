/*
 * Drives the login and register screens through Robolectric and checks what each attempt leaves
 * behind: the toast or dialog shown, the saved preferences, the current user in AppContext and the
 * records in the backend data. Small helpers fill EditText fields by id, read a preference from
 * the application context and submit the login form. register() opens the login screen and moves
 * on to the register screen, keeping the login screen in a field so a test can later check that it
 * closed as well. Each test builds its own activities rather than sharing them.
 */
package cn.edu.allevio.gkzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.edu.allevio.calvin.prj.activity.BrowserActivity;
import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.calvin.prj.util.SharedPrefHelper;
import cn.edu.allevio.gkzs.activity.LoginActivity;
import cn.edu.allevio.gkzs.activity.MainActivity;
import cn.edu.allevio.gkzs.activity.RegisterActivity;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.util.ServerConfig;

/** Login and register against the backend replacement, from the screens a user reaches them by. */
public class LoginTest extends AppTestBase {

    /**
     * Replaces the field's whole text, so a second attempt overwrites the first rather than adding
     * to it; nothing waits for the screen to react.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String pref(String key) {
        // Returns null when the key was never stored, which the refusal tests rely on to show that
        // nothing was saved.
        return SharedPrefHelper.get(RuntimeEnvironment.getApplication(), key, null);
    }

    /**
     * Fills both fields before the click, so each call fully replaces the previous attempt's
     * input.
     */
    private static void submit(LoginActivity login, String tel, String passwd) {
        type(login, R.id.login_tel, tel);
        type(login, R.id.login_passwd, passwd);
        login.findViewById(R.id.login_submit).performClick();
    }

    @Test
    public void loginFromTabThree() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        main.findViewById(R.id.nav3).performClick();
        waitFor(() -> true);
        main.findViewById(R.id.loginLayout).performClick();
        // next() hands back the activity that the click started, and the form is filled on that
        // LoginActivity.
        LoginActivity login = next(main, LoginActivity.class);
        submit(login, "13800000001", "123456");
        waitFor(login::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals("13800000001", pref("loginTel"));
        // The stored password is not the typed "123456" but the fixed string asserted here, so the
        // app stores a derived form and the test pins its exact value.
        assertEquals("e10adc3949ba59abbe56e057f20f883e", pref("loginPwd"));
        assertEquals("小明", JSONObject.parseObject(pref("loginInfo")).getString("nickname"));
        assertEquals(1, AppContext.getCurrentUser().getId());

        // Tab 3 is read only after MainActivity is paused and resumed, which is when its user
        // header picks up the login; 13800000001 shows as 138****0001, keeping the first three and
        // last four digits.
        controller.pause().resume();
        assertEquals("138****0001", ((TextView) main.findViewById(R.id.userdetail_tel)).getText().toString());
        assertTrue(main.findViewById(R.id.quitLayout).isShown());
    }

    @Test
    public void loginRefusals() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Ten digits, and then a five-character password, are each turned away with their own
        // dialog; the missing loading dialog afterwards shows that neither attempt reached a
        // request.
        submit(login, "1380000000", "123456");
        assertNotNull(dialog("请输入11位电话号码"));
        submit(login, "13800000001", "12345");
        assertNotNull(dialog("请输入6位以上密码"));
        assertNull(dialog("拼命加载中..."));

        // A well-formed but wrong password passes the local checks and is refused by the backend,
        // after which neither the preferences nor AppContext hold a user.
        submit(login, "13800000001", "654321");
        waitFor(() -> dialog("密码错误，请重新输入") != null);
        assertNull(pref("loginInfo"));
        assertNull(AppContext.getCurrentUser());
    }

    @Test
    public void forgottenPasswordOffersSelfServiceAndSupport() {
        // The support link comes from the server config, so it is set through a JsonConverter
        // before the login screen is built.
        JSONObject config = new JSONObject();
        config.put("kfQQ", "mqqwpa://im/chat?uin=42");
        ServerConfig.getInstance(null).setConverter(new JsonConverter(config));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent[] started = new Intent[2];
        // The sheet is reopened on each pass because choosing an item dismisses it; choice 0 opens
        // the in-app browser on the server address, and choice 1, "联系客服", sends an ACTION_VIEW
        // intent carrying the configured link.
        for (int choice = 0; choice < 2; choice++) {
            login.findViewById(R.id.forget_pwd).performClick();
            ListView sheet = sheet();
            assertEquals("联系客服", sheet.getAdapter().getItem(1));
            sheet.performItemClick(null, choice, choice);
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            started[choice] = shadowOf(login).getNextStartedActivity();
        }
        assertEquals(BrowserActivity.class.getName(), started[0].getComponent().getClassName());
        assertEquals("http://server.app.example/", started[0].getStringExtra("url"));
        assertEquals(Intent.ACTION_VIEW, started[1].getAction());
        assertEquals("mqqwpa://im/chat?uin=42", started[1].getDataString());
    }

    /**
     * Set by register() so that registerCreatesTheAccountAndLogsIn can check that the login screen
     * was closed too.
     */
    private LoginActivity login;

    /**
     * The logout flag goes into the login screen's intent; with true, a finished registration
     * starts MainActivity, as the test using it asserts.
     */
    private RegisterActivity register(String tel, String passwd, boolean logout) {
        login = Robolectric.buildActivity(LoginActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class).putExtra("logout", logout))
                .setup().get();
        login.findViewById(R.id.register).performClick();
        RegisterActivity reg = next(login, RegisterActivity.class);
        type(reg, R.id.register_tel, tel);
        type(reg, R.id.register_passwd, passwd);
        return reg;
    }

    @Test
    public void registerCreatesTheAccountAndLogsIn() {
        // From the login screen that 退出登录 opens, where no screen is left under it.
        RegisterActivity reg = register("13900000009", "abcdef", true);
        reg.findViewById(R.id.register_code_btn).performClick();
        // The test does not invent the code; it reads it from the backend's smscode list once the
        // request has produced exactly one entry.
        JSONArray codes = backend.data().getJSONArray("smscode");
        waitFor(() -> codes.size() == 1);
        type(reg, R.id.register_code, codes.getJSONObject(0).getString("code"));
        reg.findViewById(R.id.register_check).performClick();
        reg.findViewById(R.id.register_submit).performClick();
        waitFor(reg::isFinishing);

        JSONArray users = backend.data().getJSONArray("user");
        // The new account is taken as the last user entry; its passwd is a stored form of "abcdef"
        // rather than the text itself, and its id must match the user the app now treats as logged
        // in.
        JSONObject created = users.getJSONObject(users.size() - 1);
        assertEquals("13900000009", created.getString("tel"));
        assertEquals("e8d034891255c3290cfb2a369f7cf5a2", created.getString("passwd"));
        assertEquals(created.getIntValue("id"), AppContext.getCurrentUser().getId());
        assertEquals("13900000009", pref("loginTel"));
        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void registerRefusesMissingCodeTickOrWrongCode() {
        RegisterActivity reg = register("13900000009", "abcdef", false);
        // Refusals come in a fixed order, each as a toast: first the missing code, then the
        // unticked agreement; only with both present does the backend answer, here that no code
        // was requested for this number.
        reg.findViewById(R.id.register_submit).performClick();
        assertEquals("请输入验证码", toast());
        type(reg, R.id.register_code, "000000");
        reg.findViewById(R.id.register_submit).performClick();
        assertEquals("请先阅读并同意用户协议", toast());

        reg.findViewById(R.id.register_check).performClick();
        reg.findViewById(R.id.register_submit).performClick();
        waitFor(() -> dialog("请先获取验证码") != null);
        // The user list keeps its size of 3, so no account was created.
        assertEquals(3, backend.data().getJSONArray("user").size());
        assertNull(AppContext.getCurrentUser());
    }
}
