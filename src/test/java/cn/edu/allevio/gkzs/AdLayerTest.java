/*
 * Exercises the ad layer end to end. GkzsLayout loads its config through the RAM, ROM and service
 * chain from the local AdServer, tries the config's rations in order and keeps the first adapter
 * that succeeds. Tests read the outcome through the layout's core and through the server's hit
 * count per path. Activity destruction and GkzsLayout.clear() must empty the static adapter list
 * and the RAM config map. The base class sets gkzs.adserver.url, which GkzsUtil.serverUrl uses to
 * send every ad request to the local server.
 */
package cn.edu.allevio.gkzs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import cn.edu.allevio.gkzs.activity.CollegeDetailActivity;
import cn.edu.allevio.gkzs.activity.MainActivity;
import cn.edu.allevio.gkzs.adp.GkzsAdapter;
import cn.edu.allevio.gkzs.av.GkzsLayout;
import cn.edu.allevio.gkzs.av.GkzsWebView;
import cn.edu.allevio.gkzs.controller.adsmogoconfigsource.GkzsConfigCenter;

/** The ad layer: a banner through it on the college detail screen, and the rules it rests on. */
public class AdLayerTest extends AppTestBase {

    @Test
    public void collegeDetailShowsBannerThroughLayer() {
        // Position 1 is clicked because position 0 of the college list is its pull-to-refresh
        // header, so the wait needs more than one item.
        ActivityController<MainActivity> start = Robolectric.buildActivity(MainActivity.class).setup();
        final ListView list = (ListView) start.get().findViewById(R.id.collegeList);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        shadowOf(list).performItemClick(1);
        CollegeDetailActivity detail = next(start.get(), CollegeDetailActivity.class);
        GkzsLayout ads = shown((GkzsLayout) detail.findViewById(R.id.adsMongoView), 21);

        // One config request: RAM and ROM were empty, so the service answered once.
        assertEquals(1, adServer.hits("/config.mh"));
        // texts(ads) collects every visible text in the banner, so exactly one text view is
        // showing.
        assertEquals(Arrays.asList("广告 key-21"), texts(ads));
        assertTrue(ads.isShown());
        // The height is 50 dp in pixels, rounded: 50 at density 1.0, 75 at density 1.5.
        assertEquals(Math.round(50 * detail.getResources().getDisplayMetrics().density), ads.getHeight());
        tap(ads);
        assertEquals(1, ads.getCore().getAdsCount().clicks);

        // Destroying the main screen, not the detail screen, is enough to release the layer: no
        // shown adapter, no adapters and no RAM config remain.
        start.pause().stop().destroy();
        assertNull(ads.getCore().getShownAdapter());
        assertTrue(GkzsAdapter.mogoAdapterList.isEmpty());
        assertTrue(GkzsConfigCenter.ramConfigs.isEmpty());
    }

    @Test
    public void apiBannerCountsClickOnceLinkPageLoads() {
        // The service's config now offers ration 66, the API banner, instead of the default 21.
        adServer.setRations(66);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GkzsLayout ads = shown(new GkzsLayout(activity, null), 66);
        tap(ads);
        // A tap on this banner counts nothing. The click is counted only when the landing page
        // opened from its link finishes loading, and only then does one Event.mh report reach the
        // server.
        assertEquals(0, ads.getCore().getAdsCount().clicks);
        WebView page = openLink(activity, ads);
        assertEquals(adServer.url() + "/landing", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().onPageFinished(page, adServer.url() + "/landing");
        assertEquals(1, ads.getCore().getAdsCount().clicks);
        // The Event.mh hit is waited for, not asserted at once, because it arrives only after the
        // page has finished loading.
        waitFor(() -> adServer.hits("/Event.mh") == 1);
    }

    @Test
    public void failedRationsFallThroughToNext() {
        // setRations() with no type empties the list, so the addRation calls below set exactly
        // which rations are tried, and in what order.
        adServer.setRations();
        adServer.addRation(62, "");    // Umeng without key
        adServer.addRation(7777, "k"); // no adapter for the type
        adServer.addRation(66, "k");   // ad.mh without ad
        // From here on the server's ad.mh answers with no ad, so ration 66, added just above,
        // fails after its request.
        adServer.setApiAd(false);
        adServer.addRation(62, "k");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GkzsLayout ads = shown(new GkzsLayout(activity, null), 62);
        assertEquals(Arrays.asList("广告"), texts(ads));
        // One ad.mh hit: ration 66 was tried once and did not stop the fall to the last ration.
        assertEquals(1, adServer.hits("/ad.mh"));
        // Only the shown adapter is left; each failed one has been dropped from the static list.
        assertEquals(1, GkzsAdapter.mogoAdapterList.size());
    }

    @Test
    public void configComesFromRamThenRomThenService() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        shown(new GkzsLayout(activity, null), 21); // RAM and ROM empty: service
        assertEquals(1, adServer.hits("/config.mh"));
        adServer.setRations(62);
        shown(new GkzsLayout(activity, null), 21); // RAM: service not asked
        assertEquals(1, adServer.hits("/config.mh"));

        GkzsLayout.clear();                        // RAM emptied: ROM's kept config shown,
        shown(new GkzsLayout(activity, null), 21); // then the service's newer one kept in RAM
        // The ROM copy shows first and the service's answer reaches RAM later. The test therefore
        // waits until the first ration of the RAM entry is 62.
        waitFor(() -> !GkzsConfigCenter.ramConfigs.isEmpty()
                && GkzsConfigCenter.ramConfigs.values().iterator().next().getRations().get(0).type == 62);
        assertEquals(2, adServer.hits("/config.mh"));
        // RAM now holds the newer config, so 62 shows without another request.
        shown(new GkzsLayout(activity, null), 62);
        assertEquals(2, adServer.hits("/config.mh"));
    }

    @Test
    public void clearStopsLayersAndDropsPendingClicks() throws Exception {
        // With rations 66 then 21, the first layout shows the API banner 66, whose link can leave
        // a click pending.
        adServer.setRations(66, 21);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GkzsLayout ads = shown(new GkzsLayout(activity, null), 66);
        WebView page = openLink(activity, ads);
        GkzsLayout loading = new GkzsLayout(activity, null);
        Thread.sleep(300); // its config is read; the ration not yet tried
        // clear() runs while a click waits on the landing page and while the second layout is
        // still loading.
        GkzsLayout.clear();
        // The page finishing after clear must count no click and send no report.
        shadowOf(page).getWebViewClient().onPageFinished(page, adServer.url() + "/landing");
        // The sleep and the main-looper idle give any late background task time to post its work
        // before the checks.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ads.getCore().getAdsCount().clicks);
        assertEquals(0, adServer.hits("/Event.mh"));
        // The second layout never gains a child view, so its load was stopped.
        assertEquals(0, loading.getChildCount());
        assertTrue(GkzsAdapter.mogoAdapterList.isEmpty());
    }

    /**
     * Runs the main looper until the core has a shown adapter, failing after the base's 10 s
     * timeout. It then checks the ration type behind that adapter.
     */
    private static GkzsLayout shown(final GkzsLayout ads, int type) {
        waitFor(() -> ads.getCore().getShownAdapter() != null);
        assertEquals(type, ads.getCore().getShownAdapter().getRation().type);
        return ads;
    }

    /**
     * A down and an up at the same point and time, so the banner sees one complete tap at (5, 5).
     */
    private static void tap(ViewGroup view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    /** Follows the API banner's link: the page opens in GkzsWebView, not yet loaded. */
    private WebView openLink(Activity activity, GkzsLayout ads) {
        // The banner is the layout's first child, a WebView. Calling its client's
        // shouldOverrideUrlLoading with the landing URL follows its link, which starts
        // GkzsWebView.
        WebView banner = (WebView) ads.getChildAt(0);
        shadowOf(banner).getWebViewClient().shouldOverrideUrlLoading(banner, adServer.url() + "/landing");
        GkzsWebView web = next(activity, GkzsWebView.class);
        // The landing page's WebView is the first child of that screen's content frame.
        return (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
    }
}
