/*
 * Base for the app's screens. onCreate sets TAG, registers the activity with AppManager and runs
 * the subclass hooks, components before listeners; onDestroy hides the spinner and dialog and
 * unregisters the activity. Subclasses call the header helpers against views their layout must
 * contain. AppClient and BaseResponseHandler also drive the spinner, alert and toast helpers.
 * Resume, pause and activity results are forwarded to the analytics, push and share SDKs.
 */
package cn.edu.allevio.calvin.prj.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.i.IBaseActivity;
import cn.edu.allevio.calvin.prj.external.dialog.AlertDialog;
import cn.edu.allevio.calvin.prj.external.progresshud.ProgressHUD;
import cn.edu.allevio.calvin.prj.external.toast.DataToast;
import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.LoginActivity;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.system.AppManager;
import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSONObject;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.sso.UMSsoHandler;

import roboguice.activity.RoboActivity;

public abstract class BaseActivity extends RoboActivity implements
		IBaseActivity {
	public final static String BACK_BTN_NAME = "backBtnName";
	public final static String TITLE = "title";
	public final static String URL = "url";

	/**
	 * Both are created on first use and reused afterwards, so at most one of each exists per
	 * activity; onDestroy dismisses both.
	 */
	private AlertDialog alert;
	private ProgressHUD loadingHud;

	/**
	 * Left null here; subclasses fill it, and dataForFragment returns null until they do.
	 */
	protected JSONObject openData;
	protected String TAG = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TAG = this.getClass().getName();
		AppManager.getAppManager().addActivity(this);
		initAll();
	}

	public JsonConverter dataForFragment() {
		return openData == null ? null : new JsonConverter(openData);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// 停止动画
		stopLoading();

		if (alert != null) {
			try {
				// Dismiss failures are swallowed so teardown still goes on to remove the activity
				// from AppManager.
				alert.dismiss();
			} catch (Exception e) {
			}
		}

		AppManager.getAppManager().finishActivity(this);
	}

	protected void initAll() {

		initComponents();
		initLiseners();
	}

	public void showTitle(String title) {
		TextView tv = (TextView) findViewById(R.id.header_title);
		tv.setVisibility(View.VISIBLE);
		tv.setText(title);
	}


	/**
	 * 加载旋转圈
	 */
	public void startLoading() {
		// The first call creates and shows the spinner; later calls re-show the same one, and a
		// call while it is visible does nothing.
		if (loadingHud == null) {
			try {
				loadingHud = ProgressHUD.show(this, "拼命加载中...", true, null);
			} catch (Exception e) {
			}
		} else if (!loadingHud.isShowing())
			try {
				loadingHud.show();
			} catch (Exception e) {
			}
	}

	public void stopLoading() {
		if (loadingHud != null && loadingHud.isShowing()) {
			try {
				loadingHud.dismiss();
			} catch (Exception e) {
			}
		}
	}


	protected void showBackBtn() {
		TextView backBtn = (TextView) findViewById(R.id.header_back);
		backBtn.setVisibility(View.VISIBLE);

		String btnName = getIntent().getStringExtra(BACK_BTN_NAME);
		if (!StringUtil.isEmpty(btnName)) {
			// Names over six characters keep their first five plus "..": "Favorites" (9) shows
			// "Favor..", while a six-character name shows whole. An empty or missing extra leaves
			// the layout's own text.
			if (btnName.length() > 6) {
				backBtn.setText(btnName.subSequence(0, 5) + "..");
			} else {
				backBtn.setText(btnName);
			}
		}

		backBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				BaseActivity.this.finish();
				overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
			}
		});
	}

	/**
	 * 未登录显示提示, 已登录隐藏提示
	 */
	protected void supportLogin(String hint) {
		Button loginWarn = (Button) findViewById(R.id.login_warn);
		if (hint != null)
			loginWarn.setText(hint);

		// Checked once per call; after the user logs in, the caller must call this again to hide
		// the warning.
		if (AppContext.getCurrentUser() == null) {
			loginWarn.setVisibility(View.VISIBLE);
			loginWarn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(BaseActivity.this, LoginActivity.class);
					startActivity(intent);
					BaseActivity.this.overridePendingTransition(R.anim.activity_in_from_bottom, 0);
				}
			});
		} else {
			loginWarn.setVisibility(View.GONE);
		}
	}

	protected void showMoreBtn() {
		TextView moreBtn = (TextView) findViewById(R.id.header_more);
		moreBtn.setVisibility(View.VISIBLE);
		// The subclass must implement View.OnClickListener, or this cast throws
		// ClassCastException.
		moreBtn.setOnClickListener((View.OnClickListener) this);
	}

	/*
	Dialog
	 */
	public void alert(String msg) {
		if (alert != null) {
			alert.setMessage(msg);
		} else {
			// One dialog is reused; a later alert only swaps its message.
			alert = new AlertDialog(this, msg);
		}

		// If the dialog cannot be shown, the message falls back to a toast; both failures are
		// swallowed.
		try {
			alert.show();
		} catch (Exception e) {
			try {
				toast(msg);
			} catch (Exception ex) {
			}
		}
	}

	public void toast(String msg) {
		try {
			DataToast.makeText(this, msg).show();
		} catch (Exception e) {
		}
	}

	/*
	 * 友盟分析
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		JPushInterface.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		JPushInterface.onPause(this);
	}

	/*
	 * 分享回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Looks up the share service's single-sign-on handler for this request code; results that
		// no handler claims are ignored here.
		UMSsoHandler ssoHandler = UMServiceFactory
				.getUMSocialService("com.umeng.share").getConfig()
				.getSsoHandler(requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
