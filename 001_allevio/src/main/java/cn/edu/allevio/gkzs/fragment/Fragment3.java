/*
 * Shows the user card and the settings rows, switching between logged-in and logged-out layouts.
 * refresh decides which rows show and fills the card from AppContext's current user. It runs at
 * setup, on resume and whenever the tab is shown again. onClick opens the edit, coin and product
 * screens through open, web pages through openBrowser, and toggles push, shares, clears image
 * caches or logs out. Logging out removes the stored login prefs, then starts the login screen and
 * finishes the host activity.
 */
package cn.edu.allevio.gkzs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BrowserActivity;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.calvin.prj.util.JPushUtil;
import cn.edu.allevio.calvin.prj.util.SharedPrefHelper;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.LoginActivity;
import cn.edu.allevio.gkzs.activity.MoneyActivity;
import cn.edu.allevio.gkzs.activity.ProductActivity;
import cn.edu.allevio.gkzs.activity.UserDetailActivity;
import cn.edu.allevio.gkzs.bean.UserBean;
import cn.edu.allevio.gkzs.model.SubjectCategory;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.util.LocalConfig;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import roboguice.inject.InjectView;

/**
 * Tab 3: the user's card and settings. Login happens in other screens, so the card is refreshed
 * whenever this tab comes back.
 */
public class Fragment3 extends BaseFragment implements View.OnClickListener {
	@InjectView(R.id.userdetail)
	private RelativeLayout userDetailLayout;
	@InjectView(R.id.userdetail_tel)
	private TextView detailTel;
	@InjectView(R.id.userdetail_basic)
	private TextView detailBasic;
	@InjectView(R.id.userinfo)
	private RelativeLayout userInfoLayout;
	@InjectView(R.id.moneyLayout)
	private RelativeLayout moneyLayout;
	@InjectView(R.id.userdetail_money)
	private TextView money;
	@InjectView(R.id.productLayout)
	private RelativeLayout productLayout;
	@InjectView(R.id.allowPush)
	private RelativeLayout pushLayout;
	@InjectView(R.id.allowPushImg)
	private ImageView allowPushImg;
	@InjectView(R.id.inviteLayout)
	private RelativeLayout inviteLayout;
	@InjectView(R.id.corpLayout)
	private RelativeLayout corpLayout;
	@InjectView(R.id.adviceLayout)
	private RelativeLayout adviceLayout;
	@InjectView(R.id.helpLayout)
	private RelativeLayout helpLayout;
	@InjectView(R.id.clearLayout)
	private RelativeLayout clearLayout;
	@InjectView(R.id.quitLayout)
	private RelativeLayout quitLayout;
	@InjectView(R.id.loginLayout)
	private RelativeLayout loginLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment3, container, false);
	}

	@Override
	protected void initComponents() {
		refresh();
	}

	@Override
	protected void initListeners() {
		userDetailLayout.setOnClickListener(this);
		userInfoLayout.setOnClickListener(this);
		moneyLayout.setOnClickListener(this);
		productLayout.setOnClickListener(this);
		pushLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		corpLayout.setOnClickListener(this);
		adviceLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		clearLayout.setOnClickListener(this);
		quitLayout.setOnClickListener(this);
		loginLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			refresh();
		}
	}

	/**
	 * Logged out: only the login row. Logged in: the card (masked tel, province/subject/score),
	 * the coin balance and the rows that need a user.
	 */
	private void refresh() {
		UserBean user = AppContext.getCurrentUser();
		// The user rows share one visibility, and the login row takes the opposite. Rows not
		// listed here (push, invite, cooperation, advice, help, clear) show in both states.
		int userRows = user == null ? View.GONE : View.VISIBLE;
		userDetailLayout.setVisibility(userRows);
		userInfoLayout.setVisibility(userRows);
		moneyLayout.setVisibility(userRows);
		productLayout.setVisibility(userRows);
		quitLayout.setVisibility(userRows);
		loginLayout.setVisibility(user == null ? View.VISIBLE : View.GONE);

		if (user != null) {
			// The phone number is shown through StringUtil.fuzzyTel, not as stored.
			detailTel.setText(StringUtil.fuzzyTel(user.getTel()));
			String province = StringUtil.isEmpty(user.getProvinceName()) ? "未选省份" : user.getProvinceName();
			String subject = user.getSubjectCategory() == SubjectCategory.NONE ? "未选分科" : user.getSubjectCategory().getCategory();
			// Each unset part gets a placeholder. A user with no province, subject NONE and score
			// 0 reads "未选省份 未选分科 未填分数"; with score 612 the last part becomes "612分".
			String score = user.getScore() > 0 ? user.getScore() + "分" : "未填分数";
			detailBasic.setText(province + " " + subject + " " + score);
			money.setText(String.valueOf(user.getMoney()));
		}
		// Runs whether or not someone is logged in, because the push row shows in both states.
		showAllowPush();
	}

	private void showAllowPush() {
		allowPushImg.setImageResource(LocalConfig.getInstance(null).isAllowPush()
				? R.drawable.circle_checked : R.drawable.circle);
	}

	/**
	 * Opens a screen of this app with this tab's title as backBtnName and the right-to-left slide.
	 */
	private void open(Class<?> cls) {
		Intent intent = new Intent(attachedActivity, cls);
		intent.putExtra("backBtnName", getResources().getString(R.string.nav3_text));
		startActivity(intent);
		attachedActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
	}

	/**
	 * Opens the in-app browser on the given page, with this tab's title as backBtnName.
	 */
	private void openBrowser(String title, String url) {
		Intent intent = new Intent(attachedActivity, BrowserActivity.class);
		intent.putExtra("backBtnName", getResources().getString(R.string.nav3_text));
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		startActivity(intent);
		attachedActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.userdetail:
		// The card and the info row lead to the same edit screen.
		case R.id.userinfo:
			open(UserDetailActivity.class);
			break;
		case R.id.moneyLayout:
			open(MoneyActivity.class);
			break;
		case R.id.productLayout:
			open(ProductActivity.class);
			break;
		case R.id.allowPush:
			LocalConfig config = LocalConfig.getInstance(null);
			// The flipped value is persisted before the push service is resumed or stopped. The
			// toast and icon then follow the saved value.
			config.setAllowPush(!config.isAllowPush());
			config.persist();
			if (config.isAllowPush()) {
				JPushUtil.resume();
				attachedActivity.toast("已开启消息推送");
			} else {
				JPushUtil.stop();
				attachedActivity.toast("已关闭消息推送");
			}
			// Redraws only the icon; the rest of the card is left as it is.
			showAllowPush();
			break;
		case R.id.inviteLayout:
			UMSocialService controller = UMServiceFactory.getUMSocialService("com.umeng.share");
			// The shared text is built from the app name resource plus a fixed page address.
			controller.setShareContent("选大学、填志愿，就用" + getResources().getString(R.string.app_name) + "：http://www.app.example/");
			controller.openShare(attachedActivity, false);
			break;
		case R.id.adviceLayout:
			new FeedbackAgent(attachedActivity).startFeedbackActivity();
			break;
		case R.id.helpLayout:
			openBrowser(getResources().getString(R.string.help), "http://www.app.example/help.html");
			break;
		case R.id.corpLayout:
			openBrowser(getResources().getString(R.string.cooperation), "http://www.app.example/cooperation.html");
			break;
		case R.id.clearLayout:
			ImageLoader.getInstance().clearMemoryCache();
			// Both the memory and the disk image caches are cleared; other stored data is kept.
			ImageLoader.getInstance().clearDiskCache();
			attachedActivity.toast("缓存已清除");
			break;
		case R.id.quitLayout:
			// Removes loginInfo, which UserDetailActivity writes after a save, along with the
			// saved phone and password. The cached user is then reset, so the login screen opens
			// with no user set.
			SharedPrefHelper.remove(attachedActivity, "loginInfo");
			SharedPrefHelper.remove(attachedActivity, "loginTel");
			SharedPrefHelper.remove(attachedActivity, "loginPwd");
			AppContext.resetUser();
			Intent intent = new Intent(attachedActivity, LoginActivity.class);
			intent.putExtra("logout", true);
			startActivity(intent);
			// LoginActivity starts a new MainActivity after the next login.
			attachedActivity.finish();
			break;
		case R.id.loginLayout:
			// Shown only while logged out, so this path never runs with a current user.
			triggerLogin();
			break;
		default:
			break;
		}
	}
}
