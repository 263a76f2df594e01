/*
 * Runs the recommendation, college evaluation, score-line and my-colleges jobs from a fresh start
 * against the backend data. It then runs the branches where a guest, or a user without a product,
 * is stopped by a prompt. Tests add rows to the backend data before starting, such as a product
 * granted with give, follows or subscriptions, and what each job shows depends on that setup. The
 * overriding start keeps the MainActivity in a field and cancels the first-run help dialog. The
 * static helpers switch tabs, pick a batch line from the sheet, open the evaluation screen and
 * read dialogs and list rows.
 */
package cn.edu.allevio.gkzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import cn.edu.allevio.gkzs.activity.CollegeDetailActivity;
import cn.edu.allevio.gkzs.activity.CollegeEvaluateActivity;
import cn.edu.allevio.gkzs.activity.CollegeWishActivity;
import cn.edu.allevio.gkzs.activity.CollegeWishDetailActivity;
import cn.edu.allevio.gkzs.activity.ExploreCollegeActivity;
import cn.edu.allevio.gkzs.activity.LoginActivity;
import cn.edu.allevio.gkzs.activity.MainActivity;
import cn.edu.allevio.gkzs.activity.ProductActivity;
import cn.edu.allevio.gkzs.activity.ProvinceScoreActivity;
import cn.edu.allevio.gkzs.bean.CollegeWishBean;
import cn.edu.allevio.gkzs.bean.ProvinceScoreBean;
import cn.edu.allevio.gkzs.model.AdmissionCategory;
import cn.edu.allevio.gkzs.model.CollegeStrategyCategory;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.jpush.android.api.JPushInterface;

/**
 * Recommendation, evaluation and score-line jobs, run from the start against the backend
 * replacement, then their paywall branches and refusals.
 */
public class WishJobsTest extends AppTestBase {
    /**
     * Set by every call to start; the prompt tests read it afterwards to find the activity that
     * should have been started.
     */
    private MainActivity main;

    // ------------------------------------------------------------------ jobs

    @Test
    public void basicRecommendationWithServiceListsPagesAndOpensWishDetail() {
        // Product 2 is the basic recommendation; with it the list reaches 11 rows and pages on,
        // while without it the list stops at 4 rows with a buy prompt.
        give(1, 2);
        View tab = tab(start("13800000001", "123456"), 1);
        // For this logged-in user the search box is already filled in as province-subject-score.
        assertEquals("北京-理科-630", ((EditText) tab.findViewById(R.id.search_keyword)).getText().toString());
        ListView list = chooseLine(tab, "理科/本科一批 (550)");
        waitFor(() -> list.getCount() == 11);
        // Selecting the last row, index 10, makes the list fetch another page.
        list.setSelection(10);
        waitFor(() -> list.getCount() > 11);
        // Every wish keeps the user's score of 630 and the chosen line of 550, with a possibility
        // of at least 2. No prompt may be showing, since this user has the service.
        assertTrue(wishes(list).stream().allMatch(w -> w.getScore() == 630 && w.getScoreLine() == 550 && w.getPossibility() >= 2));
        assertTrue(shownTexts().isEmpty());
        ((EditText) tab.findViewById(R.id.search_keyword)).setText("北京-理科-x630");
        later(); // not a score: nothing changes
        // Position 3 in the list is index 2 of wishes, because wishes leaves out the header at
        // position 0.
        list.performItemClick(null, 3, 0);
        CollegeWishDetailActivity detail = next(main, CollegeWishDetailActivity.class);
        waitFor(() -> texts(detail).contains("校名 : " + wishes(list).get(2).getCollege().getName()));
        settle(2000); // the detail's 1 s timer and its answer
    }

    @Test
    public void advancedRecommendationKeepsExamProvinceAndFiltersTargetProvinceAndStrategy() {
        // Product 3 is the advanced recommendation that the advanced search screen requires.
        give(1, 3);
        View tab = tab(start("13800000001", "123456"), 1);
        tab.findViewById(R.id.search_advance).performClick();
        CollegeWishActivity wish = next(main, CollegeWishActivity.class);
        later();
        ListView list = chooseLine(wish.getWindow().getDecorView(), "理科/本科一批 (550)");
        wish.findViewById(R.id.advance_area).performClick();
        // After province Guangdong and the conservative strategy are chosen, every result must
        // have college province id 44, exam province id 11 and the TRADITIONAL strategy.
        pick(wish, "广东", null);
        wish.findViewById(R.id.advance_category).performClick();
        sheet("保守型");
        wish.findViewById(R.id.advanceSearch).performClick();
        waitFor(() -> list.getCount() > 1);
        for (CollegeWishBean w : wishes(list)) {
            assertEquals(44, w.getCollege().getProvinceId());
            assertEquals(11, w.getProvinceId());
            assertEquals(CollegeStrategyCategory.TRADITIONAL, w.getStrategyCategory());
        }
        // without a target province every province's colleges come
        wish.findViewById(R.id.advanceSearch).performClick();
        wish.findViewById(R.id.advance_area_clear).performClick();
        wish.findViewById(R.id.advanceSearch).performClick();
        // With the target cleared, the first result's college has province id 11, so results are
        // no longer limited to the earlier target.
        waitFor(() -> list.getCount() > 1 && wishes(list).get(0).getCollege().getProvinceId() == 11);
        ((EditText) wish.findViewById(R.id.search_keyword)).setText("北京-理科-x630");
        later(); // not a score: nothing changes
    }

    @Test
    public void wishDetailShowsAssessmentHistoryAndTogglesFollowSubscribeApply() {
        // User 1 already subscribes to college 17 before start, so subscribing here gives 17,7 and
        // unsubscribing leaves 17.
        backend.data().getJSONArray("usersubscribecollege").add(JSONObject.parseObject("{id:1,uid:1,collegeId:17}"));
        ListView list = chooseLine(tab(start("13800000001", "123456"), 1), "理科/本科一批 (550)");
        // Without a product the list stops at a header and three rows and the buy prompt appears;
        // cancelling it keeps the list in use.
        waitFor(() -> list.getCount() == 4);
        confirm("购买基本推荐服务查看更多", R.id.confirm_cancel);
        list.performItemClick(null, 1, 0);
        CollegeWishDetailActivity detail = next(main, CollegeWishDetailActivity.class);
        ListView history = (ListView) detail.findViewById(R.id.historyList);
        waitFor(() -> history.getCount() == 6); // 3 years between the head and the chart
        settle(2000);
        List<String> texts = texts(detail);
        assertTrue(texts.toString(), texts.containsAll(List.of("校名 : 北京体育大学", "可信度 : 87%", "评估策略 : 中立型", "考生线差 : 80",
                "收藏(0)", "订阅(0)", "报考(-)")));
        assertEquals(5f, ((RatingBar) detail.findViewById(R.id.college_wish_detail_hots)).getRating(), 0);
        LineChart chart = (LineChart) detail.findViewById(R.id.college_wish_history_chart);
        // The history chart holds three data sets, and its left axis carries the candidate line
        // difference of 80 as its first limit line.
        assertEquals(3, chart.getData().getDataSets().size());
        assertEquals(80f, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0);

        detail.findViewById(R.id.favor_number).performClick();
        waitFor(() -> texts(detail).contains("收藏(1)"));
        detail.findViewById(R.id.rss_number).performClick();
        waitFor(() -> texts(detail).contains("订阅(1)"));
        assertEquals("17,7", AppContext.getCurrentUser().getSubscribedCollegedIds());
        // Push tags follow the subscriptions, so tags for both college 17 and college 7 must now
        // be set.
        assertTrue(JPushInterface.lastTags().containsAll(List.of("collegeId17", "collegeId7")));
        // Apply switches between 1 and the dash on each click, independent of subscribe.
        detail.findViewById(R.id.deliver_number).performClick();
        waitFor(() -> texts(detail).contains("报考(1)"));
        detail.findViewById(R.id.rss_number).performClick();
        waitFor(() -> texts(detail).contains("订阅(0)"));
        assertEquals("17", AppContext.getCurrentUser().getSubscribedCollegedIds());
        // Unsubscribing drops the tag for college 7 while the tag for college 17 stays.
        assertTrue(!JPushInterface.lastTags().contains("collegeId7") && JPushInterface.lastTags().contains("collegeId17"));
        detail.findViewById(R.id.deliver_number).performClick();
        waitFor(() -> texts(detail).contains("报考(-)"));
    }

    @Test
    public void evaluationWithServiceShowsStarsConfidenceAndCandidateLine() {
        // Product 1 is the college evaluation.
        give(1, 1);
        // The college at row 7 of the first tab's list is opened and evaluated.
        CollegeEvaluateActivity eval = evaluate(start("13800000001", "123456"), 7);
        ListView history = (ListView) eval.findViewById(R.id.historyList);
        waitFor(() -> history.getCount() == 6); // 3 years between the head and the chart
        ((EditText) eval.findViewById(R.id.scoreLine)).setText("550");
        eval.findViewById(R.id.strategy).performClick();
        sheet("风险型");
        eval.findViewById(R.id.submitBtn).performClick();
        LineChart chart = (LineChart) eval.findViewById(R.id.college_wish_history_chart);
        waitFor(() -> chart.getData() != null);
        assertEquals(5f, ((RatingBar) eval.findViewById(R.id.college_wish_detail_hots)).getRating(), 0);
        // The confidence value is not fixed, so only its form is matched, while the candidate line
        // difference must be exactly 80.
        assertTrue(texts(eval).toString(), texts(eval).stream().anyMatch(t -> t.matches("可信度：\\d+%  考生线差：80")));
        assertEquals(80f, chart.getAxisLeft().getLimitLines().get(0).getLimit(), 0);
        assertEquals(3, chart.getData().getDataSets().size());
    }

    @Test
    public void provinceLinesNewestFirstAndOtherRowShowsBatchNames() {
        MainActivity main = start("13800000001", "123456");
        tab(main, 2).findViewById(R.id.scoreLayout).performClick();
        ProvinceScoreActivity act = next(main, ProvinceScoreActivity.class);
        later();
        ListView list = (ListView) act.findViewById(R.id.scoreList);
        waitFor(() -> list.getCount() > 1);
        later();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        ProvinceScoreBean first = (ProvinceScoreBean) list.getAdapter().getItem(1);
        // Rows run newest first, from this calendar year at position 1 down to three years earlier
        // at the last position; position 0 is not a score row.
        assertEquals(year, first.getYear());
        assertEquals(year - 3, ((ProvinceScoreBean) list.getAdapter().getItem(list.getCount() - 1)).getYear());
        assertEquals(AdmissionCategory.OTHER, first.getAdmissionCategory());
        // The newest row's category is OTHER; clicking it expands the row to show batch names
        // among the list's texts.
        list.performItemClick(null, 1, 0);
        waitFor(() -> texts(list).contains("特殊类型招生控制线"));
        assertTrue(texts(list).contains("高职(专科)批"));
    }

    @Test
    public void myCollegesListsFollowedSubscribedAppliedWithCounts() {
        // Two follows and one subscription for user 1 give the tab counts 2 of 20, 1 of 5 and 0 of
        // 10.
        backend.data().getJSONArray("userfollowcollege").add(JSONObject.parseObject("{id:1,uid:1,collegeId:7}"));
        backend.data().getJSONArray("userfollowcollege").add(JSONObject.parseObject("{id:2,uid:1,collegeId:8}"));
        backend.data().getJSONArray("usersubscribecollege").add(JSONObject.parseObject("{id:1,uid:1,collegeId:9}"));
        MainActivity main = start("13800000001", "123456");
        tab(main, 2).findViewById(R.id.collegesLayout).performClick();
        ExploreCollegeActivity act = next(main, ExploreCollegeActivity.class);
        waitFor(() -> texts(act).contains("收藏(2/20)"));
        act.findViewById(R.id.explore_college_nav1).performClick();
        waitFor(() -> texts(act).contains("订阅(1/5)"));
        act.findViewById(R.id.explore_college_nav2).performClick();
        waitFor(() -> texts(act).contains("报考(0/10)"));
        act.findViewById(R.id.explore_college_nav0).performClick();
        later();
        // The followed tab's fragment has tag 0; position 2 in its list opens the detail of the
        // college whose name is then awaited.
        ListView followed = (ListView) act.getFragmentManager().findFragmentByTag("0").getView().findViewById(R.id.collegeList);
        followed.performItemClick(null, 2, 0);
        CollegeWishDetailActivity detail = next(act, CollegeWishDetailActivity.class);
        waitFor(() -> texts(detail).contains("校名 : 中央美术学院"));
        settle(2000);
    }

    // ------------------------------------------------------------------ paywall branches and refusals

    @Test
    public void guestSeesOneRecommendationAndTheLoginPrompt() {
        View tab = tab(start(null, null), 1);
        tab.findViewById(R.id.search_keyword).performClick();
        // A guest first picks province and subject, then types the score; only one recommendation
        // row follows the header, then the login prompt.
        pick(main, "北京", "理科");
        ((EditText) tab.findViewById(R.id.search_keyword)).setText("北京-理科-630");
        ListView list = chooseLine(tab, "理科/本科一批 (550)");
        waitFor(() -> list.getCount() == 2);
        confirm("登录后查看更多推荐高校", R.id.confirm_ok);
        started(main, LoginActivity.class);
        tab.findViewById(R.id.search_advance).performClick();
        // A guest's advanced search only shows a toast and starts no activity.
        assertEquals("登录后才能使用此功能", toast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void userWithoutBasicServiceSeesThreeRecommendationsAndTheBuyPrompt() {
        // Logged in with no product: a header and three rows, then the buy prompt whose confirm
        // opens the shop.
        ListView list = chooseLine(tab(start("13800000001", "123456"), 1), "理科/本科一批 (550)");
        waitFor(() -> list.getCount() == 4);
        confirm("购买基本推荐服务查看更多", R.id.confirm_ok);
        started(main, ProductActivity.class);
    }

    @Test
    public void advancedAndEvaluationRefusedWithoutServiceOfferTheShop() {
        // Advanced search and evaluation each end in their own buy prompt, whose confirm opens the
        // shop from the screen that showed it; the evaluation's stars stay at 0.
        View tab = tab(start("13800000001", "123456"), 1);
        tab.findViewById(R.id.search_advance).performClick();
        CollegeWishActivity wish = next(main, CollegeWishActivity.class);
        later();
        chooseLine(wish.getWindow().getDecorView(), "理科/本科一批 (550)");
        wish.findViewById(R.id.advanceSearch).performClick();
        waitFor(() -> shownTexts().contains("去购买高级推荐服务?"));
        confirm("去购买高级推荐服务?", R.id.confirm_ok);
        started(wish, ProductActivity.class);

        CollegeEvaluateActivity eval = evaluate(main, 7);
        ((EditText) eval.findViewById(R.id.scoreLine)).setText("550");
        eval.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> shownTexts().contains("去购买高校评估服务?"));
        assertEquals(0f, ((RatingBar) eval.findViewById(R.id.college_wish_detail_hots)).getRating(), 0);
        confirm("去购买高校评估服务?", R.id.confirm_ok);
        started(eval, ProductActivity.class);
    }

    // ------------------------------------------------------------------ helpers

    /** A test alone gives a user a product: 1 evaluation, 2 basic, 3 advanced recommendation. */
    private void give(int uid, int productId) {
        // The row is added before start, so the grant is already in the backend data when the user
        // logs in.
        backend.data().getJSONArray("userproduct").add(JSONObject.parseObject("{uid:" + uid + ",productId:" + productId + "}"));
    }

    @Override
    protected MainActivity start(String tel, String password) {
        // The help offer must be showing after every start here, since confirm fails without it;
        // each test therefore runs as a first start.
        main = super.start(tel, password);
        confirm("是否查看使用帮助", R.id.confirm_cancel);
        return main;
    }

    /**
     * Clicks the nth bottom tab, lets pending work run and returns the root view of the fragment
     * tagged n; n must be 0 to 3, since a larger n overruns the array.
     */
    private static View tab(MainActivity main, int n) {
        main.findViewById(new int[] {R.id.nav0, R.id.nav1, R.id.nav2, R.id.nav3}[n]).performClick();
        later();
        return main.getFragmentManager().findFragmentByTag(String.valueOf(n)).getView();
    }

    /** Picks a reference line from the sheet of this year's batch lines; returns the result list. */
    private static ListView chooseLine(View screen, String line) {
        later();
        // The sheet is opened from the screen's input text and the given line is picked from it,
        // with pending work run before and after.
        sheet(screen.findViewById(R.id.input_text));
        sheet(line);
        later();
        // The result list is found under the given screen by the same id, whether the screen is a
        // tab's view or a whole window.
        return (ListView) screen.findViewById(R.id.candidateCollegeList);
    }

    /**
     * Waits until the first tab's list has more rows than row, so row 7 needs at least 8, then
     * opens that college's detail and from there the evaluation screen.
     */
    private CollegeEvaluateActivity evaluate(MainActivity main, int row) {
        ListView colleges = (ListView) main.findViewById(R.id.collegeList);
        waitFor(() -> colleges.getCount() > row);
        colleges.performItemClick(null, row, 0);
        CollegeDetailActivity detail = next(main, CollegeDetailActivity.class);
        detail.findViewById(R.id.college_evaluate).performClick();
        return next(detail, CollegeEvaluateActivity.class);
    }

    /**
     * Fails with the texts of every showing dialog when no dialog shows message, then clicks the
     * given button in that dialog.
     */
    private static void confirm(String message, int button) {
        assertNotNull("no dialog " + message + " in " + shownTexts(), dialog(message));
        dialog(message).findViewById(button).performClick();
    }

    private static List<String> shownTexts() {
        List<String> all = new ArrayList<String>();
        // Dialogs that were shown and then dismissed are skipped by the isShowing check, so only
        // open dialogs add their texts.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                all.addAll(texts(d.getWindow().getDecorView()));
            }
        }
        return all;
    }

    private static List<CollegeWishBean> wishes(ListView list) {
        List<CollegeWishBean> all = new ArrayList<CollegeWishBean>();
        // Starts at position 1 to skip the header row, so a list with a count of 4 yields three
        // wishes.
        for (int i = 1; i < list.getCount(); i++) {
            all.add((CollegeWishBean) list.getAdapter().getItem(i));
        }
        return all;
    }
}
