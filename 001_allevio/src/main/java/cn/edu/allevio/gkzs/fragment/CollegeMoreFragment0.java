/*
 * Lists the comments posted about the host activity's college, newest first, and lets a logged-in
 * user post a new one. loadList fetches in two directions. A minId fetches older posts when the
 * user scrolls to the end. A maxId fetches newer posts for the first load, for pull-to-refresh and
 * for the reload after a post. Each answer updates the shared PagerObject: its maxId and minId
 * become the ids of the first and last rows, loadingNow blocks overlapping requests, and quiet
 * suppresses the spinner and toasts for loads started by scrolling. The post box shows its send
 * and clear buttons only while it holds text.
 */
package cn.edu.allevio.gkzs.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PagerObject;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.calvin.prj.listener.edit.EditTextWatcher;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.CollegeMoreActivity;
import cn.edu.allevio.gkzs.adapter.CollegePostAdapter;
import cn.edu.allevio.gkzs.bean.CollegeBean;
import cn.edu.allevio.gkzs.bean.UserBean;
import cn.edu.allevio.gkzs.system.AppContext;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import roboguice.inject.InjectView;

/**
 * 高校评论界面
 *
 */
public class CollegeMoreFragment0 extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.collegePostList)
	private PullToRefreshListView list;
	
	@InjectView(R.id.post_submit)
	private Button submit;
	
	@InjectView(R.id.post_clear)
	private ImageButton clear;
	
	@InjectView(R.id.post_content)
	private EditText content;
	
	private CollegePostAdapter adapter;
	/**
	 * Taken from the host activity in initComponents and read by every request and post, so it
	 * must be set before loadList runs.
	 */
	private CollegeBean college;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.college_more_fm0, container, false);
	}
	
	@Override
	protected void initComponents() {
		// The host activity must be a CollegeMoreActivity, or this cast fails.
		college = ((CollegeMoreActivity)attachedActivity).getCollege();
		pager = new PagerObject();
		// The first load passes the fresh pager's maxId; whatever that value is, the answer fills
		// a new adapter, because none exists yet.
		loadList(null, pager.getMaxId());
		supportLogin("登录后参与讨论，去登录");
	}
	
	/**
	 * 获取高校评论
	 * @param minId	最小编号
	 * @param maxId	最大编号
	 */
	private void loadList(Object minId, Object maxId) {
		synchronized (pager) {
			if (pager.isLoadingNow()) {
				// A call turned away while busy clears quiet, so the answer already in flight may
				// still show its toasts.
				pager.setQuiet(false);
				return;
			}
		}
		pager.setLoadingNow(true);
		RequestParams params = new RequestParams();
		params.put("bean.collegeId", college.getId());		
		params.put("minId", minId);
		params.put("maxId", maxId);
		// Rows come newest first, so row 0 has the largest id and the last row has the smallest.
		params.put("orderby", "id,desc");
		if (!pager.isQuiet()) {
			attachedActivity.startLoading();
		}
		AppClient.get(attachedActivity, "collegepost.json", params, new BaseResponseHandler(attachedActivity) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				pager.setLoadingNow(false);
				JSONArray array = response.getJSONArray("list");
				if (adapter == null) {
					adapter = new CollegePostAdapter(attachedActivity, array);
					list.setAdapter(adapter);
					// Fewer than 10 posts on the first page means there is nothing older to fetch.
					if (array.size() < 10) {
						attachedActivity.toast("数据已加载完了哦");
					}
				} else {
					if (array.size() > 0) {
						if (maxId != null) {
							// A maxId answer holds newer posts, so they go on top; a minId answer
							// holds older ones, so they go at the bottom.
							adapter.addItems(array, BaseListAdapter.MODE_PREPEND);
						} else {
							adapter.addItems(array, BaseListAdapter.MODE_APPEND);
							if (!pager.isQuiet() && array.size() < 10) {
								attachedActivity.toast("数据已加载完了哦");
							}
						}
					} else {
						if (maxId != null) {
							if (!pager.isQuiet()) {
								// An empty answer for newer posts means the list is already
								// current.
								attachedActivity.toast("没有新评论");
							}
						} else {
							if (!pager.isQuiet()) {
								attachedActivity.toast("数据已加载完了哦");
							}
						}
					}					
				}
				// Scrolling loads more only when the first load or the last page of older posts had
				// over 10 posts; a refresh of a list that had rows keeps what the pull or post set.
				if (minId != null || adapter.getCount() == array.size()) {
					pager.setHasMore(array.size() > 10);
				}
				pager.setQuiet(false);
				adapter.notifyDataSetChanged();
				if (adapter.getCount() > 0) {
					// Both cursors come from the ends of the list: rows with ids 57 down to 40
					// give maxId 57 for the next refresh and minId 40 for the next page of older
					// posts.
					pager.setMaxId(adapter.getItem(0).getId());
					pager.setMinId(adapter.getItem(adapter.getCount() - 1).getId());
				}
				// The pull header is closed whether the answer came from a refresh or from another
				// load.
				list.onRefreshComplete();
			}

			@Override
			public void onError() {
				pager.setLoadingNow(false);
				pager.setQuiet(false);
				// A failure only releases the flags and the pull header; the rows and cursors are
				// kept.
				list.onRefreshComplete();
			}
		});
	}
	
	@Override
	protected void initListeners() {
		submit.setOnClickListener(this);
		clear.setOnClickListener(this);
		
		content.addTextChangedListener(new EditTextWatcher() {		
			@Override
			public void afterTextChanged(Editable s) {
				clear.setVisibility(StringUtil.isEmpty(s) ? View.GONE : View.VISIBLE);
				submit.setVisibility(StringUtil.isEmpty(s) ? View.GONE : View.VISIBLE);
			}
		});
		list.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// A refresh turns loading on scroll back on before it fetches posts newer than
				// maxId.
				pager.setHasMore(true);
				loadList(null, pager.getMaxId());
			}
		});
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
              list.setFirstItemIndex(firstVisibleItem);
              // Requiring totalItemCount above 0 keeps an empty list from starting a fetch of
              // older posts; quiet then hides the spinner and toasts for that load.
              if (pager.isHasMore() && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
               pager.setQuiet(true);
               loadList(pager.getMinId(), null);
              }
			}
		});
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.post_submit:
				// The post is signed with the current user's id, nickname, head image and
				// province, so a user who is not logged in gets only a toast.
				UserBean user = AppContext.getCurrentUser();
				if (user == null) {
					attachedActivity.toast("登录后才能参与讨论");
					return;
				}
				RequestParams params = new RequestParams();
				params.put("bean.collegeId", college.getId());
				params.put("bean.content", content.getText().toString());
				params.put("bean.uid", user.getId());
				params.put("bean.nickname", user.getNickname());
				params.put("bean.headImg", user.getHeadImg());

				params.put("bean.provinceId", user.getProvinceId());
				AppClient.post(attachedActivity, "collegepost.json", params, new BaseResponseHandler(attachedActivity) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						content.setText("");
						pager.setHasMore(true);
						// Once the post is accepted, the box is emptied and posts newer than the
						// top row are fetched and placed above the existing rows.
						loadList(null, pager.getMaxId());
					}
				});
				break;
			case R.id.post_clear:
				// Hiding both buttons here matches what the text watcher does once the box becomes
				// empty.
				submit.setVisibility(View.GONE);
				clear.setVisibility(View.GONE);
				content.setText("");
				break;
		}
	}
}
