/*
 * Shows a product list without prices. It is filled either from the host ProductActivity's data at
 * index 1 when the view is set up, or from arrays pushed later through onDataChange. Both paths go
 * through initComponents, which creates the adapter the first time and afterwards clears and
 * refills it.
 */
package cn.edu.allevio.gkzs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.ProductActivity;
import cn.edu.allevio.gkzs.adapter.ProductAdapter;

import com.alibaba.fastjson.JSONArray;

import roboguice.inject.InjectView;

public class ProductFragment1 extends BaseFragment implements ProductActivity.IDataChangeListener {
	
    private JSONArray array;
	
	@InjectView(R.id.productList)
	private PullToRefreshListView list;
	
	private ProductAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.product_fm1, container, false);
    }

    @Override
    protected void initComponents() {
		// The activity is asked for data only if no array has been delivered yet. If it also
		// returns null, the list stays without an adapter.
		if (array == null) {
			array = ((ProductActivity) this.attachedActivity).getData(1);
		}
		if (array != null) {
			if (adapter == null) {
				adapter = new ProductAdapter(this.attachedActivity, array);
			} else {
				adapter.clear();
				adapter.addItems(array, BaseListAdapter.MODE_APPEND);
			}
			this.list.setAdapter(adapter);
		}
    }

    @Override
    protected void initListeners() {
    	
    }

	@Override
	public void onDataChange(JSONArray array) {
		// Null or empty input only shows a toast; the previous array and list are kept.
		if (array == null || array.size() == 0) {
			this.attachedActivity.toast("暂未购买服务");
		} else {
			this.array = array;
			initComponents();
		}
	}
}
