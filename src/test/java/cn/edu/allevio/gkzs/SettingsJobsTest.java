/*
 * Runs the app's second and third tabs, the profile editor, the A-Z province and area pickers, the
 * message box, push registration, the offline check and the in-app browser against the backend
 * data, then checks what each leaves in the backend records, preferences, JPushInterface and the
 * views. Most tests log in through start() with a phone number and password, switch tabs with
 * tab() and follow each started activity with next(). Pickers are built by hand from the intent
 * the calling screen asked for. Their result intent is fed back through receiveResult, so the
 * caller sees the choice as it would after the picker closed. rows() and click() read and press
 * picker rows by their displayed text.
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
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import cn.edu.allevio.calvin.prj.activity.BrowserActivity;
import cn.edu.allevio.calvin.prj.util.SharedPrefHelper;
import cn.edu.allevio.gkzs.activity.*;
import cn.edu.allevio.gkzs.bean.UserMessageBoxBean;
import cn.edu.allevio.gkzs.fragment.UserAreaFm;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.util.LocalConfig;
import cn.jpush.android.api.JPushInterface;

/**
 * Tab 2, tab 3, the profile, the pickers, the message box, push and the browser, each run from
 * the start as a user runs it against the backend replacement; then the branches they rest on.
 */
public class SettingsJobsTest extends AppTestBase {

    /**
     * Idles the main looper after the click so that work posted by the tab switch runs before the
     * caller reads the views.
     */
    private static void tab(MainActivity main, int nav) {
        main.findViewById(nav).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows of an A-Z picker list as shown, a ticked row marked with "✓". */
    private static List<String> rows(ListView list) {
        // Adapter position 0 is not a list entry and is skipped, so a count of 7 yields 6 rows
        // read from positions 1 to 6; the tick is the right-hand compound drawable, index 2 in the
        // left, top, right, bottom order.
        String[] rows = new String[list.getAdapter().getCount() - 1];
        for (int i = 0; i < rows.length; i++) {
            TextView name = (TextView) list.getAdapter().getView(i + 1, null, list);
            rows[i] = name.getText() + (name.getCompoundDrawables()[2] != null ? "✓" : "");
        }
        return Arrays.asList(rows);
    }

    /**
     * Clicks the first row whose text starts with the prefix, mapping row i back to adapter
     * position i + 1; with no match it fails and lists the rows it saw.
     */
    private static void click(ListView list, String prefix) {
        List<String> rows = rows(list);
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).startsWith(prefix)) {
                list.performItemClick(null, i + 1, 0);
                later();
                return;
            }
        }
        throw new AssertionError(prefix + " not in " + rows);
    }

    /**
     * Unlike LoginTest.type, it calls later() after setting the text, and the picker tests rely on
     * that before they check the filtered rows.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
        later();
    }

    private JSONObject user(int id) {
        // Maps id 1 to index 0, so it relies on the user list being ordered by id from 1 with no
        // gaps.
        return backend.data().getJSONArray("user").getJSONObject(id - 1);
    }

    private static Set<String> tags(String... tags) {
        // A Set compares without order, so tag checks do not depend on the order in which the app
        // sets the tags; Set.of throws on duplicate arguments.
        return Set.of(tags);
    }

    @Test
    public void tab2RowsOpenTheirScreensAndShowTheUnreadCount() {
        MainActivity main = start("13800000001", "123456");
        tab(main, R.id.nav2);
        // The badge is awaited before its text is read because it becomes visible only once the
        // count has arrived; user 1 starts with 3.
        waitFor(() -> main.findViewById(R.id.unread).getVisibility() == View.VISIBLE);
        assertEquals("3", ((TextView) main.findViewById(R.id.unread)).getText().toString());
        main.findViewById(R.id.scoreLayout).performClick();
        ProvinceScoreActivity lines = next(main, ProvinceScoreActivity.class);
        later();
        // later(), followed by the wait for "本科一批", lets the score lines load before the screen's
        // texts are checked.
        waitFor(() -> texts(lines).contains("本科一批"));
        assertTrue(texts(lines).containsAll(Arrays.asList("发现", "历年批次线", "北京-理科")));
        main.findViewById(R.id.collegesLayout).performClick();
        ExploreCollegeActivity colleges = next(main, ExploreCollegeActivity.class);
        waitFor(() -> texts(colleges).contains("收藏(0/20)"));
        main.findViewById(R.id.subscribeLayout).performClick();
        assertTrue(texts(next(main, PushActivity.class)).contains("消息盒子"));
        main.findViewById(R.id.appListLayout).performClick();
        // The points-wall row opens nothing and only shows a toast.
        assertEquals("积分墙在此版本中不可用", toast());
    }

    @Test
    public void tab3ShowsTheUserAndItsRowsAct() {
        // The balance is changed in the backend before start(), so the 40 shown after "升学豆" comes
        // from the login answer.
        user(1).put("money", 40);
        MainActivity main = start("13800000001", "123456");
        tab(main, R.id.nav3);
        List<String> shown = texts(main);
        // subList(1, 7) skips the first text on the tab and pins the next six in order: the masked
        // phone, the province, subject and score line, and the profile and balance rows.
        assertEquals(Arrays.asList("138****0001", "北京 理科 630分", "个人资料", ">", "升学豆", "40"), shown.subList(1, 7));
        assertFalse(shown.contains("登录"));
        main.findViewById(R.id.userdetail).performClick();
        next(main, UserDetailActivity.class);
        main.findViewById(R.id.moneyLayout).performClick();
        next(main, MoneyActivity.class);
        main.findViewById(R.id.productLayout).performClick();
        next(main, ProductActivity.class);

        ImageView pushImg = (ImageView) main.findViewById(R.id.allowPushImg);
        // Each press flips push: off stops JPush, stores the choice in LocalConfig and shows the
        // plain circle; on restarts JPush and shows circle_checked.
        main.findViewById(R.id.allowPush).performClick();
        assertTrue(JPushInterface.isPushStopped(main));
        assertFalse(LocalConfig.getInstance(null).isAllowPush());
        assertEquals(R.drawable.circle, shadowOf(pushImg.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.allowPush).performClick();
        assertFalse(JPushInterface.isPushStopped(main));
        assertEquals(R.drawable.circle_checked, shadowOf(pushImg.getDrawable()).getCreatedFromResId());

        main.findViewById(R.id.inviteLayout).performClick();
        assertEquals("分享在此版本中不可用", toast());
        main.findViewById(R.id.adviceLayout).performClick();
        assertEquals("意见反馈在此版本中不可用", toast());
        main.findViewById(R.id.corpLayout).performClick();
        assertEquals("商务合作", next(main, BrowserActivity.class).getIntent().getStringExtra("title"));
        // A bitmap goes into the memory cache first so the clear row has something to remove; with
        // an empty cache the check would pass even if the click did nothing.
        ImageLoader.getInstance().getMemoryCache().put("x", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        main.findViewById(R.id.clearLayout).performClick();
        assertTrue(ImageLoader.getInstance().getMemoryCache().keys().isEmpty());
    }

    @Test
    public void profileIsSavedAndRefusesImpossibleScores() {
        MainActivity main = start("13800000001", "123456");
        tab(main, R.id.nav3);
        main.findViewById(R.id.userinfo).performClick();
        UserDetailActivity detail = next(main, UserDetailActivity.class);
        detail.findViewById(R.id.userdetail_area).performClick();
        // The picker is built from the exact intent the profile asked for, so it starts with the
        // same extras, and its result is handed back as if it had closed normally.
        Intent ask = shadowOf(detail).getNextStartedActivityForResult().intent;
        UserCategoryActivity picker = Robolectric.buildActivity(UserCategoryActivity.class, ask).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.sortList);
        waitFor(() -> list.getAdapter() != null);
        // Beijing is ticked because it is user 1's province before the change.
        assertEquals("BEIJING-北京 (1520位用户)✓", rows(list).get(0));
        click(list, "GUANGDONG");
        assertTrue(picker.isFinishing());
        shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        detail.findViewById(R.id.userdetail_subject).performClick();
        sheet("文科");
        type(detail, R.id.userdetail_nickname, "明明");
        // An empty score and 751 are each refused with their own dialog and neither closes the
        // screen; 600 is then accepted.
        for (String score : new String[] {"", "751"}) {
            type(detail, R.id.userdetail_score, score);
            detail.findViewById(R.id.userdetail_submit).performClick();
            assertNotNull(dialog(score.isEmpty() ? "请输入高考分数" : "省份、分科和分数用于推荐高校，请如实填写"));
        }
        type(detail, R.id.userdetail_score, "600");
        detail.findViewById(R.id.userdetail_submit).performClick();
        waitFor(detail::isFinishing);
        JSONObject saved = user(1);
        // Choosing GUANGDONG saves provinceId 44, and the "文科" sheet item saves subjectCategory
        // CULTURE.
        assertEquals(Arrays.asList("明明", 44, "CULTURE", 600), Arrays.asList(saved.get("nickname"), saved.get("provinceId"),
                saved.get("subjectCategory"), saved.get("score")));
        assertEquals("广东", JSONObject.parseObject(SharedPrefHelper.get(main, "loginInfo", null)).getString("provinceName"));
        // The new tags are read only after the main looper has idled past the save.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(tags("known", "广东", "CULTURE"), JPushInterface.lastTags());
        // Leaving tab 3 and coming back makes it show the saved profile line.
        tab(main, R.id.nav2);
        tab(main, R.id.nav3);
        assertTrue(texts(main).contains("广东 文科 600分"));
    }

    @Test
    public void provinceSubjectPickerSortsJumpsFiltersAndReturns() {
        MainActivity main = start("13800000001", "123456");
        tab(main, R.id.nav2);
        main.findViewById(R.id.scoreLayout).performClick();
        ProvinceScoreActivity lines = next(main, ProvinceScoreActivity.class);
        later();
        waitFor(() -> texts(lines).contains("本科一批"));
        lines.findViewById(R.id.search_keyword).performClick();
        Intent ask = shadowOf(lines).getNextStartedActivityForResult().intent;
        UserCategoryActivity picker = Robolectric.buildActivity(UserCategoryActivity.class, ask).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.sortList);
        waitFor(() -> list.getAdapter() != null);
        // Rows are in alphabetic order of their prefix, with Beijing ticked for user 1.
        assertEquals(Arrays.asList("BEIJING-北京 (1520位用户)✓", "GUANGDONG-广东 (1310位用户)", "HENAN-河南 (990位用户)",
                "HUBEI-湖北 (640位用户)", "SHANGHAI-上海 (860位用户)", "SICHUAN-四川 (720位用户)"), rows(list));

        View bar = picker.findViewById(R.id.sidebar);
        TextView tip = (TextView) picker.findViewById(R.id.sortTip);
        // The sidebar is split into 26 equal letter bands; y = s * 18.5 lies in the middle of band
        // 18, counted from 0, which is "S", so the list jumps to SHANGHAI at adapter position 5
        // (header 0, BEIJING 1, GUANGDONG 2, HENAN 3, HUBEI 4).
        float s = bar.getHeight() / 26f;
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, s * 18.5f, 0));
        assertEquals("S", tip.getText().toString());
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(5, list.getSelectedItemPosition());
        // Lifting the finger hides the letter tip again.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, s * 18.5f, 0));
        assertEquals(View.GONE, tip.getVisibility());

        // Typing "湖" leaves only HUBEI; clicking it ticks the row, but the picker stays open until
        // a subject is chosen from the sheet.
        type(picker, R.id.search_keyword, "湖");
        waitFor(() -> rows(list).size() == 1);
        click(list, "HUBEI");
        assertEquals("HUBEI-湖北 (640位用户)✓", rows(list).get(0));
        sheet("理科");
        assertTrue(picker.isFinishing());
        shadowOf(lines).receiveResult(ask, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The caller writes the chosen province and subject into its search field, joined by "-".
        assertEquals("湖北-理科", ((EditText) lines.findViewById(R.id.search_keyword)).getText().toString());
    }

    @Test
    public void areaPickerDrillsDownToASchool() {
        UserAreaActivity picker = Robolectric.buildActivity(UserAreaActivity.class).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.sortList);
        // Each step pairs the title the picker must show with the row prefix to click; waiting on
        // the title keeps a click from landing on the previous step's list.
        String[][] steps = {{"选择省份", "GUANGDONG"}, {"选择城市", "SHENZHEN"}, {"选择地区", "NANSHAN"}, {"选择高中", "SZWGYXX"}};
        for (String[] step : steps) {
            waitFor(() -> list.getAdapter() != null && texts(picker).contains(step[0]));
            // Only the city step is also filtered: of its 2 rows, "深" leaves one.
            if (step[0].equals("选择城市")) {
                assertEquals(2, rows(list).size());
                type(picker, R.id.search_keyword, "深");
                waitFor(() -> rows(list).size() == 1);
            }
            click(list, step[1]);
        }
        assertTrue(picker.isFinishing());
        Intent result = shadowOf(picker).getResultIntent();
        // The result carries an id and a name for each of the four levels chosen.
        assertEquals(Arrays.asList(44, 302, 1007, 9, "广东", "深圳市", "南山区", "深圳外国语学校"), Arrays.asList(
                result.getIntExtra("provinceId", 0), result.getIntExtra("cityId", 0), result.getIntExtra("distinctId", 0),
                result.getIntExtra("schoolId", 0), result.getStringExtra("selectedProvinceName"), result.getStringExtra("selectedCityName"),
                result.getStringExtra("selectedDistinctName"), result.getStringExtra("selectedSchoolName")));
    }

    @Test
    public void areaPickerCollegeStepListsTheDistrictsProvince() {
        UserAreaActivity picker = Robolectric.buildActivity(UserAreaActivity.class).setup().get();
        // The fragment is fetched so its select type can be switched to colleges before any step
        // runs; the last step then lists colleges of the district's province instead of high
        // schools.
        UserAreaFm fragment = (UserAreaFm) picker.getFragmentManager().findFragmentById(R.id.user_area_fm);
        fragment.setSelectType(UserAreaFm.SELECT_TYPE_COLLEGE);
        ListView list = (ListView) picker.findViewById(R.id.sortList);
        String[][] steps = {{"选择省份", "HUBEI"}, {"选择城市", "WUHAN"}, {"选择地区", "HONGSHAN"}};
        for (String[] step : steps) {
            waitFor(() -> list.getAdapter() != null && texts(picker).contains(step[0]));
            click(list, step[1]);
        }
        waitFor(() -> list.getAdapter() != null && texts(picker).contains("选择高校"));
        // The " (...)" suffix is cut from each row before comparing, leaving only code and name,
        // in alphabetic order of the code.
        assertEquals(Arrays.asList("HZKJDX-华中科技大学", "WHDX-武汉大学", "ZNCJZFDX-中南财经政法大学"),
                rows(list).stream().map(row -> row.substring(0, row.indexOf(" ("))).collect(Collectors.toList()));
        type(picker, R.id.search_keyword, "华中");
        waitFor(() -> rows(list).size() == 1);
        click(list, "HZKJDX");
        // The choice is read from the fragment's dataForActivity() rather than from a result
        // intent.
        assertEquals(Arrays.asList(27, "华中科技大学"), Arrays.asList(fragment.dataForActivity().getInt("collegeId"),
                fragment.dataForActivity().getString("selectedCollegeName")));
    }

    @Test
    public void messageBoxPagesMarksReadAndOpensTheWish() {
        JSONArray box = backend.data().getJSONArray("usermessagebox");
        // The 25 added messages for user 1 share one type and one time, so the box needs more than
        // one page; the extra S_ImproveWish message has a later time and collegeId 999.
        for (int i = 0; i < 25; i++) {
            box.add(JSONObject.parseObject("{id:" + (100 + i) + ",uid:1,title:'m" + i + "',content:'-',createTime:'2024-07-01 10:00:00',pushCategory:'S_UpdateGkCard',extras:{}}"));
        }
        box.add(JSONObject.parseObject("{id:200,uid:1,title:'old',content:'-',createTime:'2024-07-02 10:00:00',pushCategory:'S_ImproveWish',extras:{collegeId:'999'}}"));
        MainActivity main = start("13800000001", "123456");
        tab(main, R.id.nav2);
        main.findViewById(R.id.subscribeLayout).performClick();
        PushActivity push = next(main, PushActivity.class);
        ListView list = (ListView) push.findViewById(R.id.msgList);
        waitFor(() -> list.getAdapter() != null);
        // The first page gives 21 adapter entries, the header plus 20 messages, with "old" first
        // and then m24.
        assertEquals(21, list.getAdapter().getCount());
        assertEquals(Arrays.asList("old", "2024-07-02 10:00:00", "-", "m24"), texts(list).subList(1, 5));
        // Scrolling to the end while the backend is unreachable makes the next-page request fail;
        // after scrolling up and down again the next page adds 10 entries, giving 31, the last of
        // them message id 1.
        unreachable(() -> {
            list.setSelection(list.getCount() - 1);
            return null;
        });
        list.setSelection(0);
        later();
        list.setSelection(list.getCount() - 1); // a failed page lets the next one through
        waitFor(() -> list.getAdapter().getCount() == 31);
        assertEquals(1, ((UserMessageBoxBean) list.getAdapter().getItem(30)).getId());

        // Position 1 is the "old" message: clicking it shows the expired-message toast and marks
        // it read both in the backend record and in the list's bean.
        list.performItemClick(null, 1, 0);
        waitFor(() -> "消息已失效".equals(toast()));
        waitFor(() -> box.getJSONObject(box.size() - 1).getBooleanValue("hasRead"));
        waitFor(() -> ((UserMessageBoxBean) list.getAdapter().getItem(1)).isHasRead());
        // Position 27 opens the wish detail of a college from the fixture.
        list.performItemClick(null, 27, 0);
        assertTrue(texts(next(push, CollegeWishDetailActivity.class)).contains("中南财经政法大学"));
        // settle(2000) lets the detail's timed request finish before the test switches tabs.
        settle(2000); // the detail's 1 s timer and its answer
        tab(main, R.id.nav3);
        tab(main, R.id.nav2);
        // Switching tabs away and back reloads the badge, which by then reflects the added
        // messages and those read.
        waitFor(() -> ((TextView) main.findViewById(R.id.unread)).getText().toString().equals("27"));
    }

    @Test
    public void pushFollowsStartLoginAndSubscription() {
        // Without a login the alias is null and the only tag is "uknown", spelled as the app sends
        // it.
        MainActivity main = start(null, null);
        assertNull(JPushInterface.lastAlias());
        assertEquals(tags("uknown"), JPushInterface.lastTags());
        tab(main, R.id.nav3);
        main.findViewById(R.id.loginLayout).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.login_tel, "13800000002");
        type(login, R.id.login_passwd, "654321");
        login.findViewById(R.id.login_submit).performClick();
        // Logging in as user 2 sets the alias to the phone number and the tags to "known", the
        // province and the subject.
        waitFor(() -> "13800000002".equals(JPushInterface.lastAlias()));
        assertEquals(tags("known", "广东", "CULTURE"), JPushInterface.lastTags());

        tab(main, R.id.nav2);
        main.findViewById(R.id.subscribeLayout).performClick();
        PushActivity push = next(main, PushActivity.class);
        ListView list = (ListView) push.findViewById(R.id.msgList);
        waitFor(() -> list.getAdapter() != null);
        list.performItemClick(null, 1, 0);
        CollegeWishDetailActivity wish = next(push, CollegeWishDetailActivity.class);
        settle(2000); // the detail's 1 s timer and its answer
        TextView rss = (TextView) wish.findViewById(R.id.rss_number);
        waitFor(() -> rss.getText().toString().equals("订阅(0)"));
        // Subscribing adds a tag made of "collegeId" followed by the college's id, here 20, making
        // four tags.
        rss.performClick();
        waitFor(() -> JPushInterface.lastTags().size() == 4);
        assertEquals(tags("known", "广东", "CULTURE", "collegeId20"), JPushInterface.lastTags());
    }

    @Test
    public void offlineCallsSaySoAndGoAgainOnline() {
        MainActivity main = start(null, null);
        // The online NetworkInfo is kept so it can be restored; each change is broadcast as
        // CONNECTIVITY_ACTION and the looper is idled so the app's receiver sees it.
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, false, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        tab(main, R.id.nav3);
        main.findViewById(R.id.loginLayout).performClick();
        LoginActivity login = next(main, LoginActivity.class);
        type(login, R.id.login_tel, "13800000001");
        type(login, R.id.login_passwd, "123456");
        login.findViewById(R.id.login_submit).performClick();
        // While offline, the login is refused locally with a toast.
        assertEquals("亲，您的设备没有连接网络哦~", toast());
        shadowOf(cm).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // The same filled form is resubmitted once back online, and this time it logs in.
        login.findViewById(R.id.login_submit).performClick();
        waitFor(() -> AppContext.getCurrentUser() != null);
    }

    @Test
    public void browserShowsTheIntentsPageAndGoesBackBeforeClosing() {
        MainActivity main = start(null, null);
        tab(main, R.id.nav3);
        main.findViewById(R.id.helpLayout).performClick();
        BrowserActivity browser = next(main, BrowserActivity.class);
        assertEquals(Arrays.asList("我的", "使用帮助"), texts(browser));
        WebView web = (WebView) browser.findViewById(R.id.webview);
        // The page loaded is the one named by the intent the help row sent.
        assertEquals("http://www.app.example/help.html", shadowOf(web).getLastLoadedUrl());
        // A link followed inside the page loads in the same WebView.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://www.app.example/faq.html");
        assertEquals("http://www.app.example/faq.html", shadowOf(web).getLastLoadedUrl());
        // The shadow WebView keeps no history of its own.
        shadowOf(web).pushEntryToHistory("http://www.app.example/help.html");
        shadowOf(web).pushEntryToHistory("http://www.app.example/faq.html");
        // Back steps through the WebView history first and closes the browser only when no history
        // is left.
        browser.findViewById(R.id.header_back).performClick();
        assertEquals("http://www.app.example/help.html", web.getUrl());
        assertFalse(browser.isFinishing());
        browser.findViewById(R.id.header_back).performClick();
        assertTrue(browser.isFinishing());
    }

    @Test
    public void quitLogsOutAndTheTabsThenOfferLogin() {
        MainActivity main = start("13800000001", "123456");
        tab(main, R.id.nav3);
        main.findViewById(R.id.quitLayout).performClick();
        // Quitting starts the login screen with logout set to true, finishes MainActivity, and
        // clears the current user and all three login preferences.
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("logout", false));
        assertTrue(main.isFinishing());
        assertNull(AppContext.getCurrentUser());
        for (String key : new String[] {"loginInfo", "loginTel", "loginPwd"}) {
            assertNull(SharedPrefHelper.get(main, key, null));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The push alias and tags are reset once the main looper has idled.
        assertNull(JPushInterface.lastAlias());
        assertEquals(tags("uknown"), JPushInterface.lastTags());

        // Back in the app: the server session of the user who quit is still alive, so the rows
        // that list the session user's data ask for a login instead.
        MainActivity again = start(null, null);
        tab(again, R.id.nav2);
        assertEquals(View.GONE, again.findViewById(R.id.unread).getVisibility());
        // Each of these rows opens the login screen instead of its list.
        for (int row : new int[] {R.id.subscribeLayout, R.id.collegesLayout}) {
            again.findViewById(row).performClick();
            next(again, LoginActivity.class);
        }
        tab(again, R.id.nav3);
        // All five rows tied to a logged-in user are hidden.
        for (int row : new int[] {R.id.userdetail, R.id.userinfo, R.id.moneyLayout, R.id.productLayout, R.id.quitLayout}) {
            assertEquals(View.GONE, again.findViewById(row).getVisibility());
        }
        again.findViewById(R.id.loginLayout).performClick();
        next(again, LoginActivity.class);
    }

    @Test
    public void pushOffStaysOffAcrossRegistrationsAndRestarts() {
        MainActivity main = start(null, null);
        tab(main, R.id.nav3);
        // Push is turned off before anyone is logged in.
        main.findViewById(R.id.allowPush).performClick();
        // The new MainActivity logs in from the stored credentials and registers the alias, yet
        // push stays stopped; the choice is kept as the string "false" under allowPush.
        storeCredentials("13800000001", "123456");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> "13800000001".equals(JPushInterface.lastAlias()));
        assertTrue(JPushInterface.isPushStopped(main));
        assertEquals("false", SharedPrefHelper.get(RuntimeEnvironment.getApplication(), "allowPush", null));
        // Turning push back on in the first activity restarts it.
        main.findViewById(R.id.allowPush).performClick();
        assertFalse(JPushInterface.isPushStopped(main));
    }

    @Test
    public void pickerWithoutAChoiceAsksForOneAndKeepsTheCallersOtherwise() {
        MainActivity main = start("13800000003", "111111");
        tab(main, R.id.nav3);
        main.findViewById(R.id.userinfo).performClick();
        UserDetailActivity detail = next(main, UserDetailActivity.class);
        detail.findViewById(R.id.userdetail_area).performClick();
        Intent ask = shadowOf(detail).getNextStartedActivityForResult().intent;
        UserCategoryActivity picker = Robolectric.buildActivity(UserCategoryActivity.class, ask).setup().get();
        // With the intent as sent for user 3, confirming with no row ticked shows a toast and
        // keeps the picker open.
        picker.findViewById(R.id.header_right).performClick();
        assertEquals("请选择省份", toast());
        assertFalse(picker.isFinishing());
        // Adding provinceId 31 to the same intent preselects Shanghai, and confirming returns its
        // name.
        ask.putExtra("provinceId", 31);
        picker = Robolectric.buildActivity(UserCategoryActivity.class, ask).setup().get();
        ListView list = (ListView) picker.findViewById(R.id.sortList);
        waitFor(() -> list.getAdapter() != null);
        assertTrue(rows(list).contains("SHANGHAI-上海 (860位用户)✓"));
        picker.findViewById(R.id.header_right).performClick();
        assertEquals("上海", shadowOf(picker).getResultIntent().getStringExtra("provinceName"));
    }
}
