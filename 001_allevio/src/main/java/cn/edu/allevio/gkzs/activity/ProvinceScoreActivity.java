/*
 * Sets only the back button and the title. Leaving plays a left-in, right-out animation.
 */
package cn.edu.allevio.gkzs.activity;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.fragment.ProvinceScoreFm;

import roboguice.inject.ContentView;
import roboguice.inject.InjectFragment;

/**
 * 历年批次线: hosts ProvinceScoreFm, which picks the province and subject and lists the lines.
 */
@ContentView(R.layout.province_score)
public class ProvinceScoreActivity extends BaseActivity {
	@InjectFragment(R.id.province_score_fm)
	private ProvinceScoreFm fragment;

	@Override
	public void initComponents() {
		showBackBtn();
		showTitle("历年批次线");
	}

	@Override
	public void onBackPressed() {
		// The transition is set after super.onBackPressed has finished the activity, so it
		// replaces the default exit animation.
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
	}

	@Override
	public void initLiseners() {

	}
}
