/*
 * Shows the score lines of one college major per province for a chosen province and subject
 * category. The search box is not free text: it holds a "province-subject" label written after
 * UserCategoryActivity returns a choice, or prefilled from the current user. When the box holds
 * the label of the current choice, keywordChanged loads the scores if a major is set, otherwise
 * opens the activity's slide menu; onSelected, the menu-selection callback, stores the major,
 * fills the header and runs keywordChanged again. The search hint follows the server config, whose
 * listener is registered in initListeners and removed with the view.
 */
package cn.edu.allevio.gkzs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PagerObject;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.CollegeMajorPovinceScoreActivity;
import cn.edu.allevio.gkzs.activity.UserCategoryActivity;
import cn.edu.allevio.gkzs.adapter.CollegeProvinceScoreAdapter;
import cn.edu.allevio.gkzs.bean.CollegeMajorBean;
import cn.edu.allevio.gkzs.bean.UserBean;
import cn.edu.allevio.gkzs.model.SubjectCategory;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.util.ServerConfig;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import roboguice.inject.InjectView;

public class CollegeMajorProvinceScoreFm extends BaseFragment implements 
	View.OnClickListener, ServerConfig.ServerConfigChangedListener,
	CollegeMajorSlideMenuFm.OnMenuItemSelectedListener {

	@InjectView(R.id.majorProvinceScoreList)
	private PullToRefreshListView list;

	@InjectView(R.id.search_clear)
	private ImageView searchClear;
	
	@InjectView(R.id.college_major_basic1)
	private TextView basicInfo1;
	@InjectView(R.id.college_major_basic2)
	private TextView basicInfo2;
	@InjectView(R.id.college_major_basic3)
	private TextView basicInfo3;
	
	private CollegeProvinceScoreAdapter adapter;
	
	private CollegeMajorBean major;
	
	private int provinceId;
	private String provinceName;
	private SubjectCategory subjectCategory;
	private String subjectName;
	/**
	 * Set once a picker answer has been written to the box; it decides whether non-matching box
	 * text reopens the picker or is only cleared.
	 */
	private boolean selected = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.college_major_province_score_fm, container, false);
	}

	@Override
	protected void initComponents() {
		// Sets the hint from the server config before any change notice arrives.
		onServerConfigChanged();
		pager = new PagerObject();
		
		UserBean user = AppContext.getCurrentUser();
		// Prefill needs both a province and a subject category other than NONE; provinceName and
		// subjectName are set too, since keywordChanged matches the box against them.
		if (user != null && user.getProvinceId() != 0 && 
				user.getSubjectCategory() != SubjectCategory.NONE) {
			
			this.provinceId = user.getProvinceId();
			this.subjectCategory = user.getSubjectCategory();
			
			this.provinceName = user.getProvinceName();
			this.subjectName = subjectCategory.getCategory();
			
			String txt = user.getProvinceName()+"-"+user.getSubjectCategory().getCategory();
			searchKeyword.setText(txt);
			searchKeyword.setSelection(txt.length());
		}
	}

	@Override
	protected void keywordChanged() {
		String newKeyword = searchKeyword.getText().toString();
		if (!StringUtil.isEmpty(newKeyword)) {
			// Text without the current "province-subject" pair is wiped: before a choice it also
			// opens the picker, after a choice the selected flag is consumed instead.
			if (!newKeyword.contains(provinceName+"-"+subjectName)) {
				//弹出查询条件选择
				if (!selected) {
					searchKeyword.performClick();
					searchKeyword.setText("");
				} else {
					selected = false;
					searchKeyword.setText("");
				}
			} else {
				// loadingNow is cleared so each new choice can send a request even if an earlier
				// one never finished.
				pager.setLoadingNow(false);
				if (major != null) 
					loadList();
				else
					((CollegeMajorPovinceScoreActivity)attachedActivity).getMenu().showMenu();
			}
		}
	}
	
	private void loadList() {
		synchronized (pager) {
			if (pager.isLoadingNow()) return;
		}
		
		pager.setLoadingNow(true);
		
		RequestParams params = new RequestParams();
		// Sends limit -1 and no maxId; each answer replaces the adapter rather than appending, so
		// the pager serves only loadingNow and quiet here.
		params.put("limit", -1);
		params.put("bean.provinceId", provinceId);
		params.put("bean.subjectCategory", subjectCategory.name());
		// major must be set here; keywordChanged only calls loadList once onSelected has stored
		// it.
		params.put("bean.collegeMajorId", major.getId());

		if (!pager.isQuiet()) attachedActivity.startLoading();
		AppClient.get(attachedActivity, "collegemajorprovincescore.json", 
				params, new BaseResponseHandler(attachedActivity) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONArray array = response.getJSONArray("list");
				if (array.size() == 0) {
					attachedActivity.toast("没有搜集到该专业分数线数据");
				}
				adapter = new CollegeProvinceScoreAdapter(attachedActivity, array);
				list.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				pager.setLoadingNow(false);
				pager.setQuiet(false);
			}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		supportLogin();
	}
	
	@Override
	protected void initListeners() {
		ServerConfig.getInstance(null).addListener(this);
		
		searchKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) searchKeyword.performClick();
			}
		});
		searchKeyword.setOnClickListener(this);
		searchClear.setOnClickListener(this);
	}

	@Override
	public void onServerConfigChanged() {
		supportSearch(ServerConfig.getInstance(null).getConverter()
				.getString("provinceSubjectInputHint", "点击来选择 (省份-分科)"), false);
	}

	@Override
	public void onSelected(CollegeMajorBean bean) {
		this.major = bean;
		this.basicInfo3.setText("专业："+bean.getName());
		// Both category lines stay hidden until their lookups answer, and a lookup whose bean is
		// missing keeps its line hidden.
		this.basicInfo1.setVisibility(View.GONE);
		this.basicInfo2.setVisibility(View.GONE);
		
		AppClient.get(attachedActivity, String.format("major/%s.json", bean.getMajor1Id()),
				null, new BaseResponseHandler(attachedActivity) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						JSONObject obj = response.getJSONObject("bean");
						if (obj != null) {
							basicInfo1.setVisibility(View.VISIBLE);
							basicInfo1.setText("专业大类："+obj.getString("name"));
						}
					}
				});
		AppClient.get(attachedActivity, String.format("major/%s.json", bean.getMajor2Id()),
				null, new BaseResponseHandler(attachedActivity) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						JSONObject obj = response.getJSONObject("bean");
						if (obj != null) {
							basicInfo2.setVisibility(View.VISIBLE);
							basicInfo2.setText("专业小类："+obj.getString("name"));
						}
					}
				});
		// Re-runs the criteria check so a major picked while the box already holds a choice loads
		// its scores at once.
		keywordChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_keyword: 
			//搜索条件框
			if (!selected) {
				Intent intent = new Intent(attachedActivity, UserCategoryActivity.class);
				intent.putExtra("backBtnName", "历年分数线");
				// The current province is passed to the picker when one is set.
				if (provinceId != 0) 
					intent.putExtra("provinceId", provinceId);
				startActivityForResult(intent, 10001);
				attachedActivity.overridePendingTransition(R.anim.activity_in_from_bottom, 0);
			}
			break;
		case R.id.search_clear:
			selected = false;
			searchKeyword.setText("");
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Only the picker is started for a result here, so any OK result is read as its
			// answer; subjectCategory is derived from the returned subject name.
			this.provinceId = data.getIntExtra("provinceId", 0);
			this.provinceName = data.getStringExtra("provinceName");
			this.subjectName = data.getStringExtra("subjectName");
			this.subjectCategory = SubjectCategory.getCategory(subjectName);
			String s = this.provinceName+"-"+subjectName;
			// Writing the label makes the box text match provinceName-subjectName, and selected
			// marks it as chosen.
			searchKeyword.setText(s);
			searchKeyword.setSelection(s.length());
			this.selected = true;
		}
	}

	@Override
	public void onDestroyView() {
		// Added with the view in initListeners, so released with it.
		ServerConfig.getInstance(null).removeListener(this);
		super.onDestroyView();
	}
}
