/*
 * Lists the user's message-box entries newest first, fetched page by page from usermessagebox.json
 * with the same pager cursor scheme used for the top-up history. Tapping an entry marks it read on
 * the server. For the S_ImproveWish category, it also loads the related college wish and opens its
 * detail screen; the other listed categories do nothing more. When AppManager has no previous
 * activity, going back starts MainActivity first.
 */
package cn.edu.allevio.gkzs.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PagerObject;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.adapter.PushAdapter;
import cn.edu.allevio.gkzs.bean.CollegeWishBean;
import cn.edu.allevio.gkzs.bean.UserMessageBoxBean;
import cn.edu.allevio.gkzs.system.AppManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.push)
public class PushActivity extends BaseActivity implements View.OnClickListener {
	
	@InjectView(R.id.header_back)
	private TextView backBtn;
	
	@InjectView(R.id.msgList)
	private PullToRefreshListView list;
	
	private PushAdapter adapter;
	
	private PagerObject pager;

	@Override
	public void initComponents() {
		showTitle("消息盒子");
		showBackBtn();
		
		pager = new PagerObject();
		loadList();
	}
	
	/**
	 * Skips the call while a page is loading, and both callbacks clear the loading flag so
	 * scrolling can ask again after an error. minId carries the last id seen. A page of more than
	 * 10 rows (for example 11) keeps paging on.
	 */
	private void loadList() {
		synchronized (pager) {
			if (pager.isLoadingNow()) {
				return;
			}
		}
		pager.setLoadingNow(true);
		
		startLoading();
		RequestParams params = new RequestParams();
		
		params.put("minId", pager.getMaxId());
		AppClient.get(this, "usermessagebox.json?orderby=id,desc", params, new BaseResponseHandler(this){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				
				JSONArray array = response.getJSONArray("list");
				if (adapter == null) {
					adapter = new PushAdapter(PushActivity.this, array);
					list.setAdapter(adapter);
				}
				else {
					adapter.addItems(array, BaseListAdapter.MODE_APPEND);
				}
				
				pager.setHasMore(array.size() > 10);
				adapter.notifyDataSetChanged();
				if (array.size() > 0) {
					pager.setMaxId(adapter.getLastId());
				}
				
				if (!pager.isHasMore()) {
					toast("数据已加载完了哦");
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

	@Override
	public void initLiseners() {
		backBtn.setOnClickListener(this);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// Click positions are one ahead of adapter indices, so position 1 is item 0.
				UserMessageBoxBean umb = adapter.getItem(position - 1);
				// Marks the message read with a POST that carries _method=PUT in the query. When
				// the reply arrives, the item is looked up again by position and redrawn as read.
				AppClient.post(PushActivity.this, String.format("usermessagebox/%d.json?_method=PUT", umb.getId()), null, new BaseResponseHandler(PushActivity.this){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						
						adapter.getItem(position - 1).setHasRead(true);
						adapter.notifyDataSetChanged();
					}
				});
				
				// Runs at once, without waiting for the read-mark reply.
				switch (umb.getPushCategory()) {
				case S_BindGkCard:
					break;
					
				case S_ImproveWish:
					// Only this category does further work: the message's collegeId extra is used
					// to fetch the matching wish.
					RequestParams params = new RequestParams();
					params.put("collegeId", umb.getExtras().getString("collegeId"));
					
					startLoading();
					AppClient.get(PushActivity.this, "collegewish/0.json", params, new BaseResponseHandler(PushActivity.this){
						@Override
						public void onSuccess(JSONObject response) {
							super.onSuccess(response);
							
							// A missing or null bean is reported as an expired message. Otherwise
							// the bean is converted to a CollegeWishBean and passed as a
							// serializable extra, with the back button label set to this screen's
							// title.
							if (response.containsKey("bean") && response.getJSONObject("bean") != null) {
								Intent intent = new Intent(PushActivity.this, CollegeWishDetailActivity.class);
								Bundle bundle = new Bundle();
								CollegeWishBean cwb = new CollegeWishBean();
								cwb.json2Obj(response.getJSONObject("bean"));
								bundle.putSerializable("cwb", cwb);
								intent.putExtras(bundle);
								intent.putExtra("backBtnName", "消息盒子");
								startActivity(intent);
								overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
							}
							else {
								toast("消息已失效");
							}
						}
					});
					break;
					
				case S_UpdateGkCard:
					break;
					
				case S_UpdateMajorWish:
					break;
				}
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				list.setFirstItemIndex(firstVisibleItem);
				// First visible index plus visible count reaching the total means the last row is
				// on screen.
				if (pager.isHasMore() && firstVisibleItem + visibleItemCount >= totalItemCount) {
					pager.setQuiet(true);
					loadList();
				}  
			}
		});
	}

	@Override
	public void onBackPressed() {
		// With no previous activity tracked by AppManager, MainActivity is started with clear-top
		// and single-top flags before this one finishes, so the back press lands on MainActivity.
		if (AppManager.getAppManager().prevActivity() == null) {
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_back:
			onBackPressed();
			break;
		}
	}

}
