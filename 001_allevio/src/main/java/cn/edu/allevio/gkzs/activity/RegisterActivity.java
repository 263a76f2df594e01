/*
 * Checks the form on the client, then makes one of two server calls: one asks for a code to be
 * sent to the tel, the other registers. When registration succeeds, the handler stores the
 * returned user object, the tel and the password's MD5 in shared preferences and resets
 * AppContext's user. It then closes any open LoginActivity and this screen. The provision tick is
 * a local flag switched by its image, and registration is refused until it is set.
 */
package cn.edu.allevio.gkzs.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.activity.BrowserActivity;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.util.EncryptUtil;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.SharedPrefHelper;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.system.AppManager;

import com.alibaba.fastjson.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * Registration with the tel, a password and the code the server sends to the tel. A registered
 * user is logged in right away, as LoginActivity does it.
 */
@ContentView(R.layout.register)
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.register_tel)
	private EditText tel;
	@InjectView(R.id.register_passwd)
	private EditText passwd;
	@InjectView(R.id.register_code)
	private EditText code;
	@InjectView(R.id.register_code_btn)
	private Button codeBtn;
	@InjectView(R.id.register_check)
	private ImageView provisionCheck;
	@InjectView(R.id.register_provision)
	private TextView provision;
	@InjectView(R.id.register_submit)
	private Button registerSubmit;
	/** Whether the user ticked the provision; nobody agrees by default. */
	private boolean provisionChecked = false;

	@Override
	public void initComponents() {
		showBackBtn();
		showTitle(getString(R.string.register));
	}

	@Override
	public void initLiseners() {
		codeBtn.setOnClickListener(this);
		provisionCheck.setOnClickListener(this);
		provision.setOnClickListener(this);
		registerSubmit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_code_btn:
			// Only the length is checked: the tel must be exactly 11 characters, so a 10-digit
			// number is refused before any request.
			if (StringUtil.isEmpty(tel) || tel.getText().toString().length() != 11) {
				alert("请输入11位电话号码");
			} else {
				RequestParams params = new RequestParams();
				params.put("bean.tel", tel);
				startLoading();
				AppClient.post(this, "user!code.json", params,
						new BaseResponseHandler(this) {
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								RegisterActivity.this.toast("验证码已发送");
							}
						});
			}
			break;
		case R.id.register_check:
			// Each tap flips the flag and swaps the image between circle_checked and circle, so
			// the image shows the current state.
			provisionChecked = !provisionChecked;
			provisionCheck.setImageResource(provisionChecked ? R.drawable.circle_checked
					: R.drawable.circle);
			break;
		case R.id.register_provision:
			// Opens the agreement page in BrowserActivity, passing the back-button label, the
			// title and the address as extras, with a slide-in-from-right animation.
			Intent intent = new Intent(this, BrowserActivity.class);
			intent.putExtra(BACK_BTN_NAME, getString(R.string.register));
			intent.putExtra(TITLE, "用户协议");
			intent.putExtra(URL, "http://www.app.example/provision.html");
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in_from_right,
					R.anim.activity_out_to_left);
			break;
		case R.id.register_submit:
			// The checks run in this order and stop at the first failure: tel length, a password
			// of at least 6 characters, a non-empty code, then the ticked provision. For example,
			// a 5-character password shows the password alert even when the code is also empty.
			if (StringUtil.isEmpty(tel) || tel.getText().toString().length() != 11) {
				alert("请输入11位电话号码");
			} else if (StringUtil.isEmpty(passwd)
					|| passwd.getText().toString().length() < 6) {
				alert("请输入6位以上密码");
			} else if (StringUtil.isEmpty(code)) {
				toast("请输入验证码");
			} else if (!provisionChecked) {
				toast("请先阅读并同意用户协议");
			} else {
				RequestParams params = new RequestParams();
				params.put("bean.tel", tel);
				// Only the password's MD5 hex is sent. The same digest is saved as loginPwd below,
				// so the sent value and the stored value match.
				params.put("bean.passwd", EncryptUtil.getMD5(passwd));
				params.put("code", code);
				startLoading();
				AppClient.post(this, "user!register.json", params,
						new BaseResponseHandler(this) {
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								// The user object comes from the response's "bean" key and is
								// saved whole under loginInfo.
								SharedPrefHelper.set(RegisterActivity.this,
										"loginInfo",
										response.getJSONObject("bean"));
								SharedPrefHelper.set(RegisterActivity.this,
										"loginTel", RegisterActivity.this.tel.getText().toString());
								SharedPrefHelper.set(RegisterActivity.this,
										"loginPwd",
										EncryptUtil.getMD5(RegisterActivity.this.passwd.getText()
												.toString()));
								RegisterActivity.this.toast("注册成功");
								AppContext.resetUser();
								// Logged in now, so the login screen under this one closes too; the one
								// that 退出登录 opened left no screen under it, so the main screen opens.
								if (RegisterActivity.this.getIntent().getBooleanExtra("logout", false)) {
									Intent intent = new Intent(RegisterActivity.this,
											MainActivity.class);
									RegisterActivity.this.startActivity(intent);
								}
								AppManager.getAppManager().finishActivity(LoginActivity.class);
								RegisterActivity.this.finish();
								// The transition is set after finish, so this screen leaves with a
								// left-in, right-out slide.
								RegisterActivity.this.overridePendingTransition(
										R.anim.activity_in_from_left,
										R.anim.activity_out_to_right);
							}
						});
			}
			break;
		default:
			break;
		}
	}
}
