/*
 * Lists the colleges the current user has applied to, loaded once from userdelivercollege.json
 * during component setup. The list array from the response fills a CollegeWishAdapter and sets the
 * host ExploreCollegeActivity's label at index 2 to the count. An empty array leaves the list
 * unset and shows a toast. A tap opens CollegeWishDetailActivity with the tapped item under cwb
 * and a back label for this list.
 */
package cn.edu.allevio.gkzs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.CollegeWishDetailActivity;
import cn.edu.allevio.gkzs.activity.ExploreCollegeActivity;
import cn.edu.allevio.gkzs.adapter.CollegeWishAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import roboguice.inject.InjectView;

public class ExploreCollegeFragmen2 extends BaseFragment {
	@InjectView(R.id.collegeList) private PullToRefreshListView list;// 列表
	/**
	 * Null until a non-empty list comes back; onItemClick takes the tapped item from it.
	 */
	private CollegeWishAdapter adapter;// 高校管理列表适配器

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.explore_college_fm2, container, false);
	}

	@Override
	protected void initComponents() {
		loadList();// 加载列表
	}

	// 加载列表
	@SuppressWarnings("unchecked")
	private void loadList() {
		attachedActivity.startLoading();
		AppClient.get(attachedActivity, "userdelivercollege.json", null,
				new BaseResponseHandler(attachedActivity) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						JSONArray array = response.getJSONArray("list");
						((ExploreCollegeActivity) attachedActivity).setText(2, String.format("报考(%d/10)", array.size()));
						if (array.size() == 0) {
							attachedActivity.toast("暂未报考高校");
						} else {
							adapter = new CollegeWishAdapter(attachedActivity, array);
							list.setAdapter(adapter);
						}
					}
				});
	}

	@Override
	protected void initListeners() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(attachedActivity, CollegeWishDetailActivity.class);
				Bundle bundle = new Bundle();
				// Subtracts one because the pull-to-refresh header occupies position 0, so the
				// first college row at position 1 is adapter item 0.
				bundle.putSerializable("cwb", adapter.getItem(position - 1));
				intent.putExtras(bundle);
				intent.putExtra("backBtnName", "报考高校");
				startActivity(intent);
				attachedActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			}
		});
	}

}
