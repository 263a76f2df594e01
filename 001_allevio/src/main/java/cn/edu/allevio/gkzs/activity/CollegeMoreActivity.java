/*
 * Hosts three detail tabs for one college, whose college and detail objects arrive as serializable
 * intent extras and are exposed through getters. initComponents must run before initLiseners,
 * because it fills the nav array of header TextViews whose click listeners are attached later.
 * Clicks are matched back to a tab index and routed through switchTab. switchTab builds each tab's
 * fragment on first use, then hides and shows fragments in the mainContent container instead of
 * replacing them.
 */
package cn.edu.allevio.gkzs.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.CollegeBean;
import cn.edu.allevio.gkzs.bean.CollegeDetailBean;
import cn.edu.allevio.gkzs.fragment.CollegeMoreFragment0;
import cn.edu.allevio.gkzs.fragment.CollegeMoreFragment1;
import cn.edu.allevio.gkzs.fragment.CollegeMoreFragment2;

import roboguice.inject.ContentView;

@ContentView(R.layout.college_more)
public class CollegeMoreActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Tab i is described by navId[i], nav[i], fragmentClass[i] and fragments[i], so these arrays
     * must stay the same length and order.
     */
    private int[] navId = {R.id.college_more_nav0,R.id.college_more_nav1,R.id.college_more_nav2};
    private TextView[] nav = new TextView[3];
    /**
     * -1 means no tab has been shown yet; switchTab relies on this to skip hiding on the first
     * call.
     */
    private int currentTabIndex = -1;
    private Class[] fragmentClass = {CollegeMoreFragment0.class, CollegeMoreFragment1.class, CollegeMoreFragment2.class};
    private BaseFragment[] fragments = new BaseFragment[3];

    private CollegeBean college;
    private CollegeDetailBean collegeDetail;
    @Override
    public void initComponents() {
        college = (CollegeBean) getIntent().getSerializableExtra("college");
        collegeDetail = (CollegeDetailBean) getIntent().getSerializableExtra("collegeDetail");
        showBackBtn();
        showTitle("更多信息");
        for(int i = 0;i< navId.length;i++){
            nav[i] = (TextView) findViewById(navId[i]);
        }
        switchTab(0);
    }

    /**
     * Both getters return null until initComponents has read the intent extras.
     */
    public CollegeDetailBean getCollegeDetail() {
        return collegeDetail;
    }

    public CollegeBean getCollege() {
        return college;
    }

    /**
     * Switch tab.
     *
     * @param targetTab
     *            the target tab
     */
    private void switchTab(int targetTab) {
        // Out-of-range indexes and re-selecting the visible tab are ignored, so repeated clicks
        // create no transactions.
        if (targetTab < 0 || targetTab >= nav.length
                || targetTab == currentTabIndex) {
            return;
        }
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (fragments[targetTab] == null) {
            try {
                // The fragment is created by reflection through its no-argument constructor and
                // then kept, so later switches reuse it with its state.
                fragments[targetTab] = (BaseFragment) fragmentClass[targetTab].newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            transaction.add(R.id.mainContent, fragments[targetTab], String.valueOf(targetTab));
        }
        // On the first call nothing is visible yet, so nothing is hidden. Setting the index to 0
        // gives the colour code below a valid tab: for switchTab(0), nav[0] is set to normal and
        // then at once to active.
        if (currentTabIndex > -1) {
            transaction.hide(fragments[currentTabIndex]);
        } else {
            currentTabIndex = 0;
        }
        transaction.show(fragments[targetTab]);
        transaction.commit();
        // The old tab is greyed before the new one is highlighted, so when both are the same tab
        // it ends up active.
        nav[currentTabIndex].setTextColor(getResources().getColor(R.color.nav_normal));
        nav[targetTab].setTextColor(getResources().getColor(R.color.nav_active));
        currentTabIndex = targetTab;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in_from_left,R.anim.activity_out_to_right);
    }

    @Override
    public void initLiseners() {
        for(int i = 0;i< nav.length;i++){
            nav[i].setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        for(int i = 0;i< nav.length;i++){
            // Views are compared by identity against the stored header views.
            if(nav[i] == v){
                switchTab(i);
            }
        }
    }
}
