/*
 * Shows a province list with a side index bar and keyword search, and reports a picked province to
 * a listener. The list is fetched again each time the keyword changes. After each load the row
 * matching the previously chosen province id is marked: that id comes from openData if present,
 * otherwise from the hosting activity's intent. A click writes the province id and name into
 * openData and then calls onDataSelectedListener.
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
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.model.AreaCategory;

import com.alibaba.fastjson.JSONObject;

import roboguice.inject.InjectView;

public class UserCategoryFm extends BaseFragment implements SideBar.IndexChangeListener{

	@InjectView(R.id.sidebar)
	private SideBar sideBar;

	@InjectView(R.id.sortTip)
	private TextView sortTip;
	
	@InjectView(R.id.sortList)
	private PullToRefreshListView list;

	private SortListAdapter adapter;
	
	/**
	 * Must be set before the first item click, because the click handler calls it without a null
	 * check.
	 */
	private OnDataSelectedListener onDataSelectedListener;
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.user_category_fm, container, false);
	}
	public void setOnDataSelectedListener(OnDataSelectedListener onDataSelectedListener){
		this.onDataSelectedListener = onDataSelectedListener;
	}
	
	@Override
	protected void initComponents() {
		sideBar.setSortTip(sortTip);
		supportSearch("输入省份关键字(或首字母)",false);
		loadAreaList();
	}

	/**
	 * A non-empty keyword is sent as "cnName,<keyword>" when StringUtil.startWithCharacter accepts
	 * it, otherwise as "name,<keyword>". For example, a keyword k gives either "cnName,k" or
	 * "name,k". An empty keyword sends no keyword parameter.
	 */
	private void loadAreaList() {
		RequestParams params = new RequestParams();
		params.put("bean.areaCategory", AreaCategory.PROVINCE);
		String keyword=this.searchKeyword.getText().toString();
		if(keyword.length()>0){
			if(StringUtil.startWithCharacter(keyword)){
				params.put("keyword", "cnName,"+keyword);
			}else{
				params.put("keyword", "name,"+keyword);
			}
		}
		AppClient.get(attachedActivity, "area.json", params,
				new BaseResponseHandler(attachedActivity) {
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						adapter = new SortListAdapter(activity, response
								.getJSONArray("list"), false);
						// When openData exists but has no provinceId, fastjson's getIntValue
						// yields 0. Without openData, the intent extra is used, with 0 as its
						// default.
						adapter.setSelected(openData != null ? openData.getIntValue("provinceId")
								: attachedActivity.getIntent().getIntExtra("provinceId", 0));
						list.setAdapter(adapter);
					}
				});
	}

	@Override
	protected void keywordChanged() {
		loadAreaList();
	}

	public static enum DataType{
		DT_PROVINCE
	}
	
	public static interface OnDataSelectedListener{
		public void onSelected(DataType dataType);
	}

	@Override
	protected void initListeners() {
		sideBar.setListener(this);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position-1 converts the list's click position to the adapter index, as in the
				// area picker.
				adapter.toggle(position-1);
				SortListItemBean bean=adapter.getItem(position-1);
				// openData is created lazily so the picked province can be stored even when the
				// fragment was opened without data.
				if(UserCategoryFm.this.openData==null){
					UserCategoryFm.this.openData=new JSONObject();
				}
				UserCategoryFm.this.openData.put("provinceId", bean.getId());
				UserCategoryFm.this.openData.put("provinceName", bean.getName());
				// The listener runs after openData is updated, so it can read provinceId and
				// provinceName from it.
				UserCategoryFm.this.onDataSelectedListener.onSelected(DataType.DT_PROVINCE);
			}

		});
	}
	@Override
	public void onIndexChanged(int index) {
		// Ignored until the first list has loaded. A -1 position leaves the scroll unchanged.
		if(adapter!=null){
			int position = adapter.getPositionForIndex(index);
			if (position != -1) {
				list.setSelection(position);
			}
		}
	}

}
