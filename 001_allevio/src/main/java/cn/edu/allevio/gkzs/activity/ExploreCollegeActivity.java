/*
 * Hosts three fragment tabs under one title bar and switches between them when a nav label is
 * tapped. Each fragment is created by reflection on its first visit and added once, tagged with
 * its index. After that it is only hidden and shown, so it keeps its state between switches.
 * currentTabIndex and the fragments array are the shared state, and switchTab keeps them in step
 * with the label colours.
 */
package cn.edu.allevio.gkzs.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.fragment.ExploreCollegeFragmen0;
import cn.edu.allevio.gkzs.fragment.ExploreCollegeFragmen1;
import cn.edu.allevio.gkzs.fragment.ExploreCollegeFragmen2;

import roboguice.inject.ContentView;

@ContentView(R.layout.explore_college)
public class ExploreCollegeActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * These are parallel arrays indexed by tab: navId[i], nav[i], fragmentClass[i] and
	 * fragments[i] all describe tab i, so they must keep the same length and order.
	 */
	private int[] navId = { R.id.explore_college_nav0,
			R.id.explore_college_nav1, R.id.explore_college_nav2 };
	private TextView[] nav = new TextView[3];
	/**
	 * -1 means no tab has been shown yet; the first switchTab call treats it as 0.
	 */
	private int currentTabIndex = -1;
	private Class[] fragmentClass = { ExploreCollegeFragmen0.class,
			ExploreCollegeFragmen1.class, ExploreCollegeFragmen2.class };
	private BaseFragment[] fragments = new BaseFragment[3];

	@Override
	public void initComponents() {
		showBackBtn();
		showTitle("高校");
		for (int i = 0; i < navId.length; i++) {
			nav[i] = (TextView) findViewById(navId[i]);
		}
		switchTab(0);
	}

	/**
	 * Lets a caller replace a tab's label; a tabIndex outside 0..2 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void setText(int tabIndex, String txt) {
		nav[tabIndex].setText(txt);
	}

	private void switchTab(int targetTab) {
		// Out-of-range indexes and the tab already shown are ignored, so a repeated tap does not
		// build a transaction.
		if (targetTab < 0 || targetTab >= nav.length
				|| targetTab == currentTabIndex) {
			return;
		}
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		if (fragments[targetTab] == null) {
			try {
				fragments[targetTab] = (BaseFragment) fragmentClass[targetTab]
						.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			transaction.add(R.id.mainContent, fragments[targetTab],
					String.valueOf(targetTab));
		}
		if (currentTabIndex > -1) {
			transaction.hide(fragments[currentTabIndex]);
		} else {
			// On the first call there is nothing to hide; setting 0 here gives the colour reset
			// below a real label before the target is marked active.
			currentTabIndex = 0;
		}
		transaction.show(fragments[targetTab]);
		transaction.commit();

		nav[currentTabIndex].setTextColor(getResources().getColor(
				R.color.nav_normal));

		nav[targetTab].setTextColor(getResources().getColor(R.color.nav_active));

		currentTabIndex = targetTab;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_from_left,
				R.anim.activity_out_to_right);
	}

	@Override
	public void initLiseners() {
		for (int i = 0; i < nav.length; i++) {
			nav[i].setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < nav.length; i++) {
			if (nav[i] == v) {
				switchTab(i);
			}
		}
	}
}
