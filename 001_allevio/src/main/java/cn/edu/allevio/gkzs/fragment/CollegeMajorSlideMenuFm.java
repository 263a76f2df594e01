/*
 * Shows a college's majors in a pull list that can be searched by keyword and grows page by page
 * as the user scrolls to its end. setCollege must be called before a load, because loadList sends
 * nothing while the college is null. Each request carries the collegeId, the maxId cursor and an
 * optional keyword. The shared PagerObject holds that cursor, blocks overlapping requests with its
 * loadingNow flag, and through its quiet flag hides the spinner and toasts for loads started by
 * scrolling. A tapped row is looked up in the adapter and handed to the main listener, then to the
 * second one if it is set.
 */
package cn.edu.allevio.gkzs.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PagerObject;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.adapter.CollegeMajorAdapter;
import cn.edu.allevio.gkzs.bean.CollegeBean;
import cn.edu.allevio.gkzs.bean.CollegeMajorBean;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import roboguice.inject.InjectView;

public class CollegeMajorSlideMenuFm extends BaseFragment
    implements CollegeMajorAdapter.OnMenuItemClickListener {
  @InjectView(R.id.college_major_menu_list)
  private PullToRefreshListView list;

  private CollegeMajorAdapter adapter;
  private CollegeBean college;

  /**
   * Required receiver of a picked major; click calls it without a null check, so setListener must
   * come before any row is tapped.
   */
  private OnMenuItemSelectedListener listener;
  /**
   * Optional second receiver, called after listener only when it is not null.
   */
  private OnMenuItemSelectedListener listener2;

  public interface OnMenuItemSelectedListener {
    public void onSelected(CollegeMajorBean major);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.college_major_menu_fm, container, false);
  }

  @Override
  protected void initComponents() {
    pager = new PagerObject();
    supportSearch("输入专业关键字(或首字母)", false);
  }

  @Override
  protected void keywordChanged() {
    // A new keyword restarts paging from maxId 0 and drops the rows and the selection left from
    // the old search.
    pager.setMaxId(0);
    if (adapter != null) {
      adapter.clear();
      adapter.setSelectedId(-1);
    }
    // The busy flag is cleared so the new search goes out even while an answer for the old keyword
    // is still pending; that answer is then discarded in onSuccess.
    pager.setLoadingNow(false);
    loadList();
  }

  private void loadList() {
    // Only the busy check runs under the lock; the flag itself is set further down, outside it.
    synchronized (pager) {
      if (pager.isLoadingNow()) {
        return;
      }
    }
    if (college != null) {
      pager.setLoadingNow(true);
      RequestParams params = new RequestParams();
      params.put("bean.collegeId", college.getId());
      params.put("maxId", pager.getMaxId());
      String keyword = searchKeyword.getText().toString();
      if (keyword.length() > 0) {
        // The keyword is sent as a "field,value" pair: cnName when StringUtil.startWithCharacter
        // accepts it, name otherwise, so "abc" goes out as "cnName,abc" or "name,abc".
        if (StringUtil.startWithCharacter(keyword)) {
          params.put("keyword", "cnName," + keyword);
        } else {
          params.put("keyword", "name," + keyword);
        }
      }
      if (!pager.isQuiet()) {
        attachedActivity.startLoading();
      }
      AppClient.get(attachedActivity, "collegemajor.json", params, new BaseResponseHandler(attachedActivity) {
        @Override
        public void onSuccess(JSONObject response) {
          super.onSuccess(response);
          // An answer for a keyword since replaced is dropped.
          if (!keyword.equals(searchKeyword.getText().toString())) {
            return;
          }
          JSONArray array = response.getJSONArray("list");
          // The first answer builds the adapter and registers this fragment for row clicks;
          // hasMore keeps whatever the pager holds and is only set on later pages.
          if (adapter == null) {
            adapter = new CollegeMajorAdapter(attachedActivity, array);
            adapter.setMenuItemClickListener(CollegeMajorSlideMenuFm.this);
            list.setAdapter(adapter);
          } else {
            // More pages are expected only when a page has over 10 rows: 11 rows sets hasMore,
            // while exactly 10 clears it and stops loading on scroll.
            pager.setHasMore(array.size() > 10);
            adapter.addItems(array, BaseListAdapter.MODE_APPEND);
          }
          adapter.notifyDataSetChanged();
          if (array.size() > 0) {
            // The last row's id becomes the maxId sent with the next request; an empty page keeps
            // the old cursor.
            pager.setMaxId(adapter.getLastId());
          } else {
            if (!pager.isQuiet()) {
              attachedActivity.toast("数据已加载完了哦");
            }
          }
          // The lock and quiet flag are released when the answer or a failure arrives.
          pager.setLoadingNow(false);
          pager.setQuiet(false);
        }

        @Override
        public void onError() {
          // On failure only the flags are reset, so a later scroll or keyword can retry; the rows
          // and the cursor stay as they were.
          pager.setLoadingNow(false);
          pager.setQuiet(false);
        }
      });
    }
  }

  @Override
  protected void initListeners() {
    list.setOnScrollListener(new AbsListView.OnScrollListener() {
      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {}

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        list.setFirstItemIndex(firstVisibleItem);
        // This fires on every scroll event while the last row is visible; the loadingNow check in
        // loadList stops it from sending one request per event.
        if (pager.isHasMore() && firstVisibleItem + visibleItemCount >= totalItemCount) {
          pager.setQuiet(true);
          loadList();
        }
      }
    });
  }

  public void setCollege(CollegeBean college) {
    this.college = college;
  }

  public void setListener(OnMenuItemSelectedListener listener) {
    this.listener = listener;
  }

  public void setListener2(OnMenuItemSelectedListener listener2) {
    this.listener2 = listener2;
  }

  @Override
  public void click(int menuIndex) {
    // menuIndex is used as the adapter position exactly as given, with no offset for a header row.
    CollegeMajorBean bean = adapter.getItem(menuIndex);
    listener.onSelected(bean);
    if (listener2 != null) {
      listener2.onSelected(bean);
    }
  }

}
