/*
 * Checks what MainActivity does on start, through start and the other helpers inherited from
 * AppTestBase. The checks cover the first page of colleges, a server setting that arrives in the
 * background, and paging when the last row is selected. They also cover the four bottom tabs,
 * silent login from a stored phone number and password, a help offer made on the first start only,
 * and the confirmation asked before back exits. Passing null for both arguments of start opens the
 * app with no stored login.
 */
package cn.edu.allevio.gkzs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import java.util.Arrays;

import cn.edu.allevio.calvin.prj.activity.BrowserActivity;
import cn.edu.allevio.gkzs.activity.MainActivity;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.util.ServerConfig;

/** The start: what a user sees on opening the app, and the branches it takes on the way. */
public class StartTest extends AppTestBase {

    @Test
    public void startShowsTheCollegesPageByPage() {
        MainActivity main = start(null, null);
        ListView list = (ListView) main.findViewById(R.id.collegeList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        assertEquals(21, list.getCount());
        // The name of the first college in the backend data must be among the texts shown, so the
        // list follows the backend's order.
        String first = backend.data().getJSONArray("college").getJSONObject(0).getString("name");
        assertTrue(texts(main).containsAll(Arrays.asList("校名：" + first, "地区：北京")));
        // The setting is fetched in the background, so its presence is awaited before its value is
        // compared.
        waitFor(() -> ServerConfig.getInstance(null).getConverter().getString("kfQQ", null) != null);
        assertEquals("http://kf.example/qq", ServerConfig.getInstance(null).getConverter().getString("kfQQ", null));

        // The first load gives 21 rows; selecting the last one, index 20, brings the count to 31,
        // so each further page here adds 10 rows.
        list.setSelection(20);
        waitFor(() -> list.getCount() == 31);
    }

    @Test
    public void theTabsSwitchTitleIconAndContent() {
        MainActivity main = start(null, null);
        int[] navs = {R.id.nav0, R.id.nav1, R.id.nav2, R.id.nav3};
        int[] icons = {R.drawable.nav0_selected, R.drawable.nav1_selected, R.drawable.nav2_selected, R.drawable.nav3_selected};
        int[] contents = {R.id.collegeList, R.id.candidateCollegeList, R.id.scoreLayout, R.id.loginLayout};
        // Tabs are visited in the order 3, 1, 2, 0, so every tab, the first included, is reached
        // by switching from another one.
        for (int tab : new int[]{3, 1, 2, 0}) {
            TextView nav = (TextView) main.findViewById(navs[tab]);
            nav.performClick();
            // The condition is already true, so the call only gives pending work a turn before the
            // title is read.
            waitFor(() -> true);
            assertEquals(nav.getText(), ((TextView) main.findViewById(R.id.header_title)).getText());
            // Index 1 of the compound drawables is the top one; it must have been created from
            // this tab's selected icon.
            assertEquals(icons[tab], shadowOf(nav.getCompoundDrawables()[1]).getCreatedFromResId());
            for (int i = 0; i < 4; i++) {
                View content = main.findViewById(contents[i]);
                // Exactly the clicked tab's content is shown; each other content is either absent
                // from the view tree or hidden.
                assertEquals(i == tab, content != null && content.isShown());
            }
        }
    }

    @Test
    public void storedCredentialsLogInSilently() {
        start("13800000002", "654321");
        assertEquals("小红", AppContext.getCurrentUser().getNickname());
    }

    @Test
    public void onlyTheFirstRunOffersHelp() {
        MainActivity main = start(null, null);
        dialog("是否查看使用帮助").findViewById(R.id.confirm_ok).performClick();
        BrowserActivity browser = next(main, BrowserActivity.class);
        assertEquals("http://www.app.example/help.html", shadowOf((WebView) browser.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(texts(browser).contains("使用帮助"));

        // A second start in the same test must not offer help again, so the answer from the first
        // run is kept between starts.
        start(null, null);
        assertNull(dialog("是否查看使用帮助"));
    }

    @Test
    public void backAsksBeforeItExits() {
        MainActivity main = start(null, null);
        // Cancel must leave the activity running; only confirm finishes it, so the same dialog is
        // asked for twice.
        main.onBackPressed();
        dialog("您确认要退出吗?").findViewById(R.id.confirm_cancel).performClick();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        dialog("您确认要退出吗?").findViewById(R.id.confirm_ok).performClick();
        assertTrue(main.isFinishing());
    }
}
