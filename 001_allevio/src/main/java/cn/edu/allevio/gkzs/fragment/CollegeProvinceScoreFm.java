/*
 * Shows one college's historical admission scores for a chosen province and subject category. The
 * search box holds a "province-subject" label: a click or focus opens UserCategoryActivity, whose
 * result sets the province and category fields and writes the label back. The keywordChanged hook
 * accepts only text containing that pair and then calls loadList, which fetches
 * collegeprovincescore.json and installs a fresh adapter. The current user's saved province and
 * category prefill the box. setCollege must be called before any load, because loadList reads the
 * college id.
 */
package cn.edu.allevio.gkzs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PagerObject;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.UserCategoryActivity;
import cn.edu.allevio.gkzs.adapter.CollegeProvinceScoreAdapter;
import cn.edu.allevio.gkzs.bean.CollegeBean;
import cn.edu.allevio.gkzs.bean.UserBean;
import cn.edu.allevio.gkzs.model.SubjectCategory;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.util.ServerConfig;
import cn.edu.allevio.gkzs.util.ServerConfig.ServerConfigChangedListener;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import roboguice.inject.InjectView;

public class CollegeProvinceScoreFm extends BaseFragment implements ServerConfigChangedListener,
		OnClickListener {

	@InjectView(R.id.provinceScoreList)
	private PullToRefreshListView list;

	@InjectView(R.id.search_clear)
	private ImageView searchClear;

	private CollegeBean college;

	private CollegeProvinceScoreAdapter adapter;

	// user related.
	private int provinceId;
	private SubjectCategory subjectCategory;

	private String provinceName;
	private String subjectName;

	/**
	 * True once a picker result has written the label. While it is true, clicks do not reopen the
	 * picker, and it decides how keywordChanged clears text that no longer matches.
	 */
	private boolean selected = false;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.college_province_score_fm,
				container, false);
	}

	@Override
	protected void initComponents() {
		onServerConfigChanged();

		pager = new PagerObject();

		UserBean user = AppContext.getCurrentUser();
		// Prefill only when the user has a non-zero province and a real category. Otherwise the
		// fields stay unset until the picker returns.
		if (user != null && user.getProvinceId() != 0
				&& user.getSubjectCategory() != SubjectCategory.NONE) {
			provinceId = user.getProvinceId();
			subjectCategory = user.getSubjectCategory();

			provinceName = user.getProvinceName();
			subjectName = subjectCategory.getCategory();

			String txt = user.getProvinceName() + "-"
					+ user.getSubjectCategory().getCategory();
			this.searchKeyword.setText(txt);

			// Put the caret after the label so that further typing lands at its end.
			searchKeyword.setSelection(txt.length());
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		supportLogin();
	}

	private void loadList() {
		// Return while a request is still in flight, so repeated keyword events do not send
		// duplicate fetches.
		synchronized (pager) {
			if (pager.isLoadingNow()) {
				return;
			}
		}

		pager.setLoadingNow(true);

		RequestParams params = new RequestParams();
		params.put("bean.collegeId", college.getId());
		params.put("limit", -1);

		params.put("bean.provinceId", provinceId);
		params.put("bean.subjectCategory", subjectCategory.name());

		// A quiet pager skips the loading indicator. onSuccess resets quiet to false, so later
		// loads show it.
		if (!pager.isQuiet()) {
			attachedActivity.startLoading();
		}

		AppClient.get(attachedActivity, "collegeprovincescore.json", params,
				new BaseResponseHandler(attachedActivity) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);

						JSONArray array = response.getJSONArray("list");
						// An empty list still replaces the old adapter, and a toast says that no
						// score data was collected for this college.
						if (array.size() == 0) {
							attachedActivity.toast("没有搜集到该校分数线数据");
						}
						adapter = new CollegeProvinceScoreAdapter(
								attachedActivity, array);

						list.setAdapter(adapter);

						adapter.notifyDataSetChanged();

						pager.setLoadingNow(false);
						pager.setQuiet(false);
					};
				});
	}

	@Override
	protected void keywordChanged() {
		String newKeyword = this.searchKeyword.getText().toString();
		if (StringUtil.isEmpty(newKeyword)) {
			return;
		}

		// For example, with "Hebei" and "Science" the text must contain "Hebei-Science". Any edit
		// that breaks the pair clears the box. If the label was not picked, performClick opens the
		// picker first. If it was picked, the flag resets so the next click opens the picker
		// again.
		if (!newKeyword.contains(provinceName + "-" + subjectName)) {
			if (!selected) {
				this.searchKeyword.performClick();
				this.searchKeyword.setText("");
			}else {
				selected = false;
				
				searchKeyword.setText("");
			}

			return;
		}

		// Clear the loading flag so that an accepted keyword always starts a new fetch, even if an
		// earlier one has not finished.
		pager.setLoadingNow(false);

		loadList();
	}

	@Override
	protected void initListeners() {
		ServerConfig.getInstance(null).addListener(this);

		// Gaining focus opens the picker, so the label comes from the picker rather than from
		// typing.
		this.searchKeyword.setOnFocusChangeListener(new OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					searchKeyword.performClick();
				}
			}
		});

		this.searchKeyword.setOnClickListener(this);
		searchClear.setOnClickListener(this);
	}

	public void setCollege(CollegeBean college) {
		this.college = college;
	}

	@Override
	public void onServerConfigChanged() {
		// The hint comes from server config and falls back to "click to choose
		// (province-subject)". It is refreshed whenever the config changes.
		supportSearch(ServerConfig
				.getInstance(null)
				.getConverter()
				.getString("provinceSubjectInputHint", "点击来选择 (省份-分科)"),
				false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_keyword:
			if (!selected) {
				Intent intent = new Intent(attachedActivity,
						UserCategoryActivity.class);
				intent.putExtra("backBtnName", "历年分数线");

				// Pass the province only when one is already set.
				if ( provinceId != 0 ) {
					intent.putExtra("provinceId", provinceId);
				}
				
				startActivityForResult(intent, 10001);

				attachedActivity.overridePendingTransition(
						R.anim.activity_in_from_bottom, 0);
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

		// Only RESULT_OK is checked; the request code is not compared.
		if (resultCode == Activity.RESULT_OK) {
			this.provinceId = data.getIntExtra("provinceId", 0);
			this.provinceName = data.getStringExtra("provinceName");
			this.subjectName = data.getStringExtra("subjectName");
			// The category is looked up from the subject name that the picker returned.
			this.subjectCategory = SubjectCategory.getCategory(subjectName);

			String s = provinceName + "-" + subjectName;
			// The fields are assigned before the text is set, so keywordChanged compares the new
			// label against the new pair.
			this.searchKeyword.setText(s);
			this.searchKeyword.setSelection(s.length());
			
			selected = true;
		}
	}

	@Override
	public void onDestroyView() {
		// Added with the view in initListeners, so released with it.
		ServerConfig.getInstance(null).removeListener(this);
		super.onDestroyView();
	}
}
