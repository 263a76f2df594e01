/*
 * Shows the admission score lines for one province and subject category, chosen in
 * UserCategoryActivity and displayed in the search field as "province-subject". The user's saved
 * province and subject prefill that field. keywordChanged reads the field's text to decide whether
 * to reopen the picker, clear the field or load the list. The selected flag ties onActivityResult
 * to the click and keyword handlers, and rows marked OTHER can be tapped to fetch the real
 * admission names for all such rows at once.
 */
package cn.edu.allevio.gkzs.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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
import cn.edu.allevio.gkzs.adapter.ProvinceScoreAdapter;
import cn.edu.allevio.gkzs.bean.AdmissionBean;
import cn.edu.allevio.gkzs.bean.UserBean;
import cn.edu.allevio.gkzs.model.AdmissionCategory;
import cn.edu.allevio.gkzs.model.SubjectCategory;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.util.ServerConfig;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import roboguice.inject.InjectView;

public class ProvinceScoreFm extends BaseFragment implements ServerConfig.ServerConfigChangedListener, View.OnClickListener {

	private ProvinceScoreAdapter adapter;
	
	private int provinceId;						// 目前选择的省份id
	private SubjectCategory subjectCategory;	// 目前选择的科别
	private String provinceName;
	private String subjectName;
	private boolean selected = false;			// 标记是否已从上一个页面返回省份文科理科
	
	@InjectView(R.id.scoreList)
	private PullToRefreshListView list;
	
	@InjectView(R.id.search_clear)
	private ImageView searchClear;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.province_score_fm, container, false);
	}

	@Override
	protected void initComponents() {
		// Sets the search hint from the server config before the pager is created and the field is
		// prefilled.
		onServerConfigChanged();
		
		pager = new PagerObject();
		UserBean user = AppContext.getCurrentUser();
		// The field is prefilled only when the user has both a province and a subject category;
		// otherwise these fields stay unset until the picker returns.
		if (user != null 
				&& user.getProvinceId() != 0 
				&& user.getSubjectCategory() != SubjectCategory.NONE) {
			provinceId = user.getProvinceId();
			subjectCategory = user.getSubjectCategory();
			provinceName = user.getProvinceName();
			subjectName = this.subjectCategory.getCategory();
			String txt = user.getProvinceName() + "-" + user.getSubjectCategory().getCategory();
			this.searchKeyword.setText(txt);
			this.searchKeyword.setSelection(txt.length());
		}
	}

	@Override
	protected void initListeners() {
		ServerConfig.getInstance(null).addListener(this);
		
		this.searchKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// 获得焦点时按点击处理
					searchKeyword.performClick();
				}
			}
		});
		this.searchKeyword.setOnClickListener(this);
		this.searchClear.setOnClickListener(this);
		
		this.list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions run one past the adapter index. The lookup runs only while OTHER rows
				// are still pending, because the map is emptied after a successful fetch.
				if (adapter.getItem(position - 1).getAdmissionCategory() == AdmissionCategory.OTHER
						&& adapter.getOtherMap() != null
						&& adapter.getOtherMap().size() != 0) {
					showOtherAdmission();
				}
			}
		});
	}

	private void showOtherAdmission() {
		// The map's keys are adapter row indices and its values are admission ids. The values are
		// sorted and joined, so values 7, 3 and 7 become "3,7,7".
		Map<Integer, Integer> otherMap = this.adapter.getOtherMap();
		List<Integer> admissionIds = new ArrayList<Integer>(otherMap.size());
		for (Integer i : otherMap.keySet()) {
			admissionIds.add(otherMap.get(i));
		}
		Collections.sort(admissionIds);
		StringBuffer sb = new StringBuffer();
		for (Integer i : admissionIds) {
			sb.append(",").append(i);
		}
		
		RequestParams params = new RequestParams();
		params.put("otherId", sb.substring(1));
		AppClient.get(this.attachedActivity, "admission.json", params, new BaseResponseHandler(this.attachedActivity) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONArray array = response.getJSONArray("list");
				Map<Integer, AdmissionBean> admissionsById = new HashMap<Integer, AdmissionBean>();
				for (int i=0; i<array.size(); ++i) {
					AdmissionBean admission = new AdmissionBean();
					admission.json2Obj(array.getJSONObject(i));
					admissionsById.put(admission.getId(), admission);
				}
				
				// Each pending row takes the name of its admission and is marked NONE. The map is
				// then cleared so that later taps don't repeat the request.
				for (Integer i : adapter.getOtherMap().keySet()) {
					adapter.getItem(i).setAdmissionCategory(AdmissionCategory.NONE);
					adapter.getItem(i).setName(admissionsById.get(adapter.getOtherMap().get(i)).getName());
				}
				adapter.getOtherMap().clear();
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void keywordChanged() {
		String newKeyword = searchKeyword.getText().toString();
		if (!StringUtil.isEmpty(newKeyword)) {
			// If the text lacks the current "province-subject" string, the picker opens and the
			// field is cleared when nothing was just picked. When a pick was just returned, the
			// flag is reset instead and the field is cleared.
			if (!newKeyword.contains(provinceName + "-" + subjectName)) {
				if (!selected) {
					searchKeyword.performClick();
					searchKeyword.setText("");
				} else {
					selected = false;
					searchKeyword.setText("");
				}
			} else {
				// Clearing the loading flag first lets a new load start even if an earlier request
				// never reset it.
				pager.setLoadingNow(false);
				loadList();
			}
		}
	}

	private void loadList() {
		// The flag is checked under the pager's lock, so a call made while a load is marked as in
		// progress does nothing.
		synchronized (pager) {
			if (pager.isLoadingNow()) {
				return;
			}
		}
		pager.setLoadingNow(true);
		
		RequestParams params = new RequestParams();
		// The province id and the subject's enum name select which score list the server returns.
		params.put("limit", -1);
		params.put("bean.provinceId", this.provinceId);
		params.put("bean.subjectCategory", this.subjectCategory.name());
		// The loading indicator is skipped in quiet mode; a successful response resets both the
		// quiet and the loading flags.
		if (!pager.isQuiet()) {
			this.attachedActivity.startLoading();
		}
		AppClient.get(this.attachedActivity, "provincescore.json", params, new BaseResponseHandler(this.attachedActivity) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONArray array = response.getJSONArray("list");
				
				if (array.size() == 0) {
					attachedActivity.toast("没有搜集到该省批次线数据");
				}
				
				// Each load replaces the adapter with a new one, so the OTHER map of any earlier
				// list is dropped.
				adapter = new ProvinceScoreAdapter(attachedActivity, array);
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
		this.supportLogin();
	}

	@Override
	public void onServerConfigChanged() {
		this.supportSearch(ServerConfig.getInstance(null).getConverter().getString("provinceSubjectInputHint", "点击来选择 (省份-分科)"), false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_keyword:
			// While selected is set, clicks and focus changes don't reopen the picker. A known
			// province id is passed so the picker can start from it.
			if (!selected) {
				Intent intent = new Intent(this.attachedActivity, UserCategoryActivity.class);
				intent.putExtra("backBtnName", "历年批次线");
				if (provinceId != 0) {
					intent.putExtra("provinceId", provinceId);
				}
				startActivityForResult(intent, 10001);
				attachedActivity.overridePendingTransition(R.anim.activity_in_from_bottom, 0);
			}
			break;
		case R.id.search_clear:
			// Clearing the field resets selected, so the next click opens the picker again.
			selected = false;
			searchKeyword.setText("");
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (resultCode == Activity.RESULT_OK) {
			// 顺利返回，获取返回值
			provinceId = data.getIntExtra("provinceId", 0);
			provinceName = data.getStringExtra("provinceName");
			subjectName = data.getStringExtra("subjectName");
			subjectCategory = SubjectCategory.getCategory(subjectName);
			String s = provinceName + "-" + subjectName;
			searchKeyword.setText(s);
			searchKeyword.setSelection(s.length());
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
