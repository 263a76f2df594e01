/*
 * Lets the user drill down through four levels (province, city, district, then high school or
 * college), fetching each level's list from the server and showing it in a sortable list with a
 * side index bar. currentSelectType tracks the level shown. A click at levels 1–3 records the pick
 * and advances one level. keywordChanged then fetches the next list, using the id picked one level
 * up as its filter. A pick at level 4 copies the whole path into openData and notifies
 * onSelectChangeListener.
 */
package cn.edu.allevio.gkzs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.external.sortlist.SideBar;
import cn.edu.allevio.calvin.prj.external.sortlist.SortListAdapter;
import cn.edu.allevio.calvin.prj.external.sortlist.SortListItemBean;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.model.AreaCategory;

import com.alibaba.fastjson.JSONObject;

import roboguice.inject.InjectView;

public class UserAreaFm extends BaseFragment implements View.OnClickListener,SideBar.IndexChangeListener{
	
	/**
	 * selectType is compared against these two values at level 4 to choose between school.json and
	 * college.json. Any other value, including the field's default 0, makes level 4 load nothing
	 * and record no pick.
	 */
	public static int SELECT_TYPE_SCHOOL=1;
	public static int SELECT_TYPE_COLLEGE=2;
	
	/**
	 * Called with 4 after a level-4 pick, once openData already holds the full selected path.
	 */
	public interface OnSelectChangeListener{
		public void onSelectedChange(int type);
	}
	
	private OnSelectChangeListener onSelectChangeListener;
	

	public void setOnSelectChangeListener(OnSelectChangeListener onSelectChangeListener){
		this.onSelectChangeListener=onSelectChangeListener;
	}
	
	
	@InjectView(R.id.sidebar)
	private SideBar sideBar;

	@InjectView(R.id.sortTip)
	private TextView sortTip;
	
	@InjectView(R.id.sortList)
	private PullToRefreshListView list;

	private SortListAdapter adapter;
	
	/**
	 * Each id/name pair is filled when the user picks at that level and read by the next level's
	 * load. Pairs stay 0/null until picked.
	 */
	private int selectedProvinceId;
	private String selectedProvinceName;
	private int selectedCityId;
	private String selectedCityName;
	private int selectedDistinctId;
	private String selectedDistinctName;
	private int selectedSchoolId;
	private String selectedSchoolName;
	private int selectedCollegeId;
	private String selectedCollegeName;
	
	/**
	 * Must be set through setSelectType before the user reaches level 4, or that level does
	 * nothing.
	 */
	private int selectType;

	public void setSelectType(int selectType){
		this.selectType=selectType;
	}
	
	/**
	 * Level now shown: 1 province, 2 city, 3 district, 4 school or college. It starts at 1 and
	 * only rises, by one per pick at levels 1–3.
	 */
	private int currentSelectType = 1;
	/**
	 * The %s takes the level's name, so level 2 ("城市") gives the hint "输入城市关键字(或首字母)".
	 */
	private String keywordFormat="输入%s关键字(或首字母)";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_area_fm, container, false);
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void initComponents() {
		sideBar.setSortTip(sortTip);
		supportSearch("输入省份关键字(或首字母)",false);
		loadProvinceList();
	}

	@Override
	protected void keywordChanged() {
		switch (currentSelectType) {
		case 1:
			searchKeyword.setHint(String.format(keywordFormat, "省份"));
			loadProvinceList();
			break;
		case 2:
			searchKeyword.setHint(String.format(keywordFormat, "城市"));
			loadCityList(this.selectedProvinceId);
			break;
		case 3:
			searchKeyword.setHint(String.format(keywordFormat, "地区"));
			loadDistinctList(this.selectedCityId);
			break;
		case 4:
			searchKeyword.setHint(String.format(keywordFormat, "学校"));
			if(selectType==SELECT_TYPE_SCHOOL){
				loadSchoolList(this.selectedDistinctId);
			}else if(selectType==SELECT_TYPE_COLLEGE){
				loadCollegeList(this.selectedDistinctId);
			}
			break;
		}
	}

	/**
	 * Every load reads the keyword box through addKeyword and shows loading before the request. On
	 * success it replaces adapter, so later side-bar jumps and clicks use the newest list. The top
	 * level sends -1 as parent id, where deeper levels send the id picked above.
	 */
	private void loadProvinceList() {
		RequestParams params = new RequestParams();
		params.put("bean.pId", -1);
		params.put("bean.areaCategory", AreaCategory.PROVINCE);
		params.put("limit", -1);
		addKeyword(params, this.searchKeyword.getText().toString());
		attachedActivity.startLoading();
		AppClient.get(attachedActivity, "area.json", params,
				new BaseResponseHandler(attachedActivity) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						attachedActivity.showTitle("选择省份");
						adapter = new SortListAdapter(attachedActivity, response
								.getJSONArray("list"), false);
						list.setAdapter(adapter);
					}
				});
	}
	
	private void loadCityList(int provinceId){
		RequestParams params = new RequestParams();
		params.put("bean.pId", provinceId);
		params.put("bean.areaCategory", AreaCategory.CITY);
		params.put("limit", -1);
		addKeyword(params, this.searchKeyword.getText().toString());
		attachedActivity.startLoading();
		AppClient.get(attachedActivity, "area.json", params,
				new BaseResponseHandler(attachedActivity) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						attachedActivity.showTitle("选择城市");
						adapter = new SortListAdapter(attachedActivity, response
								.getJSONArray("list"), false);
						list.setAdapter(adapter);
					}
				});
	}
	
	private void loadDistinctList(int cityId){
		RequestParams params = new RequestParams();
		params.put("bean.pId", cityId);
		params.put("bean.areaCategory", AreaCategory.DISTINCT);
		params.put("limit", -1);
		addKeyword(params, this.searchKeyword.getText().toString());
		attachedActivity.startLoading();
		AppClient.get(attachedActivity, "area.json", params,
				new BaseResponseHandler(attachedActivity) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						attachedActivity.showTitle("选择地区");
						adapter = new SortListAdapter(attachedActivity, response
								.getJSONArray("list"), false);
						list.setAdapter(adapter);
					}
				});
	}
	
	/**
	 * School and college lists are filtered by district id only, with no area category or limit,
	 * unlike the area levels.
	 */
	private void loadSchoolList(int distinctId){
		RequestParams params = new RequestParams();
		params.put("bean.distinctId", distinctId);
		addKeyword(params, this.searchKeyword.getText().toString());
		attachedActivity.startLoading();
		AppClient.get(attachedActivity, "school.json", params,
				new BaseResponseHandler(attachedActivity) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						attachedActivity.showTitle("选择高中");
						adapter = new SortListAdapter(attachedActivity, response
								.getJSONArray("list"), false);
						list.setAdapter(adapter);
					}
				});
	}
	
	private void loadCollegeList(int distinctId){
		RequestParams params = new RequestParams();
		params.put("bean.distinctId", distinctId);
		addKeyword(params, this.searchKeyword.getText().toString());
		attachedActivity.startLoading();
		AppClient.get(attachedActivity, "college.json", params,
				new BaseResponseHandler(attachedActivity) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						attachedActivity.showTitle("选择高校");
						adapter = new SortListAdapter(attachedActivity, response
								.getJSONArray("list"), false);
						list.setAdapter(adapter);
					}
				});
	}

	@Override
	protected void initListeners() {
		sideBar.setListener(this);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position runs one ahead of the adapter index, so position 1 maps to
				// item 0.
				adapter.toggle(position-1);
				SortListItemBean bean=adapter.getItem(position-1);
				// The clicked item is stored in the pair for the level currently shown. For
				// example, a click at level 2 fills selectedCityId and selectedCityName.
				switch (currentSelectType) {
				case 1:
					selectedProvinceName=bean.getName();
					selectedProvinceId=bean.getId();
					break;
				case 2:
					selectedCityName=bean.getName();
					selectedCityId=bean.getId();
					break;
				case 3:
					selectedDistinctName=bean.getName();
					selectedDistinctId=bean.getId();
					break;
				case 4:
					if(selectType==SELECT_TYPE_SCHOOL){
						selectedSchoolName=bean.getName();
						selectedSchoolId=bean.getId();
					}else if(selectType==SELECT_TYPE_COLLEGE){
						selectedCollegeName=bean.getName();
						selectedCollegeId=bean.getId();
					}
					// openData is created on first need. Only the keys for the chosen selectType's
					// school or college pick are written next to the area path.
					if(openData==null){
						openData=new JSONObject();
					}
					openData.put("provinceId", selectedProvinceId);
					openData.put("cityId", selectedCityId);
					openData.put("distinctId", selectedDistinctId);
					openData.put("selectedProvinceName", selectedProvinceName);
					openData.put("selectedCityName", selectedCityName);
					openData.put("selectedDistinctName", selectedDistinctName);
					if(selectType==SELECT_TYPE_SCHOOL){
						openData.put("schoolId", selectedSchoolId);
						openData.put("selectedSchoolName", selectedSchoolName);
					}else if(selectType==SELECT_TYPE_COLLEGE){
						openData.put("collegeId", selectedCollegeId);
						openData.put("selectedCollegeName", selectedCollegeName);
					}
					if(onSelectChangeListener!=null){
						onSelectChangeListener.onSelectedChange(4);
					}
					// The fourth level is the last: another pick in it replaces this one.
					return;
				}
				// Advancing the level and clearing the box means the next list is not filtered by
				// the previous level's text. For example, a province pick moves to level 2, where
				// loadCityList uses selectedProvinceId.
				currentSelectType++;
				searchKeyword.setText("");
			}

		});
	}

	@Override
	public void onIndexChanged(int index) {
		// adapter is null until the first list arrives. A position of -1 means the index has no
		// row, and the list is left where it is.
		if(adapter!=null){
			int position = adapter.getPositionForIndex(index);
			if (position != -1) {
				list.setSelection(position);
			}
		}
	}
	
}
