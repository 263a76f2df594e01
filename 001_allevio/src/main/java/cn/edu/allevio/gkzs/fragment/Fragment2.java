/*
 * Shows a tab of four rows, plus an unread-message badge on the message row. loadUnread asks the
 * server for the count each time the tab resumes or is shown again after being hidden. Without a
 * logged-in user it skips the request and hides the badge. onClick sends the colleges and message
 * rows to login when nobody is logged in, and opens the score screen or the offers wall without a
 * check.
 */
package cn.edu.allevio.gkzs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.ExploreCollegeActivity;
import cn.edu.allevio.gkzs.activity.ProvinceScoreActivity;
import cn.edu.allevio.gkzs.activity.PushActivity;
import cn.edu.allevio.gkzs.system.AppContext;

import com.alibaba.fastjson.JSONObject;

import net.youmi.android.offers.OffersManager;

import roboguice.inject.InjectView;

/**
 * Tab 2: 历年批次线, my colleges, the message box with its unread count, and the app list.
 */
public class Fragment2 extends BaseFragment implements View.OnClickListener {
	@InjectView(R.id.scoreLayout)
	private RelativeLayout scoreLayout;
	@InjectView(R.id.subscribeLayout)
	private RelativeLayout subscribeLayout;
	@InjectView(R.id.unread)
	private TextView unread;
	@InjectView(R.id.collegesLayout)
	private RelativeLayout collegesLayout;
	@InjectView(R.id.appListLayout)
	private RelativeLayout appListLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment2, container, false);
	}

	@Override
	protected void initComponents() {
		// Hidden until a count greater than 0 arrives, so no stale number shows before the first
		// reply.
		unread.setVisibility(View.GONE);
	}

	@Override
	protected void initListeners() {
		scoreLayout.setOnClickListener(this);
		subscribeLayout.setOnClickListener(this);
		collegesLayout.setOnClickListener(this);
		appListLayout.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		loadUnread();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		// A tab that is shown after being hidden gets this call rather than onResume, so the count
		// is refreshed here as well.
		super.onHiddenChanged(hidden);
		if (!hidden) {
			loadUnread();
		}
	}

	/**
	 * Shows the session user's unread message count; hidden when it is 0 or nobody is logged in.
	 */
	private void loadUnread() {
		// No request is made while logged out.
		if (AppContext.getCurrentUser() == null) {
			unread.setVisibility(View.GONE);
			return;
		}
		AppClient.get(attachedActivity, "usermessagebox!count.json", null, new BaseResponseHandler(attachedActivity) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// getIntValue gives 0 when the key is absent, which hides the badge. For example,
				// count 3 shows "3", and 0 hides it.
				int count = response.getIntValue("count");
				if (count > 0) {
					unread.setText(String.valueOf(count));
					unread.setVisibility(View.VISIBLE);
				} else {
					unread.setVisibility(View.GONE);
				}
			}

			@Override
			public boolean onFailure(JSONObject response) {
				// Only the badge depends on it, so a refused count just hides the badge.
				unread.setVisibility(View.GONE);
				return true;
			}
		});
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// My colleges and the message box show the session user's rows: logged out, they ask for a
		// login first (the server session of a user who quit may still be alive).
		if ((v.getId() == R.id.collegesLayout || v.getId() == R.id.subscribeLayout)
				&& AppContext.getCurrentUser() == null) {
			triggerLogin();
			return;
		}
		switch (v.getId()) {
		case R.id.scoreLayout:
			intent = new Intent(attachedActivity, ProvinceScoreActivity.class);
			// Each screen opened from this tab receives the tab's title as backBtnName, and each
			// uses the same slide-in from the right.
			intent.putExtra("backBtnName", getResources().getString(R.string.nav2_text));
			startActivity(intent);
			attachedActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			break;
		case R.id.collegesLayout:
			intent = new Intent(attachedActivity, ExploreCollegeActivity.class);
			intent.putExtra("backBtnName", getResources().getString(R.string.nav2_text));
			startActivity(intent);
			attachedActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			break;
		case R.id.subscribeLayout:
			intent = new Intent(attachedActivity, PushActivity.class);
			intent.putExtra("backBtnName", getResources().getString(R.string.nav2_text));
			startActivity(intent);
			attachedActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			break;
		case R.id.appListLayout:
			// Opens without a login check, unlike the two guarded rows.
			OffersManager.getInstance(attachedActivity).showOffersWall();
			break;
		default:
			break;
		}
	}
}
