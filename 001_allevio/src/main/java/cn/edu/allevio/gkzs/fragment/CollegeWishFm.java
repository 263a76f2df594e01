/*
 * Runs the college wish search screen: the candidate picks a home province and subject, types a
 * score, picks a reference score line and a strategy, then pages through suggested colleges. The
 * top keyword field holds "province-subject-score"; keywordChanged parses the score from it, and
 * onActivityResult fills the province and subject from the chooser screen. resetScoreLine fetches
 * the score lines for the chosen province, subject and current year, which feed the action sheet
 * behind commonInput. loadList sends every chosen value plus the Pager window to collegewish.json
 * and appends each page to the adapter. It starts from the advanced search button and again
 * whenever the list is scrolled to the end while the server reports more rows.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.actionsheet.ActionSheet;
import cn.edu.allevio.calvin.prj.external.dialog.ConfirmDialog;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PagerObject;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.fragment.BaseFragment;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.activity.CollegeWishDetailActivity;
import cn.edu.allevio.gkzs.activity.ProductActivity;
import cn.edu.allevio.gkzs.activity.UserCategoryActivity;
import cn.edu.allevio.gkzs.adapter.CollegeWishAdapter;
import cn.edu.allevio.gkzs.adapter.ProvinceScoreAdapter;
import cn.edu.allevio.gkzs.bean.CollegeWishBean;
import cn.edu.allevio.gkzs.bean.ProvinceScoreBean;
import cn.edu.allevio.gkzs.bean.UserBean;
import cn.edu.allevio.gkzs.model.CollegeStrategyCategory;
import cn.edu.allevio.gkzs.model.SubjectCategory;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.util.ServerConfig;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import roboguice.inject.InjectView;

public class CollegeWishFm extends BaseFragment implements View.OnClickListener {
    @InjectView(R.id.searchLayout1)
    private RelativeLayout layout1;

    @InjectView(R.id.advance_area)
    private EditText advanceArea;

    @InjectView(R.id.advance_area_clear)
    private ImageButton advanceAreaClear;

    @InjectView(R.id.searchLayout2)
    private LinearLayout layout2;

    @InjectView(R.id.advance_category)
    private EditText advanceCategory;

    @InjectView(R.id.searchLayout3)
    private RelativeLayout layout3;

    @InjectView(R.id.advanceSearch)
    private TextView advanceSearch;

    @InjectView(R.id.search_clear)
    private ImageView searchClear;

    /**
     * Logged-in user read once in initComponents; it only seeds the province, subject and score.
     */
    private UserBean user;

    /**
     * Candidate's home province; 0 means none chosen yet, and loadList refuses to run while it is
     * 0.
     */
    private int provinceId;

    /**
     * Province the colleges must be in, set from the area chooser; sent as "provinceId" in
     * loadList.
     */
    private int targetProvinceId;

    /**
     * Score parsed from the keyword text by keywordChanged; it stays 0 until a number ending in
     * three digits is typed, and loadList does nothing while it is 0.
     */
    private int score;

    private SubjectCategory subjectCategory;

    private CollegeStrategyCategory collegeStrategyCategory;

    @InjectView(R.id.candidateCollegeList)
    private PullToRefreshListView list;

    private CollegeWishAdapter adapter;

    /**
     * Paging state shared by the scroll listener, the advanced search button and the response
     * handlers.
     */
    private Pager pager;

    /**
     * Year sent with the score line request, taken from the device clock.
     */
    private int currentYear;

    /**
     * Action sheet shown last; kept in a field so the item listeners can dismiss it.
     */
    private Dialog actionSheet;

    private ProvinceScoreAdapter provinceScoreAdapter;

    /**
     * Display rows for the score line sheet, built in the same order as provinceScoreAdapter, so a
     * sheet position also indexes the adapter.
     */
    private List<String> provinceScoreList;

    private String provinceName;

    private String subjectName;

    /**
     * True right after the province/subject chooser returns; while true, tapping the keyword does
     * not reopen the chooser, and a keyword without the prefix is cleared instead.
     */
    private boolean selected = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.collegewish_fm, container, false);
    }

    @Override
    protected void initComponents() {
        supportLogin();
        supportSearch(
                ServerConfig.getInstance(null).getConverter()
                        .getString("wishInputHint", "点击来选择 (省份-分科-分数)"), false);

        pager = new Pager();
        currentYear = Calendar.getInstance().get(Calendar.YEAR);
        supportSearch(null, false);
        // The default strategy matches the first choice in the strategy action sheet.
        collegeStrategyCategory = CollegeStrategyCategory.DEFAULT;
        advanceCategory.setText(collegeStrategyCategory.getCategory());

        user = AppContext.getCurrentUser();

        // Without a profile province and subject the score line request still goes out, but with
        // provinceId 0 and a null subject category.
        if (user == null
                || user.getProvinceId() == 0
                || user.getSubjectCategory() == SubjectCategory.NONE) {
            resetScoreLine();
        } else {
            provinceId = user.getProvinceId();
            subjectCategory = user.getSubjectCategory();

            provinceName = user.getProvinceName();
            subjectName = subjectCategory.getCategory();

            resetScoreLine();

            // The prefix must be built exactly as keywordChanged and onActivityResult build it, or
            // keywordChanged will not recognise the text.
            String prefix = user.getProvinceName() + "-"
                    + user.getSubjectCategory().getCategory() + "-";
            String scoreText;
            if (user.getScore() > 0) {
                scoreText = String.valueOf(user.getScore());
            } else {
                scoreText = "(请输入分数)";
            }
            searchKeyword.setText(prefix + scoreText);
            // Selects the score part after the prefix, so typing replaces the score and keeps
            // "province-subject-".
            searchKeyword.setSelection(prefix.length(), searchKeyword.getText()
                    .toString().length());
        }
    }

    @Override
    protected void keywordChanged() {
        // Runs when the keyword text changes; it keeps the prefix fixed and pulls the score out of
        // the rest.
        String newKeyword = searchKeyword.getText().toString();
        // An empty keyword returns at once, which also stops any repeat call caused by the
        // setText("") calls below.
        if (StringUtil.isEmpty(newKeyword)) {
            return;
        }

        // Text without the current prefix means the user has edited it; if no fresh selection is
        // pending, the click opens the chooser again.
        if (!newKeyword.contains(provinceName + "-"
                + subjectName + "-")) {
            if (!selected) {
                searchKeyword.performClick();
                searchKeyword.setText("");
            } else {
                // reset back
                selected = false;
                searchKeyword.setText("");
            }
        } else if (newKeyword.matches(".*[0-9]{3}")) {
            newKeyword = newKeyword.replace(provinceName + "-"
                    + subjectName + "-", "");
            try {
                score = Integer.parseInt(newKeyword);
            } catch (NumberFormatException e) {
                return;
            }
        }
    }

    @Override
    protected void initListeners() {
        // These focus listeners turn focus into a click and then drop focus, so the fields open
        // choosers and take no typing.
        searchKeyword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    searchKeyword.performClick();
                    searchKeyword.clearFocus();
                }
            }
        });
        searchKeyword.setOnClickListener(this);

        searchClear.setOnClickListener(this);

        advanceArea.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    advanceArea.performClick();
                    advanceArea.clearFocus();
                }
            }
        });
        advanceArea.setOnClickListener(this);

        advanceAreaClear.setOnClickListener(this);

        advanceCategory.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    advanceCategory.performClick();
                    advanceCategory.clearFocus();
                }
            }
        });
        advanceCategory.setOnClickListener(this);

        advanceSearch.setOnClickListener(this);

        // Focus is not cleared here; onClick clears it only when a score line sheet is about to be
        // shown.
        commonInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    commonInput.performClick();
                }
            }
        });
        commonInput.setOnClickListener(this);

        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Passes the first visible row to the pull-to-refresh list.
                list.setFirstItemIndex(firstVisibleItem);
                if (pager.isHasMore()) {
                    // Fires when the last row comes into view; quiet mode loads the next page
                    // without the loading indicator, and loadList's loading flag keeps repeated
                    // scroll events from sending duplicate requests.
                    if (firstVisibleItem + visibleItemCount >= totalItemCount) {
                        pager.setQuiet(true);
                        loadList();
                    }
                }
            }
        });

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Click positions run one ahead of adapter indices, so the row at position 1 is
                // adapter item 0.
                CollegeWishBean cwb = adapter
                        .getItem(position - 1);
                Intent intent = new Intent(attachedActivity,
                        CollegeWishDetailActivity.class);
                intent.putExtra("backBtnName", "志愿");
                Bundle bundle = new Bundle();
                bundle.putSerializable("cwb", cwb);
                intent.putExtras(bundle);
                startActivity(intent);
                attachedActivity.overridePendingTransition(
                        R.anim.activity_in_from_right,
                        R.anim.activity_out_to_left);
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            // The score line sheet opens only after resetScoreLine has loaded at least one line;
            // the picked line's score, cut to an int, becomes the commonInput text that loadList
            // sends as scoreLine.
            case R.id.input_text:
                if (provinceScoreAdapter != null) {
                    if (provinceScoreList != null
                            && provinceScoreList.size() > 0) {
                        commonInput.clearFocus();

                        actionSheet = ActionSheet.show(attachedActivity,
                                "选择参考分数线", provinceScoreList,
                                new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> parent,
                                                            View view, int position, long id) {
                                        commonInput
                                                .setText(""
                                                        + (int) provinceScoreAdapter
                                                        .getItem(position)
                                                        .getScore());
                                        actionSheet.dismiss();
                                    }
                                });
                    }
                }
                break;
            case R.id.advance_category:
                // Choice order must match the switch below: 0 is DEFAULT, 1 is RISK and 2 is
                // TRADITIONAL.
                final String[] choices = new String[]{"中立型", "风险型", "保守型"};
                actionSheet = ActionSheet.show(attachedActivity,
                        "请选择", choices, new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent,
                                                    View view, int position, long id) {
                                actionSheet.dismiss();
                                // Moves focus to the search button so the category field, whose
                                // focus listener clicks it, does not reopen the sheet.
                                advanceSearch.requestFocus();
                                switch (position) {
                                    case 0:
                                        collegeStrategyCategory = CollegeStrategyCategory.DEFAULT;
                                        break;
                                    case 1:
                                        collegeStrategyCategory = CollegeStrategyCategory.RISK;
                                        break;
                                    case 2:
                                        collegeStrategyCategory = CollegeStrategyCategory.TRADITIONAL;
                                        break;
                                }
                                advanceCategory
                                        .setText(choices[position]);
                            }
                        });
                break;
            // Request code 10003 marks the result as the target area in onActivityResult;
            // selectType 1 is passed as it stands.
            case R.id.advance_area:
                intent = new Intent(attachedActivity,
                        UserCategoryActivity.class);
                intent.putExtra("selectType", 1);
                startActivityForResult(intent, 10003);
                attachedActivity.overridePendingTransition(
                        R.anim.activity_in_from_bottom, 0);
                break;
            case R.id.advance_area_clear:
                advanceArea.setText("");
                // A target province of 0 means colleges in any province.
                targetProvinceId = 0;
                advanceAreaClear.setVisibility(View.INVISIBLE);
                break;
            case R.id.advanceSearch:
                // The button's label doubles as its state: with the collapsed label it expands the
                // three search panels, otherwise it collapses them and runs a new search.
                if (advanceSearch.getText().toString().contains("展开")) {
                    layout1.setVisibility(View.VISIBLE);
                    layout2.setVisibility(View.VISIBLE);
                    layout3.setVisibility(View.VISIBLE);
                    advanceSearch.setText("立即搜索");
                } else {
                    advanceSearch.setText("展开");

                    layout1.setVisibility(View.GONE);
                    layout2.setVisibility(View.GONE);
                    layout3.setVisibility(View.GONE);

                    // A new search starts from the first window, ids 0 to 10 and maxId 0, and
                    // clears the loading flag, which also lifts the block a failed request leaves
                    // set.
                    pager.setMaxId(0);
                    pager.setMinCollegeId(0);
                    pager.setMaxCollegeId(10);
                    pager.setLoadingNow(false);

                    if (adapter != null) {
                        // The adapter is emptied rather than dropped, so the first new response
                        // appends to it.
                        adapter.clear();
                    }

                    loadList();
                }
                break;
            case R.id.search_keyword:
                // While a chooser result is pending, a tap does nothing; otherwise the chooser
                // opens with request code 10001 and the current province as preselection when one
                // is set.
                if (!selected) {
                    intent = new Intent(attachedActivity,
                            UserCategoryActivity.class);
                    intent.putExtra("backBtnName", "志愿");
                    if (provinceId != 0) {
                        intent.putExtra("provinceId", provinceId);
                    }
                    startActivityForResult(intent, 10001);
                    attachedActivity.overridePendingTransition(
                            R.anim.activity_in_from_bottom, 0);
                }
                break;
            case R.id.search_clear:
                // Clearing the selection flag means the next edited keyword without the prefix
                // opens the chooser again.
                selected = false;
                searchKeyword.setText("");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled choosers change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 10003) {
                advanceArea.setText(data.getStringExtra("provinceName"));
                targetProvinceId = data.getIntExtra("provinceId", 0);
                advanceAreaClear.setVisibility(View.VISIBLE);
            } else if (requestCode == 10001) {
                // The keyword is rebuilt with a placeholder score; score itself keeps its previous
                // value until a new number is typed.
                provinceId = data.getIntExtra("provinceId", 0);
                provinceName = data.getStringExtra("provinceName");
                subjectName = data.getStringExtra("subjectName");
                subjectCategory = SubjectCategory.getCategory(subjectName);

                String curKeyword = provinceName + "-" + subjectName
                        + "-";
                String scoreText = "(请输入分数)";
                searchKeyword.setText(curKeyword + scoreText);
                searchKeyword.setSelection(curKeyword.length(), searchKeyword
                        .getText().toString().length());
                // Set after setText so that keywordChanged, if it runs on this text, sees the
                // prefix and leaves it alone.
                selected = true;

                // A new province or subject needs its own score lines, so they are fetched again.
                resetScoreLine();
            }
        }
    }

    /**
     * Fetches the score lines for the current province, subject and year and rebuilds the sheet
     * rows.
     */
    private void resetScoreLine() {
        supprtInput("输入参考分数线");

        // 获得分数线
        RequestParams params = new RequestParams();
        params.put("bean.provinceId", provinceId);
        params.put("bean.year", currentYear);
        params.put("bean.subjectCategory", subjectCategory);

        AppClient.get(attachedActivity, "provincescore.json", params,
                new BaseResponseHandler(attachedActivity) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        provinceScoreAdapter = new ProvinceScoreAdapter(
                                attachedActivity,
                                response.getJSONArray("list"));

                        // The list is cleared and reused rather than replaced, so the sheet rows
                        // always mirror the newest adapter.
                        if (provinceScoreList == null) {
                            provinceScoreList = new ArrayList<String>();
                        }
                        provinceScoreList.clear();
                        for (int i = 0; i < provinceScoreAdapter.getCount(); i++) {
                            ProvinceScoreBean bean = provinceScoreAdapter
                                    .getItem(i);
                            // Each row reads "subject/admission (score)", for example "A/B (500)"
                            // for a line with score 500.
                            provinceScoreList.add(String.format(
                                    "%s/%s (%d)",
                                    bean.getSubjectCategory().getCategory(),
                                    bean.getAdmissionCategory().getCategory(),
                                    bean.getScore()));
                        }
                    }
                });
    }

    /**
     * Loads one page of suggested colleges, using the Pager window and every chosen search value.
     */
    private void loadList() {
        // Needs a home province, a parsed score and a score line; any one missing ends the call
        // with no request.
        if (provinceId == 0 || score == 0 || StringUtil.isEmpty(commonInput)) {
            return;
        }

        if (StringUtil.isEmpty(searchKeyword) && provinceId == 0) {
            return;
        }

        // Checking and setting the loading flag under the pager's lock lets only one page request
        // run at a time; the handlers below clear it.
        synchronized (pager) {
            if (pager.isLoadingNow()) {
                return;
            } else {
                pager.setLoadingNow(true);
            }
        }

        RequestParams params = new RequestParams();
        params.put("maxId", pager.getMaxId());
        params.put("minCollegeId", pager.getMinCollegeId());
        params.put("maxCollegeId", pager.getMaxCollegeId());
        params.put("bean.provinceId", provinceId);
        params.put("bean.subjectCategory", subjectCategory);
        params.put("score", score);
        params.put("scoreLine", commonInput);
        params.put("advance", true);
        params.put("strategyCategory", collegeStrategyCategory.name());
        // targetProvinceId is 0 when no area was chosen or it was cleared.
        params.put("provinceId", targetProvinceId);

        // Scroll-triggered loads set quiet and show no loading indicator; other loads do.
        if (!pager.isQuiet()) {
            attachedActivity.startLoading();
        }

        AppClient.get(attachedActivity,
                "collegewish.json", params,
                new BaseResponseHandler(attachedActivity) {
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        JSONArray array = response.getJSONArray("list");
                        // The first response only creates the adapter. Later responses append rows.
                        pager.setHasMore(response.getBooleanValue("hasMore"));
                        if (adapter == null) {
                            adapter = new CollegeWishAdapter(attachedActivity,
                                    array);
                            list.setAdapter(adapter);
                        } else {
                            adapter.addItems(array, BaseListAdapter.MODE_APPEND);
                        }
                        adapter.notifyDataSetChanged();

                        // maxScannedId from the response becomes the next maxId, and the college
                        // id window moves up by 10, so 0 to 10 becomes 10 to 20, then 20 to 30.
                        pager.setMaxId(response.getIntValue("maxScannedId"));
                        pager.setMinCollegeId(pager.getMaxCollegeId());
                        pager.setMaxCollegeId(pager.getMinCollegeId() + 10);

                        pager.setLoadingNow(false);
                        // Quiet is reset so the next non-scroll load shows the indicator again.
                        pager.setQuiet(false);
                    }

                    @Override
                    public boolean onFailure(JSONObject resp) {
                        super.onFailure(resp);
                        // The loading flag stays set after a failure, so scrolling sends no more
                        // requests until the advanced search resets it; the dialog instead offers
                        // the purchase screen.
                        pager.setLoadingNow(true);

                        final ConfirmDialog dialog = new ConfirmDialog(
                                attachedActivity, "去购买高级推荐服务?");
                        dialog.show();
                        dialog.setButton("去购买", "取消");
                        dialog.setListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();

                                        Intent intent = new Intent(attachedActivity,
                                                ProductActivity.class);
                                        intent.putExtra("backBtnName", "志愿(高级)");
                                        startActivity(intent);
                                        attachedActivity.overridePendingTransition(
                                                R.anim.activity_in_from_right,
                                                R.anim.activity_out_to_left);
                                    }
                                },
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                        return true;
                    }
                });
    }

    /**
     * Adds a window of college ids, starting at 0 to 10, to the paging state; loadList reads it
     * and the success handler moves it forward.
     */
    private class Pager extends PagerObject {
        private int minCollegeId = 0;

        private int maxCollegeId = 10;

        public int getMaxCollegeId() {
            return maxCollegeId;
        }

        public void setMaxCollegeId(int maxCollegeId) {
            this.maxCollegeId = maxCollegeId;
        }

        public int getMinCollegeId() {
            return minCollegeId;
        }

        public void setMinCollegeId(int minCollegeId) {
            this.minCollegeId = minCollegeId;
        }
    }
}
