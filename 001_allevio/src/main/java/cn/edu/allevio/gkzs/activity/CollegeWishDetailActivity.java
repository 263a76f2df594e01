/*
 * Shows one college's admission assessment for the student. The CollegeWishBean from the intent
 * fills a header of fixed facts, and a GET of all past provincial score lines fills both the list
 * and a three-line chart. For a logged-in user, three GETs mark whether the college is delivered
 * to, favored or subscribed, and a fetch of fresh counts follows a second later. Clicks on the
 * favor, subscribe and deliver labels POST to the server and redraw all three counts from the
 * returned college. The hasDeliver flag is shared across these callbacks: the deliver count shows
 * only while it is true, else the label reads (-).
 */
package cn.edu.allevio.gkzs.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.activity.BrowserActivity;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.util.JPushUtil;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.adapter.CollegeProvinceScoreAdapter;
import cn.edu.allevio.gkzs.bean.CollegeBean;
import cn.edu.allevio.gkzs.bean.CollegeProvinceScoreBean;
import cn.edu.allevio.gkzs.bean.CollegeWishBean;
import cn.edu.allevio.gkzs.bean.UserBean;
import cn.edu.allevio.gkzs.system.AppContext;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.college_wish_detail)
public class CollegeWishDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The assessment passed in by the caller; the query keys (province, subject category, college
     * id) and the student's score and score line all come from it.
     */
    private CollegeWishBean cwb;

    /**
     * Taken from cwb once in initComponents; the response handlers that build a fresh CollegeBean
     * shadow this name and never update this field, so its counts stay as they arrived with the
     * intent.
     */
    private CollegeBean college;

    /**
     * Keeps its layout visibility until onResume finds it hidden, and then shows it only when a
     * user is logged in.
     */
    private LinearLayout detailMore;

    private ImageView img;

    private TextView name;

    private TextView quantity;

    private TextView type;

    private TextView subjection;

    private RatingBar possibility;

    private TextView confidence;

    private TextView strategy;

    private Button correctBtn;

    private TextView distinct;

    private TextView favorNumber;

    private TextView subscribeNumber;

    private TextView deliverNumber;

    /**
     * Whether the current user has delivered to this college; false until the delivery query or a
     * deliver click answers. Every redraw of the deliver label checks it: true shows the count,
     * false shows (-).
     */
    private boolean hasDeliver;

    @InjectView(R.id.header_right)
    private TextView notice;

    /**
     * Looked up from the footer layout, so it is only found after the footer is attached.
     */
    private LineChart chart;

    @InjectView(R.id.historyList)
    private PullToRefreshListView historyList;

    /**
     * Created only when the history query returns at least one row; stays null otherwise.
     */
    private CollegeProvinceScoreAdapter adapter;

    @Override
    @SuppressLint("InflateParams")
    public void initComponents() {
        showBackBtn();

        notice.setText("说明");
        notice.setTextColor(getResources().getColor(R.color.font_red));

        notice.setVisibility(View.VISIBLE);

        // The caller must put a CollegeWishBean under "cwb". If it is missing, cwb.getCollege()
        // below throws.
        cwb = (CollegeWishBean) getIntent().getSerializableExtra("cwb");
        college = cwb.getCollege();

        // 标题
        showTitle(cwb.getCollege().getName());

        // The header is inflated without a parent and handed to the list; the findViewById calls
        // that follow look up its children, so they come after this add.
        final View head = LayoutInflater.from(this).inflate(R.layout.college_wish_detail_head, null, false);
        historyList.addHeaderView(head);

        img = (ImageView) findViewById(R.id.college_wish_detail_image);

        name = (TextView) findViewById(R.id.college_wish_detail_name);
        quantity = (TextView) findViewById(R.id.college_wish_detail_quantity);

        type = (TextView) findViewById(R.id.college_wish_detail_type);
        subjection = (TextView) findViewById(R.id.college_wish_detail_subjection);
        possibility = (RatingBar) findViewById(R.id.college_wish_detail_hots);
        confidence = (TextView) findViewById(R.id.college_wish_success_confidence);
        strategy = (TextView) findViewById(R.id.college_wish_strategy);
        correctBtn = (Button) findViewById(R.id.correct_btn);
        distinct = (TextView) findViewById(R.id.college_wish_detail_distinct);
        favorNumber = (TextView) findViewById(R.id.favor_number);
        subscribeNumber = (TextView) findViewById(R.id.rss_number);
        deliverNumber = (TextView) findViewById(R.id.deliver_number);
        detailMore = (LinearLayout) findViewById(R.id.college_wish_detail_more);

        // Fills the header from the intent data alone, before any network reply, so the deliver
        // label shows (-) until the delivery query answers.
        resetInfo();

        // 脚注
        final View foot = LayoutInflater.from(this).inflate(R.layout.college_wish_detail_foot, null, false);
        // The footer holds the chart, so it is attached before the chart lookup and before
        // initChart uses it.
        historyList.addFooterView(foot);

        chart = (LineChart) findViewById(R.id.college_wish_history_chart);

        initChart();

        // Runs the per-user queries; with no logged-in user it sends nothing and the labels keep
        // the values resetInfo wrote.
        initSelfInfo();
    }

    /**
     * Fetches every past score line for this college, province and subject category, then feeds
     * the same rows to the list adapter and to the chart. Nothing is drawn until the response
     * arrives.
     */
    private void initChart() {

        // 请求服务端历史数据
        RequestParams params = new RequestParams();
        // 选择的高考省份
        params.put("bean.provinceId", cwb.getProvinceId());
        // 选择的考生分科类别
        params.put("bean.subjectCategory", cwb.getSubjectCategory());

        // 需要返回所有历史数据
        params.put("limit", -1);

        params.put("bean.collegeId", cwb.getCollegeId());

        startLoading();
        AppClient.get(this, "collegeprovincescore.json", params, new BaseResponseHandler(this) {
            @Override
            public void onSuccess(JSONObject response) {
                super.onSuccess(response);

                // An empty list only raises a toast; the adapter, the list and the chart are then
                // left untouched.
                final JSONArray array = response.getJSONArray("list");
                if (array.size() == 0) {
                    toast("没有搜集到该校分数线数据");
                } else {
                    adapter = new CollegeProvinceScoreAdapter(CollegeWishDetailActivity.this, array);

                    // 填充列表数据
                    adapter.setShowDistinct(true);
                    historyList.setAdapter(adapter);
                    adapter.notifyDataSetChanged();

                    // 设置描述
                    chart.setDescription(String.format("%d ~ %d 年度【%s】线差曲线",
                            adapter.getItem(adapter.getCount() - 1).getYear(),
                            adapter.getItem(0).getYear(), college.getName()));

                    // 填充图表数据
                    chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
                    chart.getXAxis().setDrawGridLines(false);
                    ArrayList<Entry> eMin = new ArrayList<Entry>();
                    ArrayList<Entry> eAvg = new ArrayList<Entry>();
                    ArrayList<Entry> eMax = new ArrayList<Entry>();

                    ArrayList<String> xVals = new ArrayList<String>();

                    // The description above names the last item's year first and item 0's year
                    // last, so the rows run newest first. The loop walks them backwards so x index
                    // 0 is the oldest year: with n = 3, i = 2 maps to x 0 and i = 0 maps to x 2,
                    // and xVals gets the years in the same order.
                    final int n = adapter.getCount();
                    // Tracks the smallest minimum line difference across all years; 1000 is the
                    // starting value that any smaller difference replaces. Minimums 35, 28 and 41
                    // leave it at 28.
                    short lowerBound = 1000;
                    for (int i = n - 1; i >= 0; i--) {
                        final CollegeProvinceScoreBean b = adapter.getItem(i);
                        eMin.add(new Entry(b.getMinDistinct(), n - i - 1));
                        eAvg.add(new Entry(b.getAvgDistinct(), n - i - 1));
                        eMax.add(new Entry(b.getMaxDistinct(), n - i - 1));
                        xVals.add(b.getYear() + "");
                        if (b.getMinDistinct() < lowerBound) {
                            lowerBound = b.getMinDistinct();
                        }
                    }

                    // 设置图表内容
                    ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
                    // The three series share line width, circle size and highlight colour and
                    // differ only in colour; values are not printed on the points.
                    LineDataSet min = new LineDataSet(eMin, "最小");
                    min.setDrawValues(false);
                    min.setLineWidth(2.5f);
                    min.setCircleSize(4.5f);
                    min.setHighLightColor(Color.rgb(244, 117, 117));
                    min.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[0]);
                    min.setColor(ColorTemplate.VORDIPLOM_COLORS[0]);

                    LineDataSet avg = new LineDataSet(eAvg, "平均");
                    avg.setDrawValues(false);
                    avg.setLineWidth(2.5f);
                    avg.setCircleSize(4.5f);
                    avg.setHighLightColor(Color.rgb(244, 117, 117));
                    avg.setCircleColor(Color.RED);
                    avg.setColor(Color.RED);

                    LineDataSet max = new LineDataSet(eMax, "最大");
                    max.setDrawValues(false);
                    max.setLineWidth(2.5f);
                    max.setCircleSize(4.5f);
                    max.setHighLightColor(Color.rgb(244, 117, 117));
                    max.setCircleColor(ColorTemplate.VORDIPLOM_COLORS[2]);
                    max.setColor(ColorTemplate.VORDIPLOM_COLORS[2]);

                    dataSets.add(min);
                    dataSets.add(avg);
                    dataSets.add(max);

                    // xVals and the three entry lists were filled in the same loop, so each year
                    // label lines up with its three points by index.
                    LineData data = new LineData(xVals, dataSets);

                    chart.getAxisRight().setEnabled(false);
                    chart.getAxisLeft().setStartAtZero(false);
                    chart.getAxisLeft().setAxisMinValue(Math.min(cwb.getScore() - cwb.getScoreLine(), lowerBound - 1));

                    // Draws the student's difference (score minus score line, the same value
                    // resetInfo prints) as a horizontal line across all years.
                    LimitLine limitLine = new LimitLine(cwb.getScore() - cwb.getScoreLine(), "考生线差");
                    limitLine.setTextSize(14);
                    limitLine.setLineWidth(3.5f);
                    limitLine.setLabelPosition(LimitLine.LimitLabelPosition.POS_LEFT);
                    chart.getAxisLeft().addLimitLine(limitLine);

                    chart.setData(data);

                    chart.setPinchZoom(false);

                    chart.animateX(750);
                }
            }
        });
    }

    /**
     * Loads the college's current follow, subscribe and deliver counts and redraws the three
     * labels. It is called from the Timer's background thread, which is why the view updates are
     * posted through runOnUiThread.
     */
    private void initCollegeInfo() {
        // 获取用户收藏、选为目标大学信息
        final String url = String.format("college/%s.json", college.getId());
        AppClient.get(this, url, null, new BaseResponseHandler(this) {
            @Override
            public void onSuccess(final JSONObject response) {
                super.onSuccess(response);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A fresh bean that shadows the field; only its counts are shown, and the
                        // college field is not changed.
                        final CollegeBean college = new CollegeBean();
                        college.json2Obj(response.getJSONObject("bean"));
                        favorNumber.setText("收藏(" + college.getFollowNumber() + ")");
                        subscribeNumber.setText("订阅(" + college.getSubscribeNumber() + ")");

                        // hasDeliver holds whatever the delivery query in initSelfInfo has set by
                        // now; if that query has not answered, it is still false and the label
                        // shows (-).
                        if (hasDeliver) {
                            deliverNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delivered, 0, 0, 0);
                            deliverNumber.setText("报考(" + college.getDeliverNumber()
                                    + ")");
                        } else {
                            deliverNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.deliver, 0, 0, 0);
                            deliverNumber.setText("报考(-)");
                        }
                    }
                });
            }
        });
    }

    /**
     * For a logged-in user, sends three GETs sharing one parameter set (user id and college id) to
     * learn whether the user has delivered to, favored or subscribed to this college. It then
     * schedules initCollegeInfo one second later. Each reply is judged only by whether its list is
     * non-empty. It is called from initComponents and again from onResume while detailMore is
     * hidden.
     */
    private void initSelfInfo() {
        // 判断是否可以现实更多信息
        final UserBean user = AppContext.getCurrentUser();
        if (null != user) {
            // 查询用户是否已报考该学校
            final RequestParams params = new RequestParams();
            params.put("bean.uid", user.getId());
            params.put("bean.collegeId", college.getId());
            AppClient.get(this, "userdelivercollege/0.json", params, new BaseResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    // Stored in the field rather than kept local because initCollegeInfo and the
                    // click handlers read it later to decide whether to show the deliver count.
                    hasDeliver = response.getJSONArray("list").size() > 0;
                    if (hasDeliver) {
                        deliverNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delivered, 0, 0, 0);
                        // The count here comes from the college field, that is, the value carried
                        // in the intent, not a fresh one.
                        deliverNumber.setText("报考(" + college.getDeliverNumber() + ")");
                    } else {
                        deliverNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.deliver, 0, 0, 0);
                        deliverNumber.setText("报考(-)");
                    }
                }
            });

            AppClient.get(this, "userfollowcollege/0.json", params, new BaseResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    boolean favored = response.getJSONArray("list").size() > 0;
                    if (favored) {
                        favorNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.favored, 0, 0, 0);
                    } else {
                        favorNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.favor, 0, 0, 0);
                    }
                }
            });

            AppClient.get(this, "usersubscribecollege/0.json", params, new BaseResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    boolean subscribed = response.getJSONArray("list").size() > 0;
                    if (subscribed) {
                        subscribeNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rssed, 0, 0, 0);
                    } else {
                        subscribeNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rss, 0, 0, 0);
                    }
                }
            });
            // 获取大学用户收藏、选为目标大学信息
            final Timer timer = new Timer();
            // Runs once after 1000 ms on the Timer's own thread; cancelling inside the task ends
            // that thread after this single run.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    initCollegeInfo();
                }
            }, 1000);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        supportLogin("登录后查看更多信息。去登录");

        // Returns early when the header view has not been looked up yet; in that case neither the
        // visibility nor the user queries are touched.
        if (null == detailMore) {
            return;
        }

        // Only a hidden block is revisited: it becomes visible when a user is now logged in, and
        // the per-user queries rerun. Once visible, it is left as is on later resumes.
        if (detailMore.getVisibility() == View.GONE) {
            detailMore.setVisibility(null == AppContext.getCurrentUser() ? View.GONE : View.VISIBLE);
            initSelfInfo();
        }
    }

    /**
     * Writes the header's fixed facts from cwb and the college field only; the favor and subscribe
     * counts are the intent's values, and the deliver label is reset to (-) until hasDeliver is
     * known.
     */
    @SuppressLint("DefaultLocale")
    private void resetInfo() {

        // The image URL is built from the numeric college id with %d.
        final String imageUrl = String
                .format("http://cdn.example/%d.png", college.getId());
        ImageLoader.getInstance().displayImage(imageUrl, img);

        confidence.setText("可信度 : " + cwb.getConfidence() + "%");
        name.setText("校名 : " + college.getName());

        strategy.setText("评估策略 : " + cwb.getStrategyCategory().getCategory());

        subjection.setText("隶属 : " + college.getSubjection());
        type.setText("类型 : " + college.getCollegeType().getCategory());
        quantity.setText("层级 : " + college.getCollegeQuantity().getCategory());

        possibility.setRating(cwb.getPossibility());

        // Positive when the student's score is above the college's score line, negative below; 560
        // against 540 shows 20.
        distinct.setText("考生线差 : " + (cwb.getScore() - cwb.getScoreLine()));

        favorNumber.setText("收藏(" + college.getFollowNumber() + ")");
        subscribeNumber.setText("订阅(" + college.getSubscribeNumber() + ")");
        deliverNumber.setText("报考(-)");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The left-to-right transition is set after the back press has been handled by the base
        // class.
        overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
    }

    /**
     * notice is the header's right-hand text with id header_right, so its clicks reach the
     * explanation case in onClick.
     */
    @Override
    public void initLiseners() {
        correctBtn.setOnClickListener(this);
        favorNumber.setOnClickListener(this);
        subscribeNumber.setOnClickListener(this);
        deliverNumber.setOnClickListener(this);
        notice.setOnClickListener(this);
    }

    /**
     * Each case is picked by the id of the clicked view. The favor, subscribe and deliver cases
     * need a logged-in user and return silently without one; the correction and explanation cases
     * do not.
     */
    @Override
    public void onClick(View v) {

        final UserBean user = AppContext.getCurrentUser();

        CollegeWishBean wishCopy = null;

        switch (v.getId()) {
        // 评估错误纠错
        case R.id.correct_btn:
            final Intent intent = new Intent(this, CorrectActivity.class);
            intent.putExtra("backBtnName", college.getName());
            try {
                // The copy is sent instead of cwb, so setting its college to null drops the nested
                // college from the JSON without touching cwb. If clone throws, the trace is
                // printed and wishCopy stays null when it is serialised.
                wishCopy = (CollegeWishBean) cwb.clone();
                wishCopy.setCollege(null);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            // The detail string is the prefix collegewishdetail: followed by the JSON of the copy.
            intent.putExtra("detail", String.format("collegewishdetail:%s", JSONObject.toJSONString(wishCopy)));
            intent.putExtra("tip", String.format("%s 评估纠错", college.getName()));
            startActivity(intent);
            overridePendingTransition(R.anim.activity_in_from_bottom, 0);
            break;
        // 收藏
        case R.id.favor_number:
            if (null == user) {
                return;
            }
            final RequestParams params = new RequestParams();
            params.put("bean.uid", user.getId());
            params.put("bean.collegeId", college.getId());
            // The reply carries the college with updated counts under "college"; the favor icon
            // follows only whether a "bean" key is present, not any local flag.
            AppClient.post(this, "userfollowcollege.json", params, new BaseResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    CollegeBean college = new CollegeBean();
                    college.json2Obj(response.getJSONObject("college"));
                    favorNumber.setText("收藏(" + college.getFollowNumber() + ")");
                    if (response.containsKey("bean")) {
                        favorNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.favored, 0, 0, 0);
                    } else {
                        favorNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.favor, 0, 0, 0);
                    }
                    subscribeNumber.setText("订阅(" + college.getSubscribeNumber() + ")");

                    // hasDeliver is only read here, not changed, so the deliver label keeps its
                    // previous state with the refreshed count.
                    if (hasDeliver) {
                        deliverNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delivered, 0, 0, 0);
                        deliverNumber.setText("报考(" + college.getDeliverNumber() + ")");
                    } else {
                        deliverNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.deliver, 0, 0, 0);
                        deliverNumber.setText("报考(-)");
                    }
                }
            });
            break;
        // 订阅
        case R.id.rss_number:
            if (null == user) {
                return;
            }
            // The subscribed ids are a comma-joined string, matched as whole ids: removing 12 from
            // "3,12,5" gives "3,5", adding 2 to "12" gives "12,2".
            final String ids = "," + user.getSubscribedCollegedIds() + ",", id = "," + college.getId() + ",";
            user.setSubscribedCollegedIds((ids.contains(id) ? ids.replace(id, ",") : ids + college.getId())
                    .replaceAll("^,+|,+$", ""));

            // JPushUtil.restart is called right after the local id list changes and before the
            // server request is sent.
            JPushUtil.restart();

            final RequestParams params2 = new RequestParams();
            params2.put("bean.uid", user.getId());
            params2.put("bean.collegeId", college.getId());
            // Besides the user and college ids, the request carries the counts from the college
            // field, that is, those that arrived with the intent.
            params2.put("bean.deliverNumber", college.getDeliverNumber());
            params2.put("bean.followNumber", college.getFollowNumber());
            params2.put("bean.subscribeNumber", college.getSubscribeNumber());
            AppClient.post(this, "usersubscribecollege.json", params2, new BaseResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    CollegeBean college = new CollegeBean();
                    college.json2Obj(response.getJSONObject("college"));
                    favorNumber.setText("收藏(" + college.getFollowNumber() + ")");
                    subscribeNumber.setText("订阅(" + college.getSubscribeNumber() + ")");
                    // As with favoring, the presence of "bean" in the reply decides the subscribed
                    // icon; the local id list, changed before the request, is not touched here.
                    if (response.containsKey("bean")) {
                        subscribeNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rssed, 0, 0, 0);
                    } else {
                        subscribeNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.rss, 0, 0, 0);
                    }

                    if (hasDeliver) {
                        deliverNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delivered, 0, 0, 0);
                        deliverNumber.setText("报考(" + college.getDeliverNumber() + ")");
                    } else {
                        deliverNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.deliver, 0, 0, 0);
                        deliverNumber.setText("报考(-)");
                    }
                }
            });
            break;
        // 报考
        case R.id.deliver_number:
            if (null == user) {
                return;
            }
            final RequestParams params3 = new RequestParams();
            params3.put("bean.uid", user.getId());
            params3.put("bean.collegeId", college.getId());
            AppClient.post(this, "userdelivercollege.json", params3, new BaseResponseHandler(this) {
                @Override
                public void onSuccess(JSONObject response) {
                    super.onSuccess(response);
                    CollegeBean college = new CollegeBean();
                    college.json2Obj(response.getJSONObject("college"));
                    favorNumber.setText("收藏(" + college.getFollowNumber() + ")");
                    subscribeNumber.setText("订阅(" + college.getSubscribeNumber() + ")");
                    // This is the only click handler that writes hasDeliver; a reply without
                    // "bean" sets it back to false, and later redraws of the deliver label follow
                    // that.
                    hasDeliver = response.containsKey("bean");
                    if (hasDeliver) {
                        deliverNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.delivered, 0, 0, 0);
                        deliverNumber.setText("报考(" + college.getDeliverNumber() + ")");
                    } else {
                        deliverNumber.setCompoundDrawablesWithIntrinsicBounds(R.drawable.deliver, 0, 0, 0);
                        deliverNumber.setText("报考(-)");
                    }
                }
            });
            break;
        // 查看评估结果说明
        case R.id.header_right:
            // Opens the fixed result explanation page in BrowserActivity with its own title and
            // back label.
            final Intent explainIntent = new Intent(this, BrowserActivity.class);
            explainIntent.putExtra("backBtnName", "评估");
            explainIntent.putExtra("title", "结果说明");
            explainIntent.putExtra("url", "http://www.app.example/result.html");
            startActivity(explainIntent);
            overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
            break;
        default:
            break;
        }
    }
}
