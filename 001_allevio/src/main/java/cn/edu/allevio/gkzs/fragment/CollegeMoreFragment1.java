/*
 * Shows the colleges ranked alongside the host activity's college by type. They come from the
 * collegerank endpoint for that college's id, with its typeRankCollegeId sent as relatedId. The
 * list loads once when the components are set up, and each answer replaces the adapter. Tapping a
 * row opens that college's detail screen in place of any open one, then closes this screen.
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
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.CollegeDetailActivity;
import cn.edu.allevio.gkzs.activity.CollegeMoreActivity;
import cn.edu.allevio.gkzs.adapter.CollegeAdapter;
import cn.edu.allevio.gkzs.bean.CollegeDetailBean;
import cn.edu.allevio.gkzs.system.AppManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import roboguice.inject.InjectView;

/**
 * 同类院校排名
 *
 */
public class CollegeMoreFragment1 extends BaseFragment {
	
	@InjectView(R.id.collegeList)
	private PullToRefreshListView list;
	
	private CollegeAdapter adapter;
	private CollegeDetailBean collegeDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.college_more_fm1, container, false);
	}
	
	@Override
	protected void initComponents() {
		// The host activity must be a CollegeMoreActivity; without the detail (opened before it
		// arrived) or its typeRankCollegeId no request is made.
		collegeDetail = ((CollegeMoreActivity)attachedActivity).getCollegeDetail();
		if (collegeDetail == null || collegeDetail.getTypeRankCollegeId() == null) {
			attachedActivity.toast("没有搜集到该校同类高校");
		} else {
			loadList();
		}
	}
	
	/**
	 * 获取同类院校数据
	 */
	private void loadList() {
		attachedActivity.startLoading();
		RequestParams params = new RequestParams();
		params.put("relatedId", collegeDetail.getTypeRankCollegeId());
		// The path carries the college's own id, so id 12 gives collegerank/12.json.
		String url = String.format("collegerank/%s.json", collegeDetail.getId());
		AppClient.get(attachedActivity, url, params, new BaseResponseHandler(attachedActivity) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONArray array = response.getJSONArray("list");
				// The adapter is rebuilt from each answer rather than added to; this list has no
				// paging.
				adapter = new CollegeAdapter(attachedActivity, array);
				list.setAdapter(adapter);
			}
		});
	}
	
	@Override
	protected void initListeners() {
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(attachedActivity, CollegeDetailActivity.class);
				Bundle bundle = new Bundle();
				// Data rows start at list position 1, so the adapter index is the position minus
				// one: a tap at position 1 picks item 0.
				bundle.putSerializable("college", adapter.getItem(position - 1)); 
				intent.putExtras(bundle);
				intent.putExtra("backBtnName", "高校");
				// Any CollegeDetailActivity is finished through AppManager before the new one
				// starts, and onBackPressed then closes this screen.
				AppManager.getAppManager().finishActivity(CollegeDetailActivity.class);
				startActivity(intent);
				attachedActivity.onBackPressed();
			}
		});
	}

}
