/*
 * Hosts UserAreaFm in school mode and waits for its change callback. When type 4 arrives, it
 * copies the chain from the fragment into a result intent and finishes with RESULT_OK. Going back
 * before that sets no result.
 */
package cn.edu.allevio.gkzs.activity;

import android.content.Intent;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.fragment.UserAreaFm;

import roboguice.inject.ContentView;

/**
 * Picks province, city, district and then a school through UserAreaFm, and returns the whole
 * chain: provinceId, cityId, distinctId, schoolId and the selected...Name of each level.
 */
@ContentView(R.layout.user_area)
public class UserAreaActivity extends BaseActivity implements UserAreaFm.OnSelectChangeListener {
	private UserAreaFm fragment;

	@Override
	public void initComponents() {
		showBackBtn();
		showTitle("选择省份");
		fragment = (UserAreaFm) getFragmentManager().findFragmentById(R.id.user_area_fm);
		fragment.setSelectType(UserAreaFm.SELECT_TYPE_SCHOOL);
		fragment.setOnSelectChangeListener(this);
	}

	@Override
	public void initLiseners() {

	}

	@Override
	public void onSelectedChange(int type) {
		// Only type 4 finishes the screen; any other type leaves it open.
		if (type == 4) {
			JsonConverter data = fragment.dataForActivity();
			Intent intent = new Intent();
			// Read through JsonConverter, any key missing from the fragment's data gives 0 for an
			// id and null for a name.
			intent.putExtra("provinceId", data.getInt("provinceId"));
			intent.putExtra("cityId", data.getInt("cityId"));
			intent.putExtra("distinctId", data.getInt("distinctId"));
			intent.putExtra("schoolId", data.getInt("schoolId"));
			intent.putExtra("selectedProvinceName", data.getString("selectedProvinceName"));
			intent.putExtra("selectedCityName", data.getString("selectedCityName"));
			intent.putExtra("selectedDistinctName", data.getString("selectedDistinctName"));
			intent.putExtra("selectedSchoolName", data.getString("selectedSchoolName"));
			setResult(RESULT_OK, intent);
			finish();
			// Set after finish, so the exit slides to the right.
			overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
	}
}
