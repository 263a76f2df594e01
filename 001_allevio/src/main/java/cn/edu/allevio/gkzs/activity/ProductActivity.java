/*
 * Shows a two-tab product screen whose tabs are fragments created on first use, and fetches
 * userproduct.json on every resume to feed them. Each fragment class must implement
 * IDataChangeListener, because it is cast and registered as soon as it is created. After a load,
 * listener i receives the array under key list+i, and getData lets a fragment read the last
 * response itself. Because switchTab(0) runs during setup, the first fragment registers first,
 * which keeps listener order in step with tab order.
 */
package cn.edu.allevio.gkzs.activity;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.fragment.ProductFragment0;
import cn.edu.allevio.gkzs.fragment.ProductFragment1;
import cn.edu.allevio.gkzs.system.AppManager;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.product)
public class ProductActivity extends BaseActivity implements View.OnClickListener {
	
	@InjectView(R.id.header_back)
	private TextView backBtn;
	
	/**
	 * Last full response from loadList; null until the first load succeeds.
	 */
	private JSONObject data;

	public static interface IDataChangeListener {
		void onDataChange(JSONArray array);
	}
	
	/**
	 * Tab index i ties navId[i], nav[i], fragmentClass[i] and fragments[i] together, so these
	 * arrays must keep the same length and order.
	 */
	private int[] navId = new int[]{R.id.product_nav0,R.id.product_nav1};
	private TextView[] nav = new TextView[navId.length];
	private int currentTabIndex = -1;
	private List<IDataChangeListener> listeners;
	
	private Class[] fragmentClass = new Class[]{ProductFragment0.class, ProductFragment1.class};
	private BaseFragment[] fragments = new BaseFragment[fragmentClass.length];

	@Override
	public void initComponents() {
		showBackBtn();
		showTitle("服务商城");
		
		for (int i = 0; i < navId.length; i++) {
			nav[i] = (TextView)findViewById(navId[i]);
		}
		
		listeners = new ArrayList<ProductActivity.IDataChangeListener>(3);
		switchTab(0);
	}
	
	public void loadList() {
		startLoading();
		AppClient.get(this, "userproduct.json", null, new BaseResponseHandler(this){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				
				data = response;
				
				// Only fragments already created receive data here; a tab opened later can read it
				// through getData.
				for (int i = 0; i < listeners.size(); i++) {
					listeners.get(i).onDataChange(response.getJSONArray("list" + i));
				}
			}
		});
	}
	
	/**
	 * Returns null when nothing has loaded yet or the response has no list+i key, so callers must
	 * handle null.
	 */
	public JSONArray getData(int i) {
		return data != null && data.containsKey("list" + i) ? data.getJSONArray("list" + i) : null;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		loadList();
	}

	/**
	 * 切换标签
	 * @param targetTab 目标标签页索引
	 */
	private void switchTab(int targetTab) {
		/* 如果切换目标不存在或跟当前一样，则无视切换请求 */
		if (targetTab < 0 || targetTab >= nav.length || targetTab == currentTabIndex) {
			return;
		}
		FragmentManager fm = getFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		
		
		// Fragments are built by reflection the first time their tab is shown and added with their
		// index as tag. They are kept afterwards, so later switches only hide and show them.
		if (fragments[targetTab] == null) {
			try {
				fragments[targetTab] = (BaseFragment)(fragmentClass[targetTab].newInstance());
				listeners.add((IDataChangeListener)fragments[targetTab]);
			}
			catch (InstantiationException e) {
				e.printStackTrace();
			}
			catch (IllegalAccessException e) {
				e.printStackTrace();
			}
			transaction.add(R.id.mainContent, fragments[targetTab], String.valueOf(targetTab));
		}
		
		// On the very first call currentTabIndex is -1. It is set to 0 here so the colour reset
		// below has a valid index before the target tab is highlighted.
		if (currentTabIndex > -1) {
			transaction.hide(fragments[currentTabIndex]);
		}
		else {
			currentTabIndex = 0;
		}
		
		transaction.show(fragments[targetTab]);
		transaction.commit();

		nav[currentTabIndex].setTextColor(getResources().getColor(R.color.nav_normal));
		nav[targetTab].setTextColor(getResources().getColor(R.color.nav_active));
		currentTabIndex = targetTab;
	}

	@Override
	public void initLiseners() {
		backBtn.setOnClickListener(this);
		for (int i = 0; i < nav.length; i++) {
			nav[i].setOnClickListener(this);
		}
	}
	
	@Override
	public void onBackPressed() {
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
		default:
			for (int i = 0; i < nav.length; i++) {
				if (nav[i] == v) {
					switchTab(i);
				}
			}
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

}
