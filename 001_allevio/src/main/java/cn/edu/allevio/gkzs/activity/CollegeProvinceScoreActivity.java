/*
 * Reads the college passed in the intent and hands it to the score fragment that the layout
 * declares, which has to exist once initComponents runs. Back navigation plays a
 * slide-to-the-right exit animation.
 */
package cn.edu.allevio.gkzs.activity;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.CollegeBean;
import cn.edu.allevio.gkzs.fragment.CollegeProvinceScoreFm;

import roboguice.inject.ContentView;

@ContentView(R.layout.college_province_score)
public class CollegeProvinceScoreActivity extends BaseActivity {
    CollegeProvinceScoreFm fragment;
    @Override
    public void initComponents() {
        CollegeBean college = (CollegeBean) getIntent().getSerializableExtra("college");
        showBackBtn();
        showTitle("历年分数线");
        // The fragment comes from the inflated layout by id, not from a transaction, so it is
        // present only if the layout declares it.
        fragment = (CollegeProvinceScoreFm) getFragmentManager().findFragmentById(R.id.college_province_score_fm);
        fragment.setCollege(college);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.activity_in_from_left,R.anim.activity_out_to_right);
    }

    @Override
    public void initLiseners() {

    }
}
