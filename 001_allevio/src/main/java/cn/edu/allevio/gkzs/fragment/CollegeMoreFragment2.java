/*
 * Shows the colleges ranked alongside the host activity's college within its area. They are
 * fetched from collegerank for that college's id, with areaRankCollegeId sent as relatedId. The
 * list loads once during component setup and builds a new adapter from the answer. A tapped row
 * opens that college's detail screen in place of any detail screen already open, and this screen
 * then closes itself through onBackPressed.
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
 * 同地区院校排名
 *
 */
public class CollegeMoreFragment2 extends BaseFragment {
	
	@InjectView(R.id.collegeList)
	private PullToRefreshListView list;
	
	private CollegeAdapter adapter;
	private CollegeDetailBean collegeDetail;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.college_more_fm2, container, false);
	}
	
	@Override
	protected void initComponents() {
		// The host activity must be a CollegeMoreActivity; without the detail (opened before it
		// arrived) or its areaRankCollegeId no request is made.
		collegeDetail = ((CollegeMoreActivity)attachedActivity).getCollegeDetail();
		if (collegeDetail == null || collegeDetail.getAreaRankCollegeId() == null) {
			attachedActivity.toast("没有搜集到该校同地区高校");
		} else {
			loadList();
		}
	}
	
	/**
	 * 获取同地区院校数据
	 */
	private void loadList() {
		attachedActivity.startLoading();
		RequestParams params = new RequestParams();
		params.put("relatedId", collegeDetail.getAreaRankCollegeId());
		// For a college with id 12 the path is collegerank/12.json; only the relatedId sets this
		// area list apart from the type list.
		String url = String.format("collegerank/%s.json", collegeDetail.getId());
		AppClient.get(attachedActivity, url, params, new BaseResponseHandler(attachedActivity) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONArray array = response.getJSONArray("list");
				// Each answer gets a fresh adapter; nothing is paged or appended.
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
				// List positions run one ahead of adapter indices, so position 1 maps to item 0.
				bundle.putSerializable("college", adapter.getItem(position - 1)); 
				intent.putExtras(bundle);
				intent.putExtra("backBtnName", "高校");
				// The open detail activity is finished through AppManager first, so the new one
				// takes its place.
				AppManager.getAppManager().finishActivity(CollegeDetailActivity.class);
				startActivity(intent);
				attachedActivity.onBackPressed();
			}		
		});
	}

}
