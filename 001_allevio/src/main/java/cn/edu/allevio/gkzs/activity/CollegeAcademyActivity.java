/*
 * Screen that shows the academies of one college. On setup it gets the embedded fragment and hands
 * it the college carried in the launching intent under "college". It then shows a back button and
 * title.
 */
package cn.edu.allevio.gkzs.activity;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.CollegeBean;
import cn.edu.allevio.gkzs.fragment.CollegeAcademyFm;

import roboguice.inject.ContentView;

@ContentView(R.layout.college_academy)
public class CollegeAcademyActivity extends BaseActivity {
	private CollegeAcademyFm fragment;
	
	@Override
	public void initComponents() {
		fragment = (CollegeAcademyFm) getFragmentManager().findFragmentById(R.id.college_academy_fm);
		fragment.setCollege((CollegeBean) getIntent().getSerializableExtra("college"));
		
		showBackBtn();
		showTitle("学院设置");
	}

	@Override
	public void initLiseners() {}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Runs after the normal finish, so leaving plays the left-to-right slide.
		overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
	}
	
}
