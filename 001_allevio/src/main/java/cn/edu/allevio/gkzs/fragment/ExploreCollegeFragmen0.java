/*
 * Loads the colleges the user follows once, when the components are set up, and shows them in a
 * list. The count goes into the first label of the hosting ExploreCollegeActivity as "(count/20)".
 * An empty result only shows a toast, and no adapter is set. Tapping a row opens the detail screen
 * for that college.
 */
package cn.edu.allevio.gkzs.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.CollegeWishDetailActivity;
import cn.edu.allevio.gkzs.activity.ExploreCollegeActivity;
import cn.edu.allevio.gkzs.adapter.CollegeWishAdapter;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import roboguice.inject.InjectView;

public class ExploreCollegeFragmen0 extends BaseFragment {
    @InjectView(R.id.collegeList)
    private PullToRefreshListView list;

    private CollegeWishAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.explore_college_fm0, container, false);
    }

    @Override
    protected void initComponents() {
        loadList();
    }

    /**
     * The request carries no parameters and shows the loading indicator; the result replaces any
     * earlier adapter.
     */
    private void loadList() {
        attachedActivity.startLoading();
        AppClient.get(attachedActivity,
                "userfollowcollege.json", null,
                new BaseResponseHandler(attachedActivity) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);

                        JSONArray array = response.getJSONArray("list");

                        ((ExploreCollegeActivity) attachedActivity).setText(0, String.format("收藏(%d/20)", array.size()));

                        if (array.size() == 0) {
                            attachedActivity.toast("暂未收藏高校");
                        } else {
                            adapter = new CollegeWishAdapter(attachedActivity, array);
                            list.setAdapter(adapter);
                        }
                    }
                });
    }

    @Override
    protected void initListeners() {
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Intent intent = new Intent(attachedActivity,
                        CollegeWishDetailActivity.class);
                Bundle bundle = new Bundle();
                // Click positions run one ahead of adapter indices, so position 1 maps to adapter
                // item 0.
                bundle.putSerializable("cwb", adapter
                        .getItem(position - 1));
                intent.putExtras(bundle);
                intent.putExtra("backBtnName", "关注高校");
                startActivity(intent);
                attachedActivity.overridePendingTransition(
                        R.anim.activity_in_from_right,
                        R.anim.activity_out_to_left);
            }
        });
    }
}
