/*
 * Runs the college screens the way a user does, under Robolectric against the backend replacement,
 * whose data some tests extend through backend.data() before the screens ask for it. Every job
 * starts at MainActivity through the overridden start, which also waits for tab 0's first page. It
 * then moves screen to screen with next and started, which build the activity the app last
 * started. Searches go through type, which sets the keyword and lets the 800 ms debounce run
 * through later(). The branch tests after the jobs cover refusals, the end of paging and missing
 * data. They often use settle(300) to give an answer that must not come the time to arrive. Row
 * counts go through rows, which leaves out the pull-to-refresh header.
 */
package cn.edu.allevio.gkzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.edu.allevio.calvin.prj.activity.BrowserActivity;
import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.util.ServerConfig;
import cn.edu.allevio.gkzs.activity.*;

/**
 * The college jobs, each run from the start (MainActivity, tab 0, a college, its buttons) as a
 * user runs it against the backend replacement; then the branches they rest on.
 */
public class CollegeJobsTest extends AppTestBase {

    @Test
    public void keywordSearchFiltersPagesAndOpensTheDetail() {
        MainActivity main = start(null, null);
        ListView list = list(main, R.id.collegeList);
        // The first page holds 20 colleges.
        assertEquals(20, rows(list));
        // A failed page must not stop paging: the retried scroll brings the second page, which
        // takes the list to 30.
        failThenScrollToTheEnd(list);
        waitFor(() -> rows(list) == 30);
        // The letter keyword qh narrows the list to the single row for 清华大学, while 北京 leaves six
        // rows.
        type(main, "qh");
        waitFor(() -> rows(list) == 1);
        assertTrue(texts(row(list, 1)).contains("校名：清华大学"));
        type(main, "北京");
        waitFor(() -> rows(list) == 6);
        click(list, "北京邮电大学");
        assertTrue(texts(next(main, CollegeDetailActivity.class)).contains("校名：北京邮电大学"));
    }

    @Test
    public void advancedSearchFiltersByProvinceAndFeature() {
        MainActivity main = start(null, null);
        // A keyword is typed first, so the main screen is in its search state when search_advance
        // is clicked.
        type(main, "x");
        main.findViewById(R.id.search_advance).performClick();
        CollegeActivity adv = next(main, CollegeActivity.class);
        View panel = adv.findViewById(R.id.searchLayout1);
        TextView go = (TextView) adv.findViewById(R.id.advanceSearch);
        adv.findViewById(R.id.advance_area).performClick();
        // The area button opens the picker for a result with selectType 1. peek leaves the start
        // in place for pick to consume.
        assertEquals(1, shadowOf(adv).peekNextStartedActivityForResult().intent.getIntExtra("selectType", 0));
        pick(adv, "上海", null);
        adv.findViewById(R.id.advance_quantity).performClick();
        click(sheet(), "985");
        assertTrue(texts(adv).containsAll(Arrays.asList("上海", "985")));
        // The same button runs the search and hides the panel.
        go.performClick();
        assertEquals(View.GONE, panel.getVisibility());
        ListView list = list(adv, R.id.collegeList);
        waitFor(() -> rows(list) == 3);
        assertTrue(texts(row(list, 3)).contains("地区：上海"));
        // Pressed again, the button shows the panel and keeps the results, so the list can still
        // be clicked.
        go.performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(list, "复旦大学");
        assertTrue(texts(next(adv, CollegeDetailActivity.class)).contains("校名：复旦大学"));
    }

    @Test
    public void detailShowsTheCollegeItsMenuAndItsScreens() {
        CollegeDetailActivity d = detail("13800000001", "123456", "北京大学");
        View academy = d.findViewById(R.id.college_academy);
        // Both the academy button and the phone row wait on answers, so the checks below start
        // only after both have arrived.
        waitFor(() -> academy.getVisibility() == View.VISIBLE && texts(d).contains("联系电话：010-81438378"));
        assertTrue(texts(d).containsAll(Arrays.asList("北京大学", "校名：北京大学", "层次：本科", "类型：综合", "地区：北京",
                "隶属：教育部", "电子邮箱：zsb@bjdx.example", "官方网站：http://www.pku.edu.cn",
                "通讯地址：北京市海淀区文化路147号", "院士人数：33人", "师资力量：博士点：26个  硕士点：61个")));
        // A rating of 5 is the college's hot value shown as stars; a delta of 0 requires it to be
        // exact.
        assertEquals(5f, ((RatingBar) d.findViewById(R.id.college_detail_hots)).getRating(), 0);
        // Tapping the phone and address rows copies their values, without the labels, to the
        // clipboard; the homepage row opens BrowserActivity with the bare URL.
        d.findViewById(R.id.college_detail_tel).performClick();
        ClipboardManager clip = (ClipboardManager) d.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("010-81438378", clip.getPrimaryClip().getItemAt(0).getText().toString());
        d.findViewById(R.id.college_detail_address).performClick();
        assertEquals("北京市海淀区文化路147号", clip.getPrimaryClip().getItemAt(0).getText().toString());
        d.findViewById(R.id.college_detail_homepage).performClick();
        assertEquals("http://www.pku.edu.cn", next(d, BrowserActivity.class).getIntent().getStringExtra("url"));

        d.findViewById(R.id.header_more).performClick();
        ListView menu = list(d, R.id.collegeDetailMenuList);
        assertTrue(menu.isShown());
        tap(menu, "简介");
        // The menu hides only after a delay, so 400 ms of looper time pass before isShown is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(menu.isShown());
        // The 简介 item loads the college's intro page into the detail's own WebView and hides the
        // basic-info block.
        assertEquals(backend.url() + "collegedetail/1/intro_1.html",
                shadowOf((WebView) d.findViewById(R.id.college_detail_browser)).getLastLoadedUrl());
        assertEquals(View.GONE, d.findViewById(R.id.college_detail0).getVisibility());
        d.findViewById(R.id.header_more).performClick();
        tap(menu, "基本信息");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // 基本信息 brings the basic-info block back, the academy button with it.
        assertTrue(academy.isShown());

        int[] buttons = {R.id.college_score_years, R.id.college_major_score_years, R.id.college_academy,
                R.id.college_majors, R.id.college_more, R.id.correct_btn, R.id.college_evaluate};
        Class<?>[] screens = {CollegeProvinceScoreActivity.class, CollegeMajorPovinceScoreActivity.class,
                CollegeAcademyActivity.class, CollegeMajorActivity.class, CollegeMoreActivity.class,
                CorrectActivity.class, CollegeEvaluateActivity.class};
        // getNextStartedActivity removes each start it returns, so each click is matched to the
        // single screen it opened, in array order.
        for (int i = 0; i < buttons.length; i++) {
            d.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(d).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void scoreLinesFollowTheProfileThenThePick() {
        CollegeDetailActivity d = detail("13800000001", "123456", "北京大学");
        d.findViewById(R.id.college_score_years).performClick();
        ActivityController<CollegeProvinceScoreActivity> screen = Robolectric.buildActivity(CollegeProvinceScoreActivity.class,
                started(d, CollegeProvinceScoreActivity.class)).setup();
        CollegeProvinceScoreActivity s = screen.get();
        EditText box = (EditText) s.findViewById(R.id.search_keyword);
        // The box starts from the logged-in user's profile: province, a dash, then subject.
        assertEquals("北京-理科", box.getText().toString());
        // later() lets the debounced search run; the list then shows that pick's three lines,
        // newest first.
        later();
        ListView list = list(s, R.id.provinceScoreList);
        waitFor(() -> rows(list) == 3);
        assertNewestFirst(list, "理科");
        // Clearing the box before tapping it lets the tap open the picker, whose new pick becomes
        // the next search.
        s.findViewById(R.id.search_clear).performClick();
        later();
        box.performClick();
        pick(s, "北京", "文科");
        later();
        // The wait is for the subject to change in the first row, because the row count stays the
        // same across the two picks.
        waitFor(() -> texts(row(list, 1)).toString().contains("文科"));
        assertNewestFirst(list, "文科");
        // A pick the college has no lines for empties the list.
        s.findViewById(R.id.search_clear).performClick();
        later();
        box.performClick();
        pick(s, "上海", "文科");
        later();
        waitFor(() -> rows(list) == 0 && "没有搜集到该校分数线数据".equals(toast()));
        CharSequence hint = box.getHint();
        screen.recreate(); // as on rotation: the old screen hears no more of the settings
        // A new converter whose provinceSubjectInputHint differs would change the hint of any
        // screen still listening. The old box keeping its hint shows that the replaced screen no
        // longer reacts.
        ServerConfig.getInstance(null).setConverter(new JsonConverter(JSONObject.parseObject("{\"provinceSubjectInputHint\":\"后来的\"}")));
        assertEquals(hint, box.getHint());
    }

    @Test
    public void majorScoreLinesOpenTheMenuThenShowThePickedMajor() {
        CollegeDetailActivity d = detail("13800000001", "123456", "北京大学");
        d.findViewById(R.id.college_major_score_years).performClick();
        CollegeMajorPovinceScoreActivity s = next(d, CollegeMajorPovinceScoreActivity.class);
        ListView menu = list(s, R.id.college_major_menu_list);
        // The major menu stays hidden until the majors arrive; it then opens by itself with five
        // rows.
        assertFalse(menu.isShown());
        later();
        waitFor(() -> rows(menu) == 5);
        assertTrue(menu.isShown());
        tap(menu, "计算机科学与技术");
        // Picking a major closes the menu and loads its three score lines along with the major's
        // category labels.
        assertFalse(menu.isShown());
        ListView list = list(s, R.id.majorProvinceScoreList);
        waitFor(() -> rows(list) == 3 && texts(s).containsAll(Arrays.asList("专业大类：工学", "专业小类：计算机类")));
        assertTrue(texts(s).contains("专业：计算机科学与技术"));
        assertNewestFirst(list, "理科");
    }

    @Test
    public void majorIntroductionSearchesTheMenuAndShowsThePickedMajor() {
        // No login is needed for the majors screen, so the detail is opened logged out.
        CollegeDetailActivity d = detail(null, null, "北京大学");
        d.findViewById(R.id.college_majors).performClick();
        CollegeMajorActivity s = next(d, CollegeMajorActivity.class);
        ListView menu = list(s, R.id.college_major_menu_list);
        waitFor(() -> rows(menu) == 5);
        assertTrue(menu.isShown());
        // The letter keyword SX narrows the menu to one major, 数学与应用数学.
        type(s, "SX");
        waitFor(() -> rows(menu) == 1);
        tap(menu, "数学与应用数学");
        assertFalse(menu.isShown());
        // The picked major's page is the second one under the college's spe path.
        assertEquals(backend.url() + "collegedetail/1/spe/2.html",
                shadowOf((WebView) s.findViewById(R.id.college_major_browser)).getLastLoadedUrl());
        waitFor(() -> texts(s).containsAll(Arrays.asList("专业大类：理学", "专业小类：数学类")));
    }

    @Test
    public void academiesPageAndSearch() {
        JSONArray academies = backend.data().getJSONArray("collegeacademy");
        for (int i = 0; i < 15; i++) {
            // Adds 15 academies to college 1, each with a letter name; the backend serves them
            // along with the seeded ones.
            academies.add(data("id", 100 + i, "collegeId", 1, "name", "新学院" + i, "cnName", "XXY" + i));
        }
        CollegeDetailActivity d = detail(null, null, "北京大学");
        View academy = d.findViewById(R.id.college_academy);
        waitFor(() -> academy.getVisibility() == View.VISIBLE);
        academy.performClick();
        CollegeAcademyActivity s = next(d, CollegeAcademyActivity.class);
        ListView list = list(s, R.id.academyList);
        // The first page stops at 20 rows, and the second one brings the list to 27, the 15 added
        // academies included.
        waitFor(() -> rows(list) == 20);
        failThenScrollToTheEnd(list);
        waitFor(() -> rows(list) == 27);
        // While the test holds the data's monitor, the backend cannot answer. Both searches are
        // therefore sent before either answer comes back.
        synchronized (backend.data()) { // holds the answers back
            type(s, "新");
            type(s, "光华");
        }
        // The list must end on the second keyword's single row, even though the answer for 新 was
        // asked for first.
        waitFor(() -> rows(list) == 1);
        // settle(0) lets every call finish, so a late answer for 新 would show here as extra rows.
        settle(0);
        assertEquals("[光华管理学院]", texts(row(list, 1)).toString());
        assertEquals(1, rows(list));
    }

    @Test
    public void moreListsPostsTakesAPostAndOpensRelatedColleges() {
        JSONArray posts = backend.data().getJSONArray("collegepost");
        // 25 posts for college 1 share one time; the list orders them newest first by id, so 帖子24
        // heads the first page of 20.
        for (int i = 0; i < 25; i++) {
            posts.add(data("id", 100 + i, "collegeId", 1, "nickname", "小明", "content", "帖子" + i, "createTime", "2025-01-01 00:00:00"));
        }
        CollegeDetailActivity d = detail("13800000002", "654321", "北京大学");
        d.findViewById(R.id.college_more).performClick();
        CollegeMoreActivity s = next(d, CollegeMoreActivity.class);
        ListView list = list(s, R.id.collegePostList);
        waitFor(() -> rows(list) == 20);
        assertTrue(texts(row(list, 1)).contains("帖子24"));
        // A new post is added after the first page, for the refresh below to find.
        posts.add(data("id", 200, "collegeId", 1, "nickname", "小明", "content", "新帖", "createTime", "2025-01-02 00:00:00"));
        // The first pull fails while the backend is unreachable.
        unreachable(() -> {
            pull(list);
            return null;
        });
        pull(list); // back to the top
        later();
        // The failed refresh leaves the list able to take another pull, and this one brings the
        // new post to the top: 21 rows.
        pull(list); // the failed refresh lets this one through
        waitFor(() -> rows(list) == 21);
        assertTrue(texts(row(list, 1)).contains("新帖"));
        // A scroll to the end then pages in the rest: 25 added, 1 new and the college's 3 seeded
        // posts make 29, and the oldest seeded post ends the list.
        list.setSelection(list.getCount() - 1); // older posts still come after a short refresh
        waitFor(() -> rows(list) == 29);
        assertTrue(texts(row(list, 29)).contains("北大的图书馆真的很大。"));
        ((EditText) s.findViewById(R.id.post_content)).setText("我也来说");
        s.findViewById(R.id.post_submit).performClick();
        // The posted text appears first with the logged-in user's nickname, and the backend stores
        // it under uid 2, the user whose tel opened the detail.
        waitFor(() -> rows(list) == 30);
        assertTrue(texts(row(list, 1)).containsAll(Arrays.asList("小红", "我也来说")));
        assertEquals(2, posts.getJSONObject(posts.size() - 1).getIntValue("uid"));

        s.findViewById(R.id.college_more_nav2).performClick();
        // Tab 2 lists colleges of the same area, where 清华大学 is the second row.
        ListView area = related(s, "2");
        assertTrue(texts(row(area, 2)).contains("校名：清华大学"));
        s.findViewById(R.id.college_more_nav1).performClick();
        ListView type = related(s, "1");
        click(type, "复旦大学");
        // Opening a related college finishes both the more screen and the detail it came from,
        // then starts a new detail.
        assertTrue(s.isFinishing() && d.isFinishing());
        assertTrue(texts(next(s, CollegeDetailActivity.class)).contains("校名：复旦大学"));
    }

    @Test
    public void correctionRefusesAnEmptyReportAndStoresOne() {
        CollegeDetailActivity d = detail("13800000002", "654321", "北京大学");
        d.findViewById(R.id.correct_btn).performClick();
        CorrectActivity s = next(d, CorrectActivity.class);
        // The title joins the college name and the report label.
        assertTrue(texts(s).contains("北京大学 详情纠错"));
        // An empty report shows a toast and keeps the screen open.
        s.findViewById(R.id.correct_submit).performClick();
        assertEquals("请描述需要纠正的内容", toast());
        assertFalse(s.isFinishing());
        ((EditText) s.findViewById(R.id.correct_content)).setText("电话错了");
        s.findViewById(R.id.correct_submit).performClick();
        waitFor(s::isFinishing);
        assertEquals("提交成功，感谢您的帮助", toast());
        JSONObject report = backend.data().getJSONArray("correct").getJSONObject(0);
        // Joining the three stored fields checks the page key, the text and the reporter's uid in
        // one assert.
        assertEquals("collegedetail:1|电话错了|2", report.getString("detail") + "|" + report.getString("content") + "|" + report.getIntValue("uid"));
    }

    // ------------------------------------------------------------------ branches

    @Test
    public void listsStopPagingAtTheEnd() {
        // The main list is the same as in the keyword test: 20 rows, then 30 once the second page
        // arrives.
        MainActivity main = start(null, null);
        ListView list = list(main, R.id.collegeList);
        list.setSelection(list.getCount() - 1);
        waitFor(() -> rows(list) == 30);
        // The toast count taken here lets the test prove that the repeated scroll below shows no
        // toast.
        int shown = ShadowToast.shownToastCount();
        list.setSelection(0);
        later();
        // A second scroll to the end after the last page must neither load nor toast, and
        // settle(300) leaves time for either to happen.
        list.setSelection(list.getCount() - 1);
        settle(300); // time for an answer that should not come
        assertEquals(30, rows(list));
        assertEquals(shown, ShadowToast.shownToastCount());
        // A keyword with no match empties the list; only then does the end-of-data toast show.
        type(main, "不存在");
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        assertEquals("数据已加载完了哦", toast());
        assertEquals(0, rows(list));
    }

    @Test
    public void advancedSearchWithNothingChosenIsRefused() {
        MainActivity main = start(null, null);
        type(main, "x");
        main.findViewById(R.id.search_advance).performClick();
        CollegeActivity adv = next(main, CollegeActivity.class);
        // Resetting the toasts makes toast() read one raised by this click, and no older one.
        ShadowToast.reset();
        adv.findViewById(R.id.advanceSearch).performClick();
        assertEquals("请至少指定一个搜索条件", toast());
        settle(300); // time for an answer that should not come
        // No adapter is set, so no search was run.
        assertNull(list(adv, R.id.collegeList).getAdapter());
    }

    @Test
    public void detailRefusesWhatTheCollegeOrUserLacks() {
        // This college lacks academies, academicians and a homepage, and the user is logged out.
        CollegeDetailActivity d = detail(null, null, "北京电子科技职业学院");
        waitFor(() -> texts(d).contains("联系电话：010-84046038"));
        settle(300); // time for an answer that should not come
        // The academy button stays hidden even after any academy answer has had time to arrive.
        assertEquals(View.GONE, d.findViewById(R.id.college_academy).getVisibility());
        assertEquals(View.GONE, d.findViewById(R.id.college_detail_yuanshi).getVisibility());
        d.findViewById(R.id.college_detail_homepage).performClick();
        assertEquals("该高校地址尚未收集", toast());
        d.findViewById(R.id.college_evaluate).performClick();
        assertEquals("登录后才能使用此功能", toast());
        // Neither refused tap starts a screen.
        assertNull(shadowOf(d).getNextStartedActivity());
    }

    @Test
    public void postingNeedsALoginAndText() {
        CollegeDetailActivity d = detail(null, null, "北京大学");
        d.findViewById(R.id.college_more).performClick();
        CollegeMoreActivity s = next(d, CollegeMoreActivity.class);
        // College 1 has three seeded posts.
        waitFor(() -> rows(list(s, R.id.collegePostList)) == 3);
        // Logged out, the screen shows the login warning and hides the submit button until there
        // is text.
        assertTrue(s.findViewById(R.id.login_warn).isShown());
        View submit = s.findViewById(R.id.post_submit);
        assertFalse(submit.isShown());
        ((EditText) s.findViewById(R.id.post_content)).setText("匿名");
        // With text the button can be clicked, but posting logged out is refused with a toast.
        submit.performClick();
        assertEquals("登录后才能参与讨论", toast());
        ((EditText) s.findViewById(R.id.post_content)).setText("");
        // Clearing the text hides the button again.
        assertFalse(submit.isShown());
        settle(300); // time for an answer that should not come
        // The backend still holds its four seeded posts, counted over every college.
        assertEquals(4, backend.data().getJSONArray("collegepost").size());
    }

    @Test
    public void detailRowsAndMoreTabsWaitForTheDetail() {
        MainActivity main = start(null, null);
        click(list(main, R.id.collegeList), "北京大学");
        // The detail screen is built while the backend is unreachable, so its detail never
        // arrives.
        CollegeDetailActivity d = unreachable(() -> next(main, CollegeDetailActivity.class));
        // Taps on the tel, mail and address rows must not fail while they have nothing to show.
        d.findViewById(R.id.college_detail_tel).performClick();
        d.findViewById(R.id.college_detail_mail).performClick();
        d.findViewById(R.id.college_detail_address).performClick();
        d.findViewById(R.id.college_more).performClick();
        CollegeMoreActivity s = next(d, CollegeMoreActivity.class);
        // Without the detail, each related tab of the more screen reports, after the debounce,
        // that it has no colleges.
        s.findViewById(R.id.college_more_nav1).performClick();
        later();
        assertEquals("没有搜集到该校同类高校", toast());
        s.findViewById(R.id.college_more_nav2).performClick();
        later();
        assertEquals("没有搜集到该校同地区高校", toast());
    }

    @Test
    public void pullToRefreshEndsOnACollegeWithoutPosts() {
        // 清华大学 has no posts, so a refresh finds nothing new.
        CollegeDetailActivity d = detail(null, null, "清华大学");
        d.findViewById(R.id.college_more).performClick();
        CollegeMoreActivity s = next(d, CollegeMoreActivity.class);
        ListView list = list(s, R.id.collegePostList);
        waitFor(() -> list.getAdapter() != null);
        pull(list);
        // The header shows the refreshing text right after the pull, then goes back to its pull
        // text once the empty answer arrives.
        assertTrue(texts(list).contains("正在刷新…"));
        waitFor(() -> texts(list).contains("下拉刷新"));
        assertEquals("没有新评论", toast());
    }

    @Test
    public void followedLinksLoadOnceInTheirWebView() {
        CollegeDetailActivity d = detail(null, null, "北京大学");
        WebView web = (WebView) d.findViewById(R.id.college_detail_browser);
        // shouldOverrideUrlLoading returns true, and the WebView loads the followed link itself,
        // in both the detail screen and the majors screen.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, backend.url() + "collegedetail/1/luqu_1.html"));
        assertEquals(backend.url() + "collegedetail/1/luqu_1.html", shadowOf(web).getLastLoadedUrl());
        d.findViewById(R.id.college_majors).performClick();
        WebView major = (WebView) next(d, CollegeMajorActivity.class).findViewById(R.id.college_major_browser);
        assertTrue(shadowOf(major).getWebViewClient().shouldOverrideUrlLoading(major, backend.url() + "collegedetail/1/spe/1.html"));
        assertEquals(backend.url() + "collegedetail/1/spe/1.html", shadowOf(major).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the app (logged in when tel is given) and lets tab 0's first page arrive. */
    @Override
    protected MainActivity start(String tel, String password) {
        // Also waits until tab 0's list has at least one college row, so callers can click a
        // college at once.
        MainActivity main = super.start(tel, password);
        waitFor(() -> rows(list(main, R.id.collegeList)) > 0);
        return main;
    }

    /** Taps a college in tab 0, opens its detail and lets the detail arrive. */
    private CollegeDetailActivity detail(String tel, String password, String name) {
        // Logged out when tel is null.
        MainActivity main = start(tel, password);
        click(list(main, R.id.collegeList), name);
        CollegeDetailActivity d = next(main, CollegeDetailActivity.class);
        // The phone row changing past its label shows that the detail has arrived.
        TextView phone = (TextView) d.findViewById(R.id.college_detail_tel);
        waitFor(() -> phone.length() > 5); // more than "联系电话："
        return d;
    }

    private static ListView related(CollegeMoreActivity s, String tab) {
        // later() lets the tab's debounced load start. The list is then read from the fragment
        // tagged with the tab's number and must hold more than two rows.
        later();
        ListView list = (ListView) s.getFragmentManager().findFragmentByTag(tab).getView().findViewById(R.id.collegeList);
        waitFor(() -> rows(list) > 2);
        return list;
    }

    /**
     * Reads each row's yearSubject text. The texts must equal their own descending string sort, so
     * 2016/理科 comes before 2015/理科. The first and last rows must both end with a slash and the
     * subject.
     */
    private static void assertNewestFirst(ListView list, String subject) {
        List<String> years = new ArrayList<String>();
        for (int i = 1; i <= rows(list); i++) {
            years.add(((TextView) row(list, i).findViewById(R.id.yearSubject)).getText().toString());
        }
        List<String> sorted = new ArrayList<String>(years);
        sorted.sort((a, b) -> b.compareTo(a));
        assertEquals(sorted, years);
        assertTrue(years.get(0).endsWith("/" + subject) && years.get(rows(list) - 1).endsWith("/" + subject));
    }

    /**
     * Builds a row from alternating keys and values; an odd count throws when the last key has no
     * value.
     */
    private static JSONObject data(Object... keyValues) {
        JSONObject row = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            row.put((String) keyValues[i], keyValues[i + 1]);
        }
        return row;
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /** Adapter rows, without the pull-to-refresh header. */
    private static int rows(ListView list) {
        // The count minus one drops the pull-to-refresh header; with no adapter the count is 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount() - 1;
    }

    private static View row(ListView list, int position) {
        // Builds a fresh view for the position with no recycled view, so rows that are off screen
        // can be read too.
        return list.getAdapter().getView(position, null, list);
    }

    private static int position(ListView list, String text) {
        // Starts after the headers and returns the first row whose texts contain the text
        // anywhere. A name must therefore not be part of an earlier row's text.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount(); i++) {
            if (texts(row(list, i)).toString().contains(text)) {
                return i;
            }
        }
        throw new AssertionError(text + " not listed");
    }

    /** A row click as the list reports it. */
    private static void click(ListView list, String text) {
        int i = position(list, text);
        // Passes the position as the id as well.
        list.performItemClick(row(list, i), i, i);
    }

    /** A tap on a menu row, which handles its own clicks. */
    private static void tap(ListView list, String text) {
        // The click goes to the built row view, so the menu's listener must be set in getView.
        row(list, position(list, text)).performClick();
    }

    /** A scroll to the end whose page fails, then another that loads it. */
    private void failThenScrollToTheEnd(ListView list) {
        // The scroll while the backend is unreachable makes the page request fail.
        unreachable(() -> {
            list.setSelection(list.getCount() - 1);
            return null;
        });
        // Going back to the top and letting the debounce pass arms the list again; the next scroll
        // to the end retries the page.
        list.setSelection(0);
        later();
        list.setSelection(list.getCount() - 1);
    }

    /** Types a keyword and lets the search box's pause pass. */
    private static void type(Activity a, String text) {
        ((EditText) a.findViewById(R.id.search_keyword)).setText(text);
        // The keyword search runs only after the pause, so later() runs it.
        later();
    }

    /** A drag down: from the top of the list it goes far enough to release into a refresh. */
    private static void pull(ListView list) {
        // Down at y 10, a move to y 700 after 10 ms, then release at y 700 after 20 ms.
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 700, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 700, 0));
    }
}
