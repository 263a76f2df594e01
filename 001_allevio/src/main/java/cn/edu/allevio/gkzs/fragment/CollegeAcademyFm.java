/*
 * Lists the academies of one college in pages, filtered by an optional search keyword. setCollege
 * must supply the college first; loadList then sends its id, the pager's maxId and the keyword to
 * collegeacademy.json, shows the first page in a new adapter and appends later ones. The shared
 * PagerObject holds paging state: loadingNow blocks overlapping requests, quiet hides the loading
 * indicator for scroll-triggered loads, hasMore allows further scroll loads and maxId carries the
 * last row's id.
 */
package cn.edu.allevio.gkzs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PagerObject;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.adapter.CollegeAcademyAdapter;
import cn.edu.allevio.gkzs.bean.CollegeBean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import roboguice.inject.InjectView;

public class CollegeAcademyFm extends BaseFragment {

	@InjectView(R.id.academyList)
	private PullToRefreshListView list;
	
	private CollegeBean college;
	private CollegeAcademyAdapter adapter;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.college_academy_fm, container, false);
	}

	@Override
	protected void initComponents() {
		supportSearch("输入学院关键字(或首字母)", false);
		pager = new PagerObject();
	}

	@Override
	protected void keywordChanged() {
		// Back to the first page; loadingNow is cleared so a request still pending for the old
		// keyword does not block the new one.
		pager.setMaxId(0);
		if (adapter != null) adapter.clear();
		pager.setLoadingNow(false);
		loadList();
	}
	
	private void loadList() {
		synchronized (pager) {
			if (pager.isLoadingNow()) return;
		}
		
		// Without a college nothing is requested, so setCollege must come before a load can show
		// anything.
		if (college != null) {
			pager.setLoadingNow(true);
			
			RequestParams params = new RequestParams();
			params.put("bean.collegeId", college.getId());
			params.put("maxId", pager.getMaxId());
			
			String keyword = searchKeyword.getText().toString();
			if (keyword.length() > 0) {
				// Text that passes StringUtil.startWithCharacter is sent as "cnName,<text>", any
				// other text as "name,<text>".
				if (StringUtil.startWithCharacter(keyword))
					params.put("keyword", "cnName,"+keyword);
				else
					params.put("keyword", "name,"+keyword);
			}
			
			if (!pager.isQuiet()) attachedActivity.startLoading();
			AppClient.get(attachedActivity, "collegeacademy.json", params, new BaseResponseHandler(attachedActivity) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					// An answer for a keyword since replaced is dropped.
					if (!keyword.equals(searchKeyword.getText().toString())) return;
					JSONArray array = response.getJSONArray("list");
					if (adapter == null) {
						adapter = new CollegeAcademyAdapter(attachedActivity, array);
						list.setAdapter(adapter);
					} else {
						// More pages are assumed only when a page holds over 10 items: 11 rows set
						// hasMore, 10 rows clear it and stop scroll loading.
						pager.setHasMore(array.size() > 10);
						adapter.addItems(array, BaseListAdapter.MODE_APPEND);
					}
					adapter.notifyDataSetChanged();
					
					if (array.size() > 0) {
						// The last row's id becomes maxId for the next request; an empty page
						// leaves maxId unchanged.
						pager.setMaxId(adapter.getLastId());
					} else if (!pager.isQuiet()) {
						attachedActivity.toast("数据已加载完了哦");
					}
					pager.setLoadingNow(false);
					pager.setQuiet(false);
				}

				@Override
				public void onError() {
					pager.setLoadingNow(false);
					pager.setQuiet(false);
				}
			});
		}
	}
	
	@Override
	protected void initListeners() {
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view,
					int scrollState) {
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				list.setFirstItemIndex(firstVisibleItem);
				if (pager.isHasMore()) {
					if ((firstVisibleItem+visibleItemCount >= totalItemCount)) {
						pager.setQuiet(true);
						loadList();
					}
				}
			}
		});
	}

	public void setCollege(CollegeBean college) {
		this.college = college;
	}
}
