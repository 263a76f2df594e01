/*
 * Advanced college search: the user combines a keyword, an admission province picked in another
 * activity and a feature filter, then runs a paged query against college.json. A toggle button
 * first reveals the two criteria panels and, on its next press, hides them, resets paging and
 * loads; later pages load quietly when the list scrolls to its end. Province and feature live in
 * provinceId and collegeFeature, set by the picker result and an action sheet and reset by the
 * clear buttons. Tapping a row opens CollegeDetailActivity with that college.
 */
package cn.edu.allevio.gkzs.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.actionsheet.ActionSheet;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PagerObject;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.CollegeDetailActivity;
import cn.edu.allevio.gkzs.activity.UserCategoryActivity;
import cn.edu.allevio.gkzs.adapter.CollegeAdapter;
import cn.edu.allevio.gkzs.model.CollegeFeature;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import roboguice.inject.InjectView;

public class CollegeFm extends BaseFragment implements View.OnClickListener {

	@InjectView(R.id.collegeList)
	private PullToRefreshListView list;

	@InjectView(R.id.searchLayout1)
	private RelativeLayout layout1;
	@InjectView(R.id.searchLayout2)
	private LinearLayout layout2;

	@InjectView(R.id.advance_area)
	private EditText advanceArea;
	@InjectView(R.id.advance_area_clear)
	private ImageButton advanceAreaClear;
	
	@InjectView(R.id.advance_quantity)
	private EditText advanceQuantity;
	@InjectView(R.id.advance_quantity_clear)
	private ImageButton advanceQuantityClear;

	@InjectView(R.id.advanceSearch)
	private TextView advanceSearch;

	private CollegeAdapter adapter;
	
	private int provinceId;
	private CollegeFeature collegeFeature;
	private Dialog actionSheet;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.college_fm, container, false);
	}

	@Override
	protected void initComponents() {
		pager = new PagerObject();
		supportSearch(null, false);
		
		// No feature filter at start; with an empty keyword and provinceId 0, a search is refused
		// until a criterion is set.
		collegeFeature = null;
	}

	@Override
	protected void initListeners() {
		advanceArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the field acts as a tap, so reaching it by focus also opens its picker
				// instead of editing the text.
				if (hasFocus) advanceArea.performClick();
			}
		});
		advanceArea.setOnClickListener(this);
		advanceAreaClear.setOnClickListener(this);
		
		advanceQuantity.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// As with the area field, focus opens the feature action sheet.
				if (hasFocus) advanceQuantity.performClick();
			}
		});
		advanceQuantity.setOnClickListener(this);
		advanceQuantityClear.setOnClickListener(this);
		
		advanceSearch.setOnClickListener(this);
		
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
					// The last visible row has reached the total count, so the next page loads
					// without the loading indicator.
					if ((firstVisibleItem+visibleItemCount >= totalItemCount)) {
						pager.setQuiet(true);
						loadCollegeList();
					}
				}
			}
		});
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Row 0 is not an adapter item, so adapter rows are shifted by one: a tap at
				// position 3 opens adapter item 2.
				if (position != 0) {
					Bundle data = new Bundle();
					data.putString("backBtnName", "高校");
					data.putSerializable("college", adapter.getItem(position - 1));
					Intent intent = new Intent(attachedActivity, CollegeDetailActivity.class);
					intent.putExtras(data);
					startActivity(intent);
					attachedActivity.overridePendingTransition(R.anim.activity_in_from_right, 
							R.anim.activity_out_to_left);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advance_area: { //招生省市
			// Opens the province picker with selectType 1; its answer comes back in
			// onActivityResult under request code 10003.
			Intent intent = new Intent(attachedActivity, UserCategoryActivity.class);
			intent.putExtra("selectType", 1);
			startActivityForResult(intent, 10003);
			attachedActivity.overridePendingTransition(R.anim.activity_in_from_bottom, 0);
			break;
		}
		case R.id.advance_area_clear: {
			advanceArea.setText("");
			// 0 means no province filter; it is still sent as bean.provinceId.
			provinceId = 0;
			advanceAreaClear.setVisibility(View.INVISIBLE);
			break;
		}
		case R.id.advance_quantity: { //高校特色
			final String[] choices = {"全部", "985", "211", "其它"};
			actionSheet = ActionSheet.show(attachedActivity, "请选择", 
					choices, 
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
							actionSheet.dismiss();
							// Position maps to the filter: 0 clears it as the clear button does, 1
							// gives C985211, 2 C211 and 3 NONE; the chosen label is then shown in
							// the field.
							switch (position) {
							case 0:
								collegeFeature = null; break;
							case 1:
								collegeFeature = CollegeFeature.C985211; break;
							case 2:
								collegeFeature = CollegeFeature.C211; break;
							case 3:
								collegeFeature = CollegeFeature.NONE; break;
							}
							advanceQuantity.setText(choices[position]);
							advanceQuantityClear.setVisibility(View.VISIBLE);
						}
					});
			break;
		}
		case R.id.advance_quantity_clear: {
			advanceQuantity.setText("");
			collegeFeature = null;
			advanceQuantityClear.setVisibility(View.INVISIBLE);
			break;
		}
		case R.id.advanceSearch: {
			// The button's own label holds the state: while it contains the expand text a press
			// only opens the panels and relabels it, otherwise the press collapses them and
			// searches.
			if (advanceSearch.getText().toString().contains("展开")) {
				layout1.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.VISIBLE);
				advanceSearch.setText("立即搜索");
			} else {
				advanceSearch.setText("展开");
				layout1.setVisibility(View.GONE);
				layout2.setVisibility(View.GONE);
				
				// A new search starts from maxId 0 with an empty adapter; loadingNow is cleared so
				// an earlier pending request cannot block it.
				pager.setMaxId(0);
				pager.setLoadingNow(false);
				if (adapter != null) adapter.clear();
				loadCollegeList();
			}
			break;
		}
		}
	}
	
	private void loadCollegeList() {
		// At least one criterion is required: a keyword in the search box, a province other than
		// 0, or a feature.
		if (StringUtil.isEmpty(searchKeyword) && provinceId==0 && collegeFeature == null) 
			attachedActivity.toast("请至少指定一个搜索条件");
		else {
			synchronized (pager) {
				if (pager.isLoadingNow()) return;
			}
			
			pager.setLoadingNow(true);
			
			RequestParams params = new RequestParams();
			params.put("advance", true);
			params.put("maxId", pager.getMaxId());
			
			params.put("bean.provinceId", provinceId);
			// The feature goes as its enum name and is left out when unset, while provinceId is
			// always sent, 0 included.
			if (collegeFeature != null) params.put("bean.collegeFeature", collegeFeature.name());
			String keyword = searchKeyword.getText().toString();
			if (keyword.length() > 0) {
				if (StringUtil.startWithCharacter(keyword))
					params.put("keyword", "cnName,"+keyword);
				else
					params.put("keyword", "name,"+keyword);
			}
			
			if (!pager.isQuiet()) attachedActivity.startLoading();
			AppClient.get(attachedActivity, "college.json", params, new BaseResponseHandler(attachedActivity) {
				@Override
				public void onSuccess(JSONObject response) {
					super.onSuccess(response);
					JSONArray array = response.getJSONArray("list");
					if (adapter == null) {
						adapter = new CollegeAdapter(attachedActivity, array);
						list.setAdapter(adapter);
					} else {
						// More pages are assumed only when a page has more than 10 rows; the first
						// response builds the adapter without touching hasMore.
						pager.setHasMore(array.size() > 10);
						adapter.addItems(array, BaseListAdapter.MODE_APPEND);
					}
					adapter.notifyDataSetChanged();
					
					if (array.size() > 0) {
						pager.setMaxId(adapter.getLastId());
					} else {
						// Shown for any empty page, scroll-triggered quiet loads included.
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
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// Only the province picker uses 10003; a missing provinceId reads as 0, the
			// no-province value.
			if (requestCode == 10003) {
				advanceArea.setText(data.getStringExtra("provinceName"));
				provinceId = data.getIntExtra("provinceId", 0);
				advanceAreaClear.setVisibility(View.VISIBLE);
			}
		}
	}
}
