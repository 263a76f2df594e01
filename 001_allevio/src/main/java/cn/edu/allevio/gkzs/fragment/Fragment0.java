/*
 * Shows a searchable, paged list of colleges from college.json, plus an advanced-search button
 * that opens CollegeActivity. A PagerObject, shared by the loader, the scroll listener and the
 * keyword callback, holds the last loaded id and flags for busy, has-more and quiet. Each answer
 * is appended to the adapter, and its last id starts the next page. Scrolling to the bottom
 * fetches quietly, while a keyword change resets the id and rows first.
 */
package cn.edu.allevio.gkzs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PagerObject;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.CollegeActivity;
import cn.edu.allevio.gkzs.activity.CollegeDetailActivity;
import cn.edu.allevio.gkzs.adapter.CollegeAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import roboguice.inject.InjectView;

public class Fragment0 extends BaseFragment {

	@InjectView(R.id.collegeList) private PullToRefreshListView list;// 列表
	private CollegeAdapter adapter;// 列表适配器

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment0, container, false);
	}

	@Override
	protected void initComponents() {
		supportSearch(null);// 初始化搜索框
		// Created before the first load, since loadCollegeList and the scroll listener both read
		// it.
		pager = new PagerObject();
		loadCollegeList();// 加载高校列表

	}

	@Override
	// 搜索关键字改变时回调
	protected void keywordChanged() {
		// With maxId back at 0 and the items cleared, the next request starts again from the first
		// page for the new keyword; a request still in flight no longer blocks it.
		pager.setMaxId(0);// 对于分页查询来说，直接重新加载列表pager自然是初始化
		if (adapter != null) {// 搜索时清空已有列表元素
			adapter.clear();
		}
		pager.setLoadingNow(false);
		loadCollegeList();
	}

	// 加载高校列表
	private void loadCollegeList() {
		synchronized (pager) {
			// Returns while a request is outstanding, so the repeated onScroll calls at the bottom
			// send one request per page.
			if (pager.isLoadingNow()) {// 判断是否正在加载
				return;
			}
		}
		pager.setLoadingNow(true);
		RequestParams params = new RequestParams();// 请求参数
		params.put("advance", false);// 不高级搜索
		// 0 asks for the first page; later it is the id of the last row received.
		params.put("maxId", pager.getMaxId());
		String keyword = searchKeyword.getText().toString();
		if (keyword.length() > 0) {
			// An empty keyword sends no keyword; otherwise a true result for abc sends cnName,abc
			// and a false one sends name,abc.
			if (StringUtil.startWithCharacter(keyword)) {// 按关键字的首字符选择搜索字段
				params.put("keyword", "cnName," + keyword);
			} else {
				params.put("keyword", "name," + keyword);
			}
		}
		// Scroll-triggered loads set quiet, so they skip the loading indicator; quiet is cleared
		// when each answer or failure arrives.
		if (!pager.isQuiet()) {
			attachedActivity.startLoading();
		}
		AppClient.get(attachedActivity, "college.json", params, new BaseResponseHandler(attachedActivity) {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// An answer for a keyword since replaced is dropped.
				if (!keyword.equals(searchKeyword.getText().toString())) return;
				JSONArray array = response.getJSONArray("list");// 结果列表
				// keywordChanged empties the adapter but keeps it, so only the very first answer
				// takes this branch; every later page goes through the append path.
				if (adapter == null) {// 首次加载列表
					adapter = new CollegeAdapter(attachedActivity, array);
					list.setAdapter(adapter);
				} else {
					// 11 rows set hasMore true; 10 or fewer set it false and stop scroll loading.
					pager.setHasMore(array.size() > 10);
					adapter.addItems(array, BaseListAdapter.MODE_APPEND);
				}
				adapter.notifyDataSetChanged();
				if (array.size() > 0) {
					// An empty page leaves maxId unchanged.
					pager.setMaxId(adapter.getLastId());
				}else{
					attachedActivity.toast("数据已加载完了哦");
				}
				pager.setLoadingNow(false);
				pager.setQuiet(false);
			}

			@Override
			public void onError() {
				// Without this reset a failed request would leave loadingNow set and block every
				// later load.
				pager.setLoadingNow(false);
				pager.setQuiet(false);
			}
		});
	}

	@Override
	protected void initListeners() {
		// 高级搜索按钮
		searchAdvance.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(attachedActivity, CollegeActivity.class);
				intent.putExtra("backBtnName", "高校");
				startActivity(intent);
				attachedActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			}
		});

		list.setOnScrollListener(new AbsListView.OnScrollListener() {// 列表滚动监听
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				list.setFirstItemIndex(firstVisibleItem);
				// 如果有更多，并且滚动超过底部，加载更多数据
				if (pager.isHasMore() && firstVisibleItem + visibleItemCount >= totalItemCount) {
					// With first visible 5, 6 visible and 11 total, 5 + 6 >= 11, so the next page
					// is fetched quietly.
					pager.setQuiet(true);
					loadCollegeList();
				}
			}
		});

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {// 列表点击监听
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 因为pullRefreshView设置了HeaderView，所以要将位置更新一下
				if (position != 0) {
					// Position 0 is the header and is ignored; position 1 is adapter item 0.
					Bundle bundle = new Bundle();
					bundle.putString("backBtnName", "高校");
					bundle.putSerializable("college", adapter.getItem(position - 1));
					Intent intent = new Intent(attachedActivity, CollegeDetailActivity.class);
					intent.putExtras(bundle);
					startActivity(intent);
					attachedActivity.overridePendingTransition(R.anim.activity_in_from_right,
							R.anim.activity_out_to_left);
				}
			}
		});
	}

}
