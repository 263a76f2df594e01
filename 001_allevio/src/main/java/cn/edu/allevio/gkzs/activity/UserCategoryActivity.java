/*
 * Lets the fragment or the 确定 button settle on a province. With selectType 1 it returns the
 * province at once; otherwise it asks for a subject in an action sheet and returns both. Both
 * paths go through save, which refuses while provinceId is 0. The result always carries provinceId
 * and provinceName, and subjectName only when a subject was picked. Leaving plays a slide-down
 * exit.
 */
package cn.edu.allevio.gkzs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.external.actionsheet.ActionSheet;
import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.fragment.UserCategoryFm;
import cn.edu.allevio.gkzs.model.SubjectCategory;
import cn.edu.allevio.gkzs.util.ProvinceUtil;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Picks a province (selectType=1) or a province and a subject, and returns provinceId,
 * provinceName and, unless selectType=1, subjectName (the label, e.g. "理科").
 */
@ContentView(R.layout.user_category_chooser)
public class UserCategoryActivity extends BaseActivity implements View.OnClickListener, UserCategoryFm.OnDataSelectedListener {
	@InjectView(R.id.header_back)
	private TextView backBtn;
	@InjectView(R.id.header_right)
	private TextView saveBtn;

	private UserCategoryFm fragment;
	private int selectType;
	private int provinceId;
	private String provinceName;
	private Dialog dlg;

	@Override
	public void initComponents() {
		selectType = getIntent().getIntExtra("selectType", 0);
		// The caller's province counts as chosen, so 确定 alone keeps it.
		provinceId = getIntent().getIntExtra("provinceId", 0);
		// 0 means the caller passed no province, so no name is looked up, and pressing 确定 then
		// shows 请选择省份.
		if (provinceId != 0) {
			provinceName = ProvinceUtil.getInstance(this).getProvinceName(provinceId);
		}
		showBackBtn();
		showTitle(selectType == 1 ? "选择省份" : "选择省份-分科");
		saveBtn.setVisibility(View.VISIBLE);
		saveBtn.setText("确定");
		fragment = (UserCategoryFm) getFragmentManager().findFragmentById(R.id.user_category_fm);
		fragment.setOnDataSelectedListener(this);
	}

	@Override
	public void initLiseners() {
		backBtn.setOnClickListener(this);
		saveBtn.setOnClickListener(this);
	}

	@Override
	public void onSelected(UserCategoryFm.DataType dataType) {
		// A pick in the fragment replaces the caller's province and goes straight on to save, so
		// 确定 need not be pressed.
		JsonConverter data = fragment.dataForActivity();
		provinceId = data.getInt("provinceId");
		provinceName = data.getString("provinceName");
		save();
	}

	private void save() {
		if (provinceId == 0) {
			toast("请选择省份");
		} else if (selectType == 1) {
			finishWithResult(null);
		} else {
			chooseSubject();
		}
	}

	private void chooseSubject() {
		// The four labels come from SubjectCategory in this order, and the sheet's position
		// indexes this array. For example, tapping the second row returns SCIENCE's label.
		final String[] subjects = { SubjectCategory.CULTURE.getCategory(), SubjectCategory.SCIENCE.getCategory(),
				SubjectCategory.COMPO.getCategory(), SubjectCategory.OTHER.getCategory() };
		dlg = ActionSheet.show(this, provinceName + " - 请选择分科", subjects, new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dlg.dismiss();
				finishWithResult(subjects[position]);
			}
		});
	}

	private void finishWithResult(String subjectName) {
		Intent data = new Intent();
		data.putExtra("provinceId", provinceId);
		data.putExtra("provinceName", provinceName);
		// subjectName is null only on the selectType 1 path, and then no subject key is put.
		if (subjectName != null) {
			data.putExtra("subjectName", subjectName);
		}
		setResult(RESULT_OK, data);
		finish();
		// An enter animation of 0 means none for the screen coming back, while this one slides
		// down out of view.
		overridePendingTransition(0, R.anim.activity_out_to_bottom);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(0, R.anim.activity_out_to_bottom);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			// The header back button goes through onBackPressed, so it gets the same slide-down
			// exit as the system back key.
			onBackPressed();
			break;
		case R.id.header_right:
			save();
			break;
		default:
			break;
		}
	}
}
