/*
 * Validates a phone number and password, posts them to the login endpoint, and on success stores
 * the returned user bean, the phone and an MD5 of the password in shared preferences before
 * resetting the user in AppContext. A logout flag from the launching intent decides what happens
 * next: when it is set, success opens MainActivity and finishes this screen; otherwise the screen
 * simply goes back. The same flag is forwarded to registration. The forgotten-password link opens
 * an action sheet offering a web page or an external chat link.
 */
package cn.edu.allevio.gkzs.activity;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.activity.BrowserActivity;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.actionsheet.ActionSheet;
import cn.edu.allevio.calvin.prj.util.EncryptUtil;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.SharedPrefHelper;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.util.ServerConfig;

import com.alibaba.fastjson.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.login)
public class LoginActivity extends BaseActivity implements View.OnClickListener {
	@InjectView(R.id.login_submit)
	private TextView loginSubmit;
	@InjectView(R.id.register)
	private TextView register;
	@InjectView(R.id.login_tel)
	private EditText tel;
	@InjectView(R.id.login_passwd)
	private EditText passwd;
	@InjectView(R.id.forget_pwd)
	private TextView forgetPwd;
	/**
	 * True when this screen was opened with the logout extra; it defaults to false.
	 */
	private boolean logout;
	/**
	 * Kept in a field so the action-sheet item listener can dismiss the sheet after any row is
	 * picked, including unknown positions.
	 */
	private Dialog dlg;

	@Override
	public void initComponents() {
		logout = getIntent().getBooleanExtra("logout", false);

	}

	@Override
	public void initLiseners() {
		register.setOnClickListener(this);
		loginSubmit.setOnClickListener(this);
		forgetPwd.setOnClickListener(this);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// The slide-to-bottom exit animation is skipped on the logout path.
		if (!logout) {
			overridePendingTransition(0, R.anim.activity_out_to_bottom);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.forget_pwd:
			String[] choices = { "自助找回", "联系客服" };
			dlg = ActionSheet.show(this, "请选择", choices,
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							switch (position) {
							case 0:
								Intent intent = new Intent(
										LoginActivity.this,
										BrowserActivity.class);
								intent.putExtra("backBtnName", "登录");
								intent.putExtra("url", "http://server.app.example/");
								startActivity(intent);
								overridePendingTransition(
										R.anim.activity_in_from_right,
										R.anim.activity_out_to_left);
								break;
							case 1:
								// The chat URI is read from the server config key kfQQ, with the
								// literal string passed as the default value.
								Intent qqIntent = new Intent();
								qqIntent.setAction(Intent.ACTION_VIEW);
								qqIntent.setData(Uri.parse(ServerConfig
										.getInstance(LoginActivity.this)
										.getConverter()
										.getString("kfQQ",
												"mqqwpa://im/chat?chat_type=wpa&uin=123456789&version=1")));
								startActivity(qqIntent);
								break;
							default:
								break;
							}
							dlg.dismiss();
						}
					});
			break;
		case R.id.register:
			Intent intent = new Intent(this, RegisterActivity.class);
			intent.putExtra("backBtnName", "登录");
			// The registration screen receives the same logout flag this screen was opened with.
			intent.putExtra("logout", logout);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in_from_right,
					R.anim.activity_out_to_left);
			break;
		case R.id.login_submit:
			// The phone must be exactly 11 characters and the password at least 6. For example, a
			// 10-digit number fails with the first alert before the password is checked.
			if (StringUtil.isEmpty(tel) || tel.getText().toString().length() != 11) {
				alert("请输入11位电话号码");
			} else if (StringUtil.isEmpty(passwd)
					|| passwd.getText().toString().length() < 6) {
				alert("请输入6位以上密码");
			} else {
				RequestParams params = new RequestParams();
				params.put("bean.tel", tel);
				params.put("bean.passwd", EncryptUtil.getMD5(passwd));
				startLoading();
				AppClient.post(this, "user!login.json", params,
						new BaseResponseHandler(this) {
							@Override
							public void onSuccess(JSONObject response) {
								super.onSuccess(response);
								// The bean, phone and password hash saved here are what
								// MainActivity.onResume reads to log in again without user input.
								SharedPrefHelper.set(LoginActivity.this,
										"loginInfo",
										response.getJSONObject("bean"));
								SharedPrefHelper.set(LoginActivity.this,
										"loginTel", LoginActivity.this.tel.getText().toString());
								SharedPrefHelper.set(LoginActivity.this,
										"loginPwd",
										EncryptUtil.getMD5(LoginActivity.this.passwd.getText()
												.toString()));
								LoginActivity.this.toast("登录成功");
								// Called only after the three preference writes, so the new
								// loginInfo is already stored when the user is reset.
								AppContext.resetUser();
								// On the logout path a new MainActivity is started and this screen
								// is finished, instead of returning to the previous screen.
								if (LoginActivity.this.logout) {
									Intent intent = new Intent(
											LoginActivity.this,
											MainActivity.class);
									LoginActivity.this.startActivity(intent);
									LoginActivity.this.finish();
								} else {
									LoginActivity.this.onBackPressed();
								}
							}
						});
			}
			break;
		default:
			break;
		}
	}
}
