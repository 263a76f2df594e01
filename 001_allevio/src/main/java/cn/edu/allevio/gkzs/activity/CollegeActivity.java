/*
 * Screen with a fixed layout that only adds a back button and title of its own.
 */
package cn.edu.allevio.gkzs.activity;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.gkzs.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.college)
public class CollegeActivity extends BaseActivity {
	@Override
	public void initComponents() {
		showBackBtn();
		showTitle("高校 - 高级搜索");
	}

	@Override
	public void initLiseners() {}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the normal back handling, this also fires any click handler attached to the header
		// back view.
		findViewById(R.id.header_back).performClick();
	}
	
}
