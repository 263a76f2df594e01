/*
 * Main shell with four bottom-nav tabs. Each tab is backed by a fragment that is created by
 * reflection on first use, added once, and then hidden or shown. On start it fetches server config
 * into ServerConfig, builds the tabs, shows tab 0, and two seconds later reads the androidUpdate
 * flag to decide whether to run an update check. Each onResume logs in again in the background
 * with the phone and password hash saved by LoginActivity, then refreshes or clears the stored
 * login. Leaving requires confirmation, and onDestroy persists both config singletons before
 * clearing GkzsLayout.
 */
package cn.edu.allevio.gkzs.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.activity.BrowserActivity;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.dialog.ConfirmDialog;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.calvin.prj.util.JsonConverter;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.SharedPrefHelper;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.av.GkzsLayout;
import cn.edu.allevio.gkzs.fragment.Fragment0;
import cn.edu.allevio.gkzs.fragment.Fragment1;
import cn.edu.allevio.gkzs.fragment.Fragment2;
import cn.edu.allevio.gkzs.fragment.Fragment3;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.util.LocalConfig;
import cn.edu.allevio.gkzs.util.ServerConfig;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.umeng.update.UmengUpdateAgent;

import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.ContentView;

@ContentView(R.layout.main)
public class MainActivity extends BaseActivity implements View.OnClickListener {
	private int[] navId = { R.id.nav0, R.id.nav1, R.id.nav2, R.id.nav3 };
	/**
	 * Holds two drawables per tab: the normal icon at 2*i and the selected icon at 2*i+1. For tab
	 * 2 these are indices 4 and 5.
	 */
	private int[] navImg = { R.drawable.nav0_normal, R.drawable.nav0_selected,
			R.drawable.nav1_normal, R.drawable.nav1_selected,
			R.drawable.nav2_normal, R.drawable.nav2_selected,
			R.drawable.nav3_normal, R.drawable.nav3_selected };
	private TextView[] nav = new TextView[4];
	private int[] navTitle = { R.string.nav0_text, R.string.nav1_text,
			R.string.nav2_text, R.string.nav3_text };
	/**
	 * -1 means no tab has been shown yet.
	 */
	private int currentTabIndex = -1;
	private Class[] fragmentClass = { Fragment0.class, Fragment1.class,
			Fragment2.class, Fragment3.class };
	private BaseFragment[] fragments = new BaseFragment[4];

	@Override
	public void onBackPressed() {
		// Back is intercepted here: the activity ends only when the confirm button is pressed.
		// That button calls the superclass back handling directly, so the dialog is not shown
		// again.
		final ConfirmDialog dialog = new ConfirmDialog(this,
				"您确认要退出吗?");
		dialog.show();
		dialog.setButton("是的", "再看看");
		dialog.setListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				MainActivity.super.onBackPressed();
			}
		}, null);
	}

	private void refreshConfig() {
		AppClient.get(this, "config.json", null, new BaseResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// The list holds name/value pairs that are flattened into one object. For example,
				// {name:a,value:1} and {name:b,value:2} become {a:1,b:2}. The whole converter is
				// then replaced, not merged.
				JSONArray array = response.getJSONArray("list");
				JSONObject configValues = new JSONObject();
				for (int i = 0; i < array.size(); i++) {
					JSONObject entry = array.getJSONObject(i);
					configValues.put(entry.getString("name"), entry.getString("value"));
				}
				ServerConfig.getInstance(null).setConverter(
						new JsonConverter(configValues));
			}
		});
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < nav.length; i++) {
			if (nav[i] == v) {
				switchTab(i);
			}
		}
	}

	@Override
	public void initComponents() {
		// The delayed update check below reads the same ServerConfig converter that this request
		// replaces on success.
		refreshConfig();
		for (int i = 0; i < navId.length; i++) {
			nav[i] = (TextView) findViewById(navId[i]);
		}
		switchTab(0);
		final Timer timer = new Timer();
		// Runs once on the Timer's own thread after 2000 ms, and cancel ends that thread. Any
		// exception from reading the flag or from the update call is swallowed, so the check is
		// skipped in that case.
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				timer.cancel();
				UmengUpdateAgent.setUpdateOnlyWifi(false);
				UmengUpdateAgent.setDeltaUpdate(false);
				try {
					if (ServerConfig.getInstance(null).getConverter()
							.getBoolean("androidUpdate")) {
						UmengUpdateAgent.update(MainActivity.this);
					}
				} catch (Exception e) {
				}
			}
		}, 2000);
	}

	@Override
	protected void onResume() {
		super.onResume();
		String tel = SharedPrefHelper.get(this, "loginTel", null);
		String passwd = SharedPrefHelper.get(this, "loginPwd", null);
		// Both saved values must be present. The password sent is the MD5 already stored at login,
		// so it is not hashed again here.
		if (!StringUtil.isEmpty(tel) && !StringUtil.isEmpty(passwd)) {
			RequestParams params = new RequestParams();
			params.put("bean.tel", tel);
			params.put("bean.passwd", passwd);
			AppClient.post(this, "user!login.json", params,
					new BaseResponseHandler(this) {
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							// A response without bean removes all three saved login keys, so later
							// resumes send no login request until the user logs in again.
							if (response.containsKey("bean")) {
								SharedPrefHelper.set(MainActivity.this,
										"loginInfo",
										response.getJSONObject("bean"));
							} else {
								SharedPrefHelper.remove(MainActivity.this,
										"loginInfo");
								SharedPrefHelper.remove(MainActivity.this,
										"loginTel");
								SharedPrefHelper.remove(MainActivity.this,
										"loginPwd");
							}
							AppContext.resetUser();
						}
					});
		}
	}

	@Override
	protected void onDestroy() {
		// Both configs are written before super.onDestroy runs.
		LocalConfig.getInstance(null).persist();
		ServerConfig.getInstance(null).persist();
		GkzsLayout.clear();
		super.onDestroy();
	}

	/**
	 * Uses the same lazy fragment scheme as ExploreCollegeActivity and also updates the title and
	 * the nav icons.
	 */
	private void switchTab(int targetTab) {
		if (targetTab < 0 || targetTab >= nav.length
				|| targetTab == currentTabIndex) {
			return;
		}
		FragmentManager fm = this.getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();

		if (fragments[targetTab] == null) {
			try {
				fragments[targetTab] = (BaseFragment) fragmentClass[targetTab]
						.newInstance();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			transaction.add(R.id.mainContent, fragments[targetTab],
					String.valueOf(targetTab));
		}
		if (currentTabIndex > -1) {
			transaction.hide(fragments[currentTabIndex]);
		} else {
			// On the first call there is nothing to hide; setting 0 gives the icon and colour
			// reset below a valid index.
			currentTabIndex = 0;
		}
		transaction.show(fragments[targetTab]);
		transaction.commit();

		showTitle(getResources().getString(navTitle[targetTab]));

		nav[currentTabIndex].setTextColor(getResources().getColor(
				R.color.nav_normal));
		// The previous tab gets its normal icon and the target gets its selected one, using the
		// paired layout of navImg.
		nav[currentTabIndex].setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(navImg[currentTabIndex * 2]), null,
				null);

		nav[targetTab].setTextColor(getResources().getColor(R.color.nav_active));
		nav[targetTab].setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(navImg[targetTab * 2 + 1]), null,
				null);

		currentTabIndex = targetTab;
	}

	@Override
	public void initLiseners() {
		for (int i = 0; i < nav.length; i++) {
			nav[i].setOnClickListener(this);
		}
		helpTip();
	}

	private void helpTip() {
		// The flag is written before the dialog is shown, so the help prompt appears only while
		// the key is unset, whichever button is pressed.
		String lookHelp = SharedPrefHelper.get(this, "lookHelp", null);
		if (StringUtil.isEmpty(lookHelp)) {
			SharedPrefHelper.set(this, "lookHelp", "ok");
			final ConfirmDialog dialog = new ConfirmDialog(this,
					"是否查看使用帮助");
			dialog.show();
			dialog.setButton("好的", "先逛逛");
			dialog.setListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					Intent intent = new Intent(MainActivity.this,
							BrowserActivity.class);
					intent.putExtra("backBtnName", "高校");
					intent.putExtra("title", "使用帮助");
					intent.putExtra("url", "http://www.app.example/help.html");
					startActivity(intent);
					overridePendingTransition(R.anim.activity_in_from_right,
							R.anim.activity_out_to_left);
				}
			}, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
	}
}
