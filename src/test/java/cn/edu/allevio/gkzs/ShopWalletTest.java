/*
 * Walks a logged-in user from the main screen's third tab into the shop (ProductActivity) and the
 * wallet (MoneyActivity) under Robolectric. After each step it checks both the widgets and the
 * backend's JSON tables user, userproduct, pingpp and pockethistory. The private helpers open a
 * screen, read list views from tab fragments found by tag, tap payment-sheet choices and read
 * dialog and toast texts. A payment result is handed back with receiveResult on the exact Intent
 * the screen started for WXPayEntryActivity, so that activity must be started first. Tests
 * expecting a paid order set the pingpp row's paid flag themselves before answering.
 */
package cn.edu.allevio.gkzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import cn.edu.allevio.calvin.prj.activity.BrowserActivity;
import cn.edu.allevio.calvin.prj.external.dialog.AlertDialog;
import cn.edu.allevio.gkzs.activity.CollegeDetailActivity;
import cn.edu.allevio.gkzs.activity.CollegeEvaluateActivity;
import cn.edu.allevio.gkzs.activity.CollegeWishActivity;
import cn.edu.allevio.gkzs.activity.MainActivity;
import cn.edu.allevio.gkzs.activity.MoneyActivity;
import cn.edu.allevio.gkzs.activity.ProductActivity;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.wxapi.WXPayEntryActivity;

/** The shop and the wallet, opened from tab 3 as a user opens them, against the backend replacement. */
public class ShopWalletTest extends AppTestBase {
    /**
     * Set by open, so a test can later switch tabs on the main screen after it has opened the shop
     * or the wallet.
     */
    private MainActivity main;

    private JSONObject user1() {
        return backend.data().getJSONArray("user").getJSONObject(0);
    }

    /** Logs 小明 in, opens tab 3, taps the row and builds the screen it opens. */
    private <T extends Activity> T open(int row, Class<T> cls) {
        main = start("13800000001", "123456");
        main.findViewById(R.id.nav3).performClick();
        later();
        main.findViewById(row).performClick();
        return next(main, cls);
    }

    private ProductActivity shop() {
        ProductActivity shop = open(R.id.productLayout, ProductActivity.class);
        // Blocks until tab 0's list has an adapter, so callers can count and tap product rows
        // without waiting again.
        waitFor(() -> list(shop, 0).getAdapter() != null);
        return shop;
    }

    /**
     * Tab fragments are tagged with their index as a string; the list id depends on the host, so
     * MainActivity and CollegeWishActivity get candidateCollegeList. An absent tag makes this
     * throw.
     */
    private static ListView list(Activity host, int tab) {
        return (ListView) host.getFragmentManager().findFragmentByTag(String.valueOf(tab)).getView().findViewById(
                host instanceof ProductActivity ? R.id.productList : R.id.candidateCollegeList);
    }

    /** Taps 去结算 and the given choice of the payment sheet; returns the choices offered. */
    private static String pay(ProductActivity shop, int choice) {
        shop.findViewById(R.id.buyLayout).performClick();
        ListView sheet = sheet();
        String offered = "";
        // Joins every offered entry with a trailing ';', for example "升学豆数量不足;银联支付(8元);转账支付;".
        for (int i = 0; i < sheet.getCount(); i++) {
            offered += sheet.getItemAtPosition(i) + ";";
        }
        // In these tests choice 0 is the coin entry, 1 is UnionPay and 2 is the transfer page.
        sheet.performItemClick(null, choice, 0);
        later();
        return offered;
    }

    /** Picks a line from the score-line sheet, which opens once the lines have come. */
    private static void chooseLine(View input, int choice) {
        sheet(input).performItemClick(null, choice, 0);
        later();
    }

    private static String alert() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Yields an empty string for any other dialog type, so a waitFor on startsWith keeps
        // polling instead of failing on a cast.
        return dialog instanceof AlertDialog ? ((TextView) dialog.findViewById(R.id.alert_content)).getText().toString() : "";
    }

    /** The texts of the dialogs on screen. */
    private static String dialogs() {
        String shown = "";
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Dialogs that were shown and later dismissed stay in the list but add no text.
            shown += dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
        }
        return shown;
    }

    /** Runs the payment stand-in on the charge the screen sent it and hands its answer back. */
    private static void payStandIn(Activity caller) {
        Intent request = started(caller, WXPayEntryActivity.class);
        // Builds the activity with the very Intent the caller sent, then returns its result code
        // and data to the caller as the answer to that request.
        WXPayEntryActivity pay = Robolectric.buildActivity(WXPayEntryActivity.class, request).setup().get();
        shadowOf(caller).receiveResult(request, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        later();
    }

    @Test
    public void shopListsSumsAndPaysOnlyWhatTheServerAccepts() {
        ProductActivity shop = shop();
        ListView list = list(shop, 0);
        assertEquals(4, list.getCount());
        assertTrue(texts(shop).containsAll(List.of("高校评估服务", "30升学豆", "基本推荐服务", "50升学豆", "去结算")));
        // Row 0 holds no product here; rows 1 to 3 are selected.
        for (int i = 1; i <= 3; i++) {
            list.performItemClick(null, i, 0);
        }
        // A second tap on row 3 deselects it, leaving rows 1 and 2: 30 + 50 = 80 coins.
        list.performItemClick(null, 3, 0);
        assertTrue(texts(shop).contains("(共80升学豆) 去结算"));

        // With no coins the first entry is the shortage notice; 80 coins cost 8 yuan, so 10 coins
        // per yuan.
        assertEquals("升学豆数量不足;银联支付(8元);转账支付;", pay(shop, 0));
        waitFor(() -> alert().startsWith("升学豆不足"));
        assertEquals(0, user1().getIntValue("money"));
        assertTrue(backend.data().getJSONArray("userproduct").isEmpty());

        pay(shop, 1);
        // The pingpp row is never marked paid, so the screen reports an unpaid order and grants
        // nothing.
        payStandIn(shop);
        assertEquals("支付失败，未付款", toast());
        JSONObject order = backend.data().getJSONArray("pingpp").getJSONObject(0);
        // The amount is in fen: 8 yuan × 100 = 800.
        assertEquals(800, order.getIntValue("amount"));
        assertFalse(order.getBooleanValue("paid"));
        assertTrue(backend.data().getJSONArray("userproduct").isEmpty());

        pay(shop, 2);
        assertEquals("转账支付说明", started(shop, BrowserActivity.class).getStringExtra("title"));
    }

    @Test
    public void coinsTheTestGivesBuyRefreshBothListsAndUnlockEvaluation() {
        // 30 coins pay exactly for row 1; the seeded purchase of product 3 carries an expiry time
        // in the past.
        user1().put("money", 30);
        backend.data().getJSONArray("userproduct").add(JSONObject.parseObject("{uid:1,productId:3,expireTime:'2020-01-01 00:00:00'}"));
        ProductActivity shop = shop();
        shop.findViewById(R.id.product_nav1).performClick();
        later();
        ListView bought = list(shop, 1);
        // Before buying, the bought tab shows 2 rows for the single seeded purchase.
        assertEquals(2, bought.getCount());
        shop.findViewById(R.id.product_nav0).performClick();
        ListView list = list(shop, 0);
        list.performItemClick(null, 1, 0);
        // Price 30 against a balance of 30 gives the coin entry "-30"; the yuan figure follows the
        // same rate, 30 / 10 = 3.
        assertEquals("升学豆支付(-30);银联支付(3元);转账支付;", pay(shop, 0));
        // A purchase moves one row from the shop tab to the bought tab: 4 to 3 and 2 to 3.
        waitFor(() -> list.getCount() == 3 && bought.getCount() == 3);
        assertEquals("购买成功", toast());
        assertEquals(0, user1().getIntValue("money"));
        assertEquals(0, AppContext.getCurrentUser().getMoney());
        String shown = "";
        for (int i = 1; i < 3; i++) {
            View row = bought.getAdapter().getView(i, null, bought);
            shown += texts(row).get(0) + shadowOf(((ImageView) row.findViewById(R.id.product_item_check)).getDrawable()).getCreatedFromResId() + ";";
        }
        // The newly bought evaluation service shows the checked circle; the seeded product 3 row
        // shows the plain circle.
        assertEquals("高校评估服务" + R.drawable.circle_checked + ";高级推荐服务" + R.drawable.circle + ";", shown);

        // With the evaluation service owned, evaluating a college must show a credibility result
        // and no prompt to buy.
        main.findViewById(R.id.nav0).performClick();
        ListView colleges = (ListView) main.findViewById(R.id.collegeList);
        waitFor(() -> colleges.getAdapter() != null && colleges.getCount() > 1);
        colleges.performItemClick(null, 1, 0);
        CollegeDetailActivity detail = next(main, CollegeDetailActivity.class);
        detail.findViewById(R.id.college_evaluate).performClick();
        CollegeEvaluateActivity evaluate = next(detail, CollegeEvaluateActivity.class);
        ((EditText) evaluate.findViewById(R.id.scoreLine)).setText("550");
        evaluate.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> texts(evaluate).toString().contains("可信度："));
        assertFalse(dialogs().contains("去购买"));
    }

    @Test
    public void anOrderTheTestMarksPaidTopsUpOnceThenBuysAndUnlocksRecommendation() {
        ProductActivity shop = shop();
        list(shop, 0).performItemClick(null, 2, 0);
        list(shop, 0).performItemClick(null, 3, 0);
        pay(shop, 1);
        Intent request = started(shop, WXPayEntryActivity.class);
        // Rows 2 and 3 cost 50 + 100 = 150 coins, which is 15 yuan or 1500 fen in the charge sent
        // to the payment activity.
        assertEquals(1500, JSONObject.parseObject(request.getStringExtra("com.pingplusplus.android.PaymentActivity.CHARGE")).getIntValue("amount"));
        // Marks the order paid before the success answer, so the confirmation that follows finds a
        // paid order.
        backend.data().getJSONArray("pingpp").getJSONObject(0).put("paid", true);
        shadowOf(shop).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        later();
        dialog("是否完成付款").findViewById(R.id.confirm_ok).performClick();
        waitFor(() -> list(shop, 0).getCount() == 2 && backend.data().getJSONArray("pockethistory").size() == 3);
        // One top-up of 150 followed by two spends of 50 and 100, which leaves the balance at 0.
        assertEquals("[150, -50, -100]", backend.data().getJSONArray("pockethistory").stream()
                .map(row -> ((JSONObject) row).getIntValue("number")).sorted((a, b) -> b - a).toList().toString());
        assertEquals(0, user1().getIntValue("money"));

        main.findViewById(R.id.nav1).performClick();
        later();
        // Choosing a score line triggers the recommendation query on tab 1; more than 4 rows and
        // no buy prompt show it is unlocked.
        chooseLine(main.findViewById(R.id.input_text), 1);
        waitFor(() -> list(main, 1).getAdapter() != null);
        later();
        assertTrue(list(main, 1).getCount() > 4);
        assertFalse(dialogs().contains("去购买"));

        // The advanced search lives in tab 1's fragment view, not in the activity layout.
        main.getFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.search_advance).performClick();
        CollegeWishActivity wish = next(main, CollegeWishActivity.class);
        later();
        chooseLine(wish.findViewById(R.id.input_text), 1);
        wish.findViewById(R.id.advanceSearch).performClick();
        ListView found = (ListView) wish.findViewById(R.id.candidateCollegeList);
        waitFor(() -> found.getAdapter() != null && found.getCount() > 1);
        assertFalse(dialogs().contains("去购买"));
    }

    @Test
    public void walletShowsTheHistoryNewestFirstAndAddsNoCoinsUnpaid() {
        user1().put("money", 25);
        // Rows 1 to 24 belong to uid 1 and row 25 to uid 2; each row's money and creation day
        // equal its id.
        for (int i = 1; i <= 25; i++) {
            backend.data().getJSONArray("pockethistory").add(JSONObject.parseObject(String.format(
                    "{id:%d,uid:%d,money:%d,number:1,source:'充值',remark:'r%d',createTime:'2024-06-%02d 10:00:00'}", i, i == 25 ? 2 : 1, i, i, i)));
        }
        MoneyActivity wallet = open(R.id.moneyLayout, MoneyActivity.class);
        assertEquals("25", ((TextView) main.findViewById(R.id.userdetail_money)).getText().toString());
        ListView history = (ListView) wallet.findViewById(R.id.moneyList);
        waitFor(() -> history.getAdapter() != null);
        // Row 1 is id 24, so row 0 is not an entry and id 25 is left out; 21 rows means 20 entries
        // before scrolling.
        assertEquals(21, history.getCount());
        assertEquals("[2024-06-24\n10:00:00, 余额: 24升学豆\n来源: 充值\n备注: r24\n数量: 1]",
                texts(history.getAdapter().getView(1, null, history)).toString());
        // Scrolling to the end loads the rest: 1 + 24 = 25 rows.
        history.setSelection(history.getCount() - 1);
        waitFor(() -> history.getCount() == 25);

        wallet.findViewById(R.id.buy1Layout).performClick();
        payStandIn(wallet);
        assertEquals("支付失败，未付款", toast());
        assertFalse(backend.data().getJSONArray("pingpp").getJSONObject(0).getBooleanValue("paid"));
        // The second wallet option only shows a toast and starts no order.
        wallet.findViewById(R.id.buy2Layout).performClick();
        assertEquals("积分墙在此版本中不可用", toast());
        assertEquals(25, user1().getIntValue("money"));
        // After an unpaid order and the unavailable option, the wallet stays open and the balance
        // stays at 25.
        assertFalse(wallet.isFinishing());
    }

    @Test
    public void walletOrderTheTestMarksPaidAddsTenCoins() {
        MoneyActivity wallet = open(R.id.moneyLayout, MoneyActivity.class);
        wallet.findViewById(R.id.buy1Layout).performClick();
        Intent request = started(wallet, WXPayEntryActivity.class);
        backend.data().getJSONArray("pingpp").getJSONObject(0).put("paid", true);
        shadowOf(wallet).receiveResult(request, Activity.RESULT_OK, new Intent().putExtra("pay_result", "success"));
        later();
        dialog("是否完成付款").findViewById(R.id.confirm_ok).performClick();
        // Once the paid order is confirmed the wallet finishes itself; the order adds 10 coins to
        // an empty balance.
        waitFor(wallet::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(10, user1().getIntValue("money"));
    }

    /** Answers the charge as the payment SDK does when the UnionPay plugin is missing. */
    private static void pluginMissing(Activity caller) {
        // The SDK reports the absent UnionPay plugin as an "invalid" result carrying an error
        // message, and the screen reacts with the install notice.
        shadowOf(caller).receiveResult(started(caller, WXPayEntryActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("pay_result", "invalid").putExtra("error_msg", "unionpay_plugin_not_found"));
        assertEquals("为保证支付安全，请安装控件", toast());
    }

    /** The package the installer was asked to open, which must be the one the app ships. */
    private static File installed(Activity caller) throws Exception {
        // Takes the Intent the caller started for the installer, whatever its target.
        Intent install = started(caller, null);
        assertEquals("application/vnd.android.package-archive", install.getType());
        File file = new File(install.getData().getPath());
        // The file handed to the installer must hold the same bytes as the packaged asset.
        assertEquals(new String(caller.getAssets().open("UPPayPluginExPro3.0.apk").readAllBytes()), new String(Files.readAllBytes(file.toPath())));
        return file;
    }

    @Test
    public void missingPaymentPluginInstallsTheShippedPackage() throws Exception {
        // External storage is marked mounted before the package file is written.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MoneyActivity wallet = open(R.id.moneyLayout, MoneyActivity.class);
        wallet.findViewById(R.id.buy1Layout).performClick();
        pluginMissing(wallet);
        // Deleting the file proves it existed and makes the shop path write it again.
        assertTrue(installed(wallet).delete());

        ProductActivity shop = shop();
        list(shop, 0).performItemClick(null, 1, 0);
        pay(shop, 1);
        pluginMissing(shop);
        // The shop's UnionPay choice reaches the same install step as the wallet.
        installed(shop);
    }
}
