/*
 * Lets the user pick a province and subject category, enter a score and a reference score line,
 * then loads pages of recommended colleges from "collegewish.json" into a pull-to-refresh list.
 * The search keyword holds "province-subject-score": province and subject come from the current
 * user in initComponents and onResume, or from UserCategoryActivity through onActivityResult.
 * keywordChanged reads the trailing three digits as the score and restarts paging. commonInput
 * holds the score line chosen from an action sheet filled by "provincescore.json". The Pager is
 * shared by loadList and the scroll listener, and its loading flag keeps one request in flight at
 * a time; replies are cut to one row without a user, or three without a purchase.
 */
package cn.edu.allevio.gkzs.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.actionsheet.ActionSheet;
import cn.edu.allevio.calvin.prj.external.dialog.ConfirmDialog;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PagerObject;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.CollegeWishActivity;
import cn.edu.allevio.gkzs.activity.CollegeWishDetailActivity;
import cn.edu.allevio.gkzs.activity.ProductActivity;
import cn.edu.allevio.gkzs.activity.UserCategoryActivity;
import cn.edu.allevio.gkzs.adapter.CollegeWishAdapter;
import cn.edu.allevio.gkzs.adapter.ProvinceScoreAdapter;
import cn.edu.allevio.gkzs.bean.CollegeWishBean;
import cn.edu.allevio.gkzs.bean.ProvinceScoreBean;
import cn.edu.allevio.gkzs.bean.UserBean;
import cn.edu.allevio.gkzs.model.SubjectCategory;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.util.ServerConfig;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.inject.InjectView;

public class Fragment1 extends BaseFragment implements ServerConfig.ServerConfigChangedListener, View.OnClickListener
{
	/**
	 * Adds a college id window to the paging state; each successful load moves it up by ten, so
	 * 0–10 becomes 10–20, then 20–30.
	 */
	private class Pager extends PagerObject
	{
		private int minCollegeId = 0;
		private int maxCollegeId = 10;
		
		
		public int getMaxCollegeId()
		{
			return maxCollegeId;
		}

		public void setMaxCollegeId(int maxCollegeId)
		{
			this.maxCollegeId = maxCollegeId;
		}

		public int getMinCollegeId()
		{
			return minCollegeId;
		}

		public void setMinCollegeId(int minCollegeId)
		{
			this.minCollegeId = minCollegeId;
		}
	}

	/**
	 * Created on the first successful load and appended to afterwards; a new score clears it
	 * rather than replacing it.
	 */
	private CollegeWishAdapter adapter;
	
	/**
	 * Rebuilt on every provincescore.json reply; onClick reads it by the position picked in the
	 * action sheet, so its order must match provinceScoreList.
	 */
	private ProvinceScoreAdapter provinceScoreAdapter; // 参考分数线
	
	/**
	 * One "subject/admission (score)" string per item of provinceScoreAdapter, shown as the action
	 * sheet choices.
	 */
	private List<String> provinceScoreList; // adapter source
	
	/**
	 * Set only after a pick returns from UserCategoryActivity; decides whether tapping the keyword
	 * reopens the picker and how keywordChanged reacts once the prefix is gone.
	 */
	private boolean selected = false;
	
	private int provinceId;
	
	private String provinceName;
	
	private String subjectName;
	
	private SubjectCategory subjectCategory;
	
	/**
	 * Parsed from the keyword; loadList does nothing while it is 0.
	 */
	private int score;
	
	private int currentYear;
	
	/**
	 * Null means not logged in, which caps results at one row and blocks advanced search;
	 * refetched in onResume.
	 */
	private UserBean user; // 用来检查登录状态
	
	private Pager pager;
	
	@InjectView(R.id.candidateCollegeList)
	private PullToRefreshListView list;
	
	@InjectView(R.id.search_clear)
	private ImageView searchClear;
	
	/**
	 * Kept so the sheet's own item click handler can dismiss it.
	 */
	private Dialog actionSheet;
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.fragment1, container, false);
	}
	
	@Override
	protected void keywordChanged()
	{
		String newKeyword = searchKeyword.getText().toString();
		
		if (!StringUtil.isEmpty(newKeyword))
		{
			if (newKeyword.contains(provinceName + "-" + subjectName + "-"))
			{
				if (newKeyword.matches(".*[0-9]{3}")) // 以三位数字结尾时取出分数
				{
					try
					{
						score = Integer.parseInt(newKeyword.replace(provinceName + "-" + subjectName + "-", ""));
					}
					catch (NumberFormatException e)
					{
						return;
					}
					
					if (!StringUtil.isEmpty(commonInput))
					{
						// A fresh Pager restarts the college id window at 0–10 and maxId from its
						// default before the cleared list reloads.
						pager = new Pager();
						
						if (adapter != null)
						{
							adapter.clear();
						}
						
						loadList();
					}
				}
			}
			else
			{
				// The prefix is no longer present. Without a selection, this reopens the picker
				// through the same click path as a tap; with one, it drops the selection.
				if (!selected) // 如果没有选过,需退回到选项卡中重新选择
				{
					searchKeyword.performClick();
					searchKeyword.setText("");
				}
				else // 删除到再也找不到分科信息则取消已选
				{
					selected = false;
					searchKeyword.setText("");
				}
			}
		}
	}
	
	@Override
	protected void commonInputChanged()
	{
		// Forwards only once the score line ends in three digits, so partial typing does not
		// reload; keywordChanged then checks the keyword itself.
		if (commonInput.getText().toString().matches(".*[0-9]{3}"))
		{
			keywordChanged();
		}
	}
	
	@Override
	protected void initComponents()
	{
		// Sets the search hint before any prefill.
		onServerConfigChanged();
		
		// Sent as the year of the score lines requested in resetScoreLine.
		currentYear = Calendar.getInstance().get(Calendar.YEAR);
		
		pager = new Pager();
		
		user = AppContext.getCurrentUser();
		
		// 如果已经登录,用用户省份信息填充搜索栏
		if (user != null && user.getProvinceId() != 0 && user.getSubjectCategory() != SubjectCategory.NONE)
		{
			provinceId = user.getProvinceId();
			subjectCategory = user.getSubjectCategory();
			provinceName = user.getProvinceName();
			subjectName = subjectCategory.getCategory();
			
			resetScoreLine();
			
			String prefix = user.getProvinceName() + "-" + user.getSubjectCategory().getCategory() + "-";
			// With no saved score a placeholder is shown; it does not end in three digits, so no
			// load starts.
			String scoreText = user.getScore() > 0 ? String.valueOf(user.getScore()) : "(请输入分数)";
			
			searchKeyword.setText(prefix + scoreText);
			searchKeyword.setSelection(prefix.length(), searchKeyword.getText().toString().length());
		}
		else
		{
			// Even without a user, this resets the score line field and requests score lines with
			// provinceId still 0.
			resetScoreLine();
		}
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// 重新获取用户,如果用户省份信息已取到,并且搜索栏无内容,自动填充搜索栏
		user = AppContext.getCurrentUser();
		
		// Fills only an empty search box, so text the user has typed is not overwritten on return.
		if (user != null && user.getProvinceId() != 0 && user.getSubjectCategory() != SubjectCategory.NONE && StringUtil.isEmpty(searchKeyword))
		{
			provinceId = user.getProvinceId();
			subjectCategory = user.getSubjectCategory();
			provinceName = user.getProvinceName();
			subjectName = subjectCategory.getCategory();

			resetScoreLine();
			
			String prefix = user.getProvinceName() + "-" + user.getSubjectCategory().getCategory() + "-";
			String scoreText = user.getScore() > 0 ? String.valueOf(user.getScore()) : "(请输入分数)";
			
			searchKeyword.setText(prefix + scoreText);
			searchKeyword.setSelection(prefix.length(), searchKeyword.getText().toString().length());
		}
		
		supportLogin();
		
		// 已登录且列表还有更多时,重置加载标志以便继续加载
		if (pager != null && user != null && pager.isHasMore()) pager.setLoadingNow(false);
	}
	
	private void loadList()
	{
		// Needs a province, a score and a score line, otherwise the request is skipped.
		if (provinceId == 0 || score == 0 || StringUtil.isEmpty(commonInput)) return;
		
		// The check and set happen together so overlapping scroll events start only one request;
		// onSuccess clears the flag.
		synchronized (pager)
		{
			if (pager.isLoadingNow()) return;
			
			pager.setLoadingNow(true);
		}
		
		RequestParams params = new RequestParams();
		// maxId is the previous reply's maxScannedId, and the college window comes from the Pager.
		params.put("maxId", pager.getMaxId());
		params.put("minCollegeId", pager.getMinCollegeId());
		params.put("maxCollegeId", pager.getMaxCollegeId());
		
		params.put("bean.provinceId", provinceId);
		params.put("bean.subjectCategory", subjectCategory);
		params.put("score", score);
		params.put("scoreLine", commonInput);
		params.put("advance", false);
		
		// Scroll-triggered loads set quiet so the loading indicator is not shown for them.
		if (!pager.isQuiet())
		{
			attachedActivity.startLoading();
		}
		
		AppClient.get(attachedActivity, "collegewish.json", params, new BaseResponseHandler(attachedActivity){
			@Override
			public void onSuccess(JSONObject response)
			{
				super.onSuccess(response);
				
				JSONArray array = response.getJSONArray("list");
				
				pager.setHasMore(response.getBooleanValue("hasMore"));
				
				if (adapter == null)
				{
					adapter = new CollegeWishAdapter(attachedActivity, array);
					
					list.setAdapter(adapter);
				}
				else
				{
					adapter.addItems(array, BaseListAdapter.MODE_APPEND);
				}
					
				// Advances the window: the new minimum is the old maximum and the new maximum is
				// that plus ten, so 10–20 becomes 20–30.
				pager.setMaxId(response.getIntValue("maxScannedId"));
				pager.setMinCollegeId(pager.getMaxCollegeId());
				pager.setMaxCollegeId(pager.getMinCollegeId() + 10);
				pager.setLoadingNow(false);
				
				// Without a user, once any row exists, only the first row is kept. Setting loading
				// true and hasMore false stops the scroll listener from fetching again, and a
				// dialog offers login. With no rows yet, paging continues while maxId is below
				// 2364.
				if(user==null){
					if(adapter.getCount()>=1){
						Log.i(TAG, "未登录显示1条");
						pager.setLoadingNow(true);
						pager.setHasMore(false);
						pager.setMaxId(3000);
						// Removes rows from the end of the backing list until one remains, then
						// refreshes the view once.
						while(adapter.getCount()>1){
							adapter.getAdapterData().remove(adapter.getCount()-1);
						}
						adapter.notifyDataSetChanged();
						final ConfirmDialog dialog = new ConfirmDialog(attachedActivity, "登录后查看更多推荐高校");
						dialog.show();
						dialog.setButton("去登录","取消");
						dialog.setListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								triggerLogin();
							}
						}, new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
					}else{
						adapter.notifyDataSetChanged();
						pager.setHasMore(pager.getMaxId()<2364?true:false);
					}
				}else{
					// A purchase shows every row and keeps hasMore from the reply; otherwise rows
					// are capped at three the same way, with a dialog that opens ProductActivity.
					if(response.containsKey("hasBuy")&&response.getBoolean("hasBuy")){
						Log.i(TAG, "已购买");
						adapter.notifyDataSetChanged();
					}else{
						if(adapter.getCount()>=3){
							Log.i(TAG, "已登录未购买显示3条");
							pager.setHasMore(false);
							pager.setLoadingNow(true);
							pager.setMaxId(3000);
							while(adapter.getCount()>3){
								adapter.getAdapterData().remove(adapter.getCount()-1);
							}
							adapter.notifyDataSetChanged();
							final ConfirmDialog dialog = new ConfirmDialog(attachedActivity, "购买基本推荐服务查看更多");
							dialog.show();
							dialog.setButton("去购买","取消");
							dialog.setListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Intent intent = new Intent(attachedActivity, ProductActivity.class);
									intent.putExtra("backBtnName", "志愿");
									startActivity(intent);
									attachedActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
								}
							},new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
						}else{
							adapter.notifyDataSetChanged();
							pager.setHasMore(pager.getMaxId()<2364?true:false);
						}
					}
				}
				
				// Cleared so the next load not started by scrolling shows the loading indicator
				// again.
				pager.setQuiet(false);
			}
		});
	}
	
	/**
	 * Resets the score line field and asks for this province's score lines for the current year
	 * and subject. The reply replaces the adapter and rebuilds the choice strings, for example
	 * "subject/admission (score)".
	 */
	private void resetScoreLine()
	{
		// 重置一下"输入参考分数线"栏
		supprtInput("输入参考分数线");

		// 重置此省的参考分数线
		RequestParams params = new RequestParams();
		params.put("bean.provinceId", provinceId);
		params.put("bean.year", currentYear);
		params.put("bean.subjectCategory", subjectCategory);
		
		AppClient.get(attachedActivity, "provincescore.json", params, new BaseResponseHandler(attachedActivity){
			@Override
			public void onSuccess(JSONObject response)
			{
				super.onSuccess(response);
				
				provinceScoreAdapter = new ProvinceScoreAdapter(attachedActivity, response.getJSONArray("list"));
				
				// The list is created once and cleared on each reply so choices from a previous
				// province do not remain.
				if (provinceScoreList == null)
				{
					provinceScoreList = new ArrayList<String>();
				}
				
				provinceScoreList.clear();
				
				for (int i=0;i<provinceScoreAdapter.getCount();i++)
				{
					ProvinceScoreBean bean = provinceScoreAdapter.getItem(i);
					
					provinceScoreList.add(String.format("%s/%s (%d)",
							bean.getSubjectCategory().getCategory(),
							bean.getAdmissionCategory().getCategory(),
							bean.getScore()));
				}
			}
		});
	}
	
	/**
	 * The focus listeners call performClick, so moving focus into either field opens the same
	 * picker as tapping it.
	 */
	protected void initListeners()
	{
		ServerConfig.getInstance(null).addListener(this);
		
		searchAdvance.setOnClickListener(this);
		
		commonInput.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
					commonInput.performClick();
			}
		});
		
		commonInput.setOnClickListener(this);
		
		searchKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (hasFocus)
					searchKeyword.performClick();
			}
		});
		
		searchKeyword.setOnClickListener(this);
		
		searchClear.setOnClickListener(this);
		
		list.setOnScrollListener(new AbsListView.OnScrollListener(){
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
			{
				// Passes the first visible index to the pull-to-refresh list.
				list.setFirstItemIndex(firstVisibleItem);
				
				// Reaching the bottom while more remains starts a quiet load; loadList's guards
				// drop repeated calls while one is running.
				if (pager.isHasMore() && firstVisibleItem + visibleItemCount >= totalItemCount)
				{
					pager.setQuiet(true);
					
					loadList();
				}
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// 不需要再从后台请求数据,直接把item数据通过bundle传给CollegeWishDetailActivity，在那里面再显示
				CollegeWishBean cwb = adapter.getItem(position-1);
				
				Intent intent = new Intent(attachedActivity, CollegeWishDetailActivity.class);
				intent.putExtra("backBtnName", "志愿");
				
				Bundle bundle = new Bundle();
				bundle.putSerializable("cwb", cwb);
				intent.putExtras(bundle);
				
				startActivity(intent);
				
				attachedActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			}
		});
	}
	
	@Override
	public void onServerConfigChanged()
	{
		// Hint text comes from the server config key "wishInputHint", falling back to the built-in
		// prompt.
		supportSearch(ServerConfig.getInstance(null).getConverter().getString("wishInputHint", "点击来选择 (省份-分科-分数)"));
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.input_text:
				// Opens only after score lines have loaded; the chosen score is written as an
				// integer, with any fraction dropped.
				if (provinceScoreAdapter != null && provinceScoreList != null && provinceScoreList.size() > 0)
				{
					actionSheet = ActionSheet.show(attachedActivity, "选择参考分数线",  provinceScoreList, new AdapterView.OnItemClickListener(){
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id)
						{
							commonInput.setText("" + (int) provinceScoreAdapter.getItem(position).getScore());
							
							actionSheet.dismiss();
						}
					});
				}
				
				break;
				
			case R.id.search_advance:
				// Advanced search needs a logged-in user; otherwise a toast is shown.
				if (user != null)
				{
					Intent intent = new Intent(attachedActivity, CollegeWishActivity.class);
					intent.putExtra("backBtnName", "志愿");
					startActivity(intent);
					
					attachedActivity.overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
				}
				else
				{
					attachedActivity.toast("登录后才能使用此功能");
				}
				
				break;
				
			case R.id.search_keyword:
				
				// Opens the picker only when nothing is selected, passing the current province if
				// there is one; the result comes back under request code 10001.
				if (!selected)
				{
					Intent intent = new Intent(attachedActivity, UserCategoryActivity.class);
					intent.putExtra("backBtnName", "志愿");
					
					if (provinceId != 0)
						intent.putExtra("provinceId", provinceId);

					startActivityForResult(intent, 10001);
					
					attachedActivity.overridePendingTransition(R.anim.activity_in_from_bottom, 0);
				}
				break;
				
			case R.id.search_clear:
				
				// Clearing the selection makes the next tap on the keyword reopen the picker.
				selected = false;
				searchKeyword.setText("");
				
				break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK)
		{
			if (requestCode == 10001)
			{
				// Province and subject come from the picker result, and the score placeholder is
				// selected so typing replaces it.
				provinceId = data.getIntExtra("provinceId", 0);
				provinceName = data.getStringExtra("provinceName");
				subjectName = data.getStringExtra("subjectName");
				subjectCategory = SubjectCategory.getCategory(subjectName);
				
				String prefix = provinceName + "-" + subjectName + "-";
				String scoreText = "(请输入分数)";
				
				searchKeyword.setText(prefix + scoreText);
				searchKeyword.setSelection(prefix.length(), searchKeyword.getText().toString().length());
				
				selected = true;
				
				// Runs after the fields are updated so the score line request uses the newly
				// picked province and subject.
				resetScoreLine();
			}
		}
	}

	@Override
	public void onDestroyView()
	{
		// Added with the view in initListeners, so released with it.
		ServerConfig.getInstance(null).removeListener(this);
		super.onDestroyView();
	}
}
