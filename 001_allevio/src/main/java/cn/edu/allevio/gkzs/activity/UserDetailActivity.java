/*
 * Lets the logged-in user edit nickname, province, subject category and exam score, and saves them
 * to the server. initComponents copies the current user into the form and into the fields
 * provinceId and subjectCategory. The province screen's result and the subject sheet then
 * overwrite those fields, and submit reads the fields rather than the text views. A successful
 * save writes the returned user back to the loginInfo pref and leaves the screen.
 */
package cn.edu.allevio.gkzs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.actionsheet.ActionSheet;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.SharedPrefHelper;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.UserBean;
import cn.edu.allevio.gkzs.model.SubjectCategory;
import cn.edu.allevio.gkzs.system.AppContext;

import com.alibaba.fastjson.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Edits the logged-in user's nickname, province, subject and score.
 */
@ContentView(R.layout.user_detail)
public class UserDetailActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.userdetail_nickname)
	private EditText nickname;
	@InjectView(R.id.userdetail_area)
	private TextView area;
	@InjectView(R.id.userdetail_subject)
	private TextView subject;
	@InjectView(R.id.userdetail_score)
	private EditText score;
	@InjectView(R.id.userdetail_submit)
	private TextView submit;

	private UserBean user;
	/**
	 * 0 while no province is chosen. The area box then stays blank, and no provinceId extra is
	 * sent to the picker.
	 */
	private int provinceId;
	private SubjectCategory subjectCategory;
	/**
	 * Kept in a field so the sheet's item listener can dismiss the dialog it belongs to.
	 */
	private Dialog dlg;

	@Override
	public void initComponents() {
		showBackBtn();
		showTitle(getString(R.string.userinfo));

		user = AppContext.getCurrentUser();
		nickname.setText(user.getNickname());
		provinceId = user.getProvinceId();
		if (provinceId != 0) {
			area.setText(user.getProvinceName());
		}
		subjectCategory = user.getSubjectCategory();
		if (subjectCategory != SubjectCategory.NONE) {
			subject.setText(subjectCategory.getCategory());
		}
		if (user.getScore() > 0) {
			score.setText(String.valueOf(user.getScore()));
		}
	}

	@Override
	public void initLiseners() {
		// The picker boxes take focus on the first tap, so focus counts as a tap.
		View.OnFocusChangeListener pickOnFocus = new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) v.performClick();
			}
		};
		area.setOnFocusChangeListener(pickOnFocus);
		subject.setOnFocusChangeListener(pickOnFocus);
		area.setOnClickListener(this);
		subject.setOnClickListener(this);
		submit.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userdetail_area:
			Intent intent = new Intent(this, UserCategoryActivity.class);
			intent.putExtra("backBtnName", getString(R.string.userinfo));
			intent.putExtra("selectType", 1);
			if (provinceId != 0) {
				intent.putExtra("provinceId", provinceId);
			}
			// 10001 is the request code onActivityResult checks. A result under any other code, or
			// a cancelled pick, leaves the province as it was.
			startActivityForResult(intent, 10001);
			overridePendingTransition(R.anim.activity_in_from_bottom, 0);
			break;
		case R.id.userdetail_subject:
			final String[] subjects = { SubjectCategory.CULTURE.getCategory(), SubjectCategory.SCIENCE.getCategory(),
					SubjectCategory.COMPO.getCategory(), SubjectCategory.OTHER.getCategory() };
			dlg = ActionSheet.show(this, "请选择分科", subjects, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					dlg.dismiss();
					// The tapped label is mapped back to its enum constant, so this label array
					// and SubjectCategory.getCategory must agree on every label.
					subjectCategory = SubjectCategory.getCategory(subjects[position]);
					subject.setText(subjects[position]);
				}
			});
			break;
		case R.id.userdetail_submit:
			submit();
			break;
		default:
			break;
		}
	}

	private void submit() {
		if (StringUtil.isEmpty(score)) {
			alert(getString(R.string.userdetail_score));
			return;
		}
		int scoreValue;
		try {
			scoreValue = Integer.parseInt(score.getText().toString().trim());
		} catch (NumberFormatException e) {
			// Text that is not a whole number becomes -1, so the range check below rejects it with
			// the same warning.
			scoreValue = -1;
		}
		// Accepts 0 to 750 inclusive. " 600 " trims to 600 and passes, while "751" or "abc" shows
		// the warning and sends nothing.
		if (scoreValue < 0 || scoreValue > 750) {
			alert(getString(R.string.userdetail_warn));
			return;
		}

		RequestParams params = new RequestParams();
		params.put("bean.nickname", nickname);
		params.put("bean.provinceId", provinceId);
		// Sent as the enum's name; it is NONE when the user had no subject and picked none here.
		params.put("bean.subjectCategory", subjectCategory.name());
		params.put("bean.score", scoreValue);
		startLoading();
		// A POST whose _method=PUT query marks it as an update of user {id}; for example, id 42
		// gives user/42.json?_method=PUT.
		AppClient.post(this, String.format("user/%d.json?_method=PUT", user.getId()), params,
				new BaseResponseHandler(this) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						// Stores the bean the server returned rather than the submitted values. It
						// then calls AppContext.resetUser before leaving through onBackPressed, so
						// the exit animation matches the back key's.
						SharedPrefHelper.set(UserDetailActivity.this, "loginInfo", response.getJSONObject("bean"));
						AppContext.resetUser();
						toast("保存成功");
						UserDetailActivity.this.onBackPressed();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == 10001) {
			provinceId = data.getIntExtra("provinceId", 0);
			area.setText(data.getStringExtra("provinceName"));
		}
	}
}
