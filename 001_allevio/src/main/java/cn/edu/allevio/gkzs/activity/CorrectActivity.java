/*
 * Shows a form where the user reports a correction: the launching intent supplies a tip to display
 * and a detail value, and submitting posts both the detail and the typed text to the correct
 * endpoint. Success shows a thank-you toast and closes the screen through onBackPressed, so it
 * uses the same slide-to-bottom exit animation as the back button.
 */
package cn.edu.allevio.gkzs.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.system.AppContext;

import com.alibaba.fastjson.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.correct)
public class CorrectActivity extends BaseActivity implements
		View.OnClickListener {
	@InjectView(R.id.header_back)
	private TextView backBtn;
	@InjectView(R.id.correct_submit)
	private TextView submit;
	@InjectView(R.id.correct_content)
	private EditText content;
	@InjectView(R.id.correct_tip)
	private TextView tip;
	/**
	 * Value taken from the launching intent and sent back unchanged as bean.detail; it is null if
	 * the extra is absent.
	 */
	private String detail;

	@Override
	public void initComponents() {
		showBackBtn();
		showTitle("我要纠错");
		Intent intent = getIntent();
		tip.setText(intent.getStringExtra("tip"));
		detail = intent.getStringExtra("detail");
	}

	@Override
	public void initLiseners() {
		submit.setOnClickListener(this);
		backBtn.setOnClickListener(this);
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
			onBackPressed();
			break;
		case R.id.correct_submit:
			// With empty input, the field's hint is reused as the prompt and no request is sent.
			if (StringUtil.isEmpty(content)) {
				toast(content.getHint().toString());
			} else {
				RequestParams params = new RequestParams();
				params.put("bean.detail", detail);
				params.put("bean.content", content.getText().toString());
				// uid is added only when a user is logged in; anonymous reports are still posted
				// without it.
				if (AppContext.getCurrentUser() != null) {
					params.put("uid", AppContext.getCurrentUser().getId());
				}
				AppClient.post(this, "correct.json", params,
						new BaseResponseHandler(this) {
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								CorrectActivity.this.toast("提交成功，感谢您的帮助");
								CorrectActivity.this.onBackPressed();
							}
						});
			}
			break;
		default:
			break;
		}
	}
}
