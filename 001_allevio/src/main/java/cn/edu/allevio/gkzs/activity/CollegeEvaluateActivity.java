/*
 * Evaluates a user's admission chance at one college and charts that college's past score-line
 * gaps against the user's own gap. initComponents reads the college from the intent and fits a
 * header and footer to the history list. If the current user has a province, subject category and
 * score, it also binds the chart and calls initChart. That call fetches the history
 * asynchronously, swaps in a filled adapter and stores the chart series in data and lowerBound.
 * Submitting a digits-only score line with the chosen strategy requests an evaluation, whose
 * success callback shows the rating and confidence and only then draws the prepared data.
 */
package cn.edu.allevio.gkzs.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.activity.BrowserActivity;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.actionsheet.ActionSheet;
import cn.edu.allevio.calvin.prj.external.dialog.ConfirmDialog;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.listener.edit.EditTextWatcher;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.adapter.CollegeProvinceScoreAdapter;
import cn.edu.allevio.gkzs.bean.CollegeBean;
import cn.edu.allevio.gkzs.bean.CollegeProvinceScoreBean;
import cn.edu.allevio.gkzs.bean.UserBean;
import cn.edu.allevio.gkzs.model.CollegeStrategyCategory;
import cn.edu.allevio.gkzs.model.SubjectCategory;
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

import java.util.ArrayList;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

/**
 * 高校评估
 */
@ContentView(R.layout.college_evaluate)
public class CollegeEvaluateActivity extends BaseActivity implements View.OnClickListener {
	//历史录取数据
	@InjectView(R.id.historyList)
	private PullToRefreshListView    historyList;
	//高校录取概率
	private RatingBar 				 possibility;
	//可信度
	private TextView				 confidence;
	//高校基本信息
	private CollegeBean				 college;
	//当前用户
	private UserBean				 user;
	//高校分数线变化走势图
	private LineChart				 chart;
	/**
	 * Built by initChart's success callback and only handed to the chart in the evaluation
	 * callback, so nothing is drawn until an evaluation succeeds.
	 */
	private LineData                 data;
	//用户预估分数线
	private EditText				 scoreLine;
	//清除用户预估分数线内容
	private ImageButton				 scoreLineClear;
	//高校录取策略
	private CollegeStrategyCategory  strategyCategory;
	//纠错按钮
	private Button					 correctBtn;
	//录取策略选择框
	private EditText				 strategy;
	//根据用户提交的分数线以及策略的选择，计算产生的评估结果
	private JSONObject				 result;
	//提交按钮
	private Button					 submitBtn;
	//高校分数线列表显示适配器
	private CollegeProvinceScoreAdapter	adapter;
	//历年最小线差中的最低值，用于确定lineChart纵轴下限
	private short 					 lowerBound;
	//录取策略选择菜单
	private Dialog 					 actionSheet;
	//说明按钮
	@InjectView(R.id.header_right)
	private TextView				 notice;
	@SuppressLint("InflateParams")
	@Override
	public void initComponents() {
		showBackBtn();
		notice.setText("说明");
		notice.setTextColor(getResources().getColor(R.color.font_red));
		notice.setVisibility(View.VISIBLE);
		strategyCategory = CollegeStrategyCategory.DEFAULT;
		college =  (CollegeBean)getIntent().getSerializableExtra("college");
		showTitle("高校评估");
		// The head layout holds the score input, strategy picker, rating and chart, so the
		// findViewById calls below only work after it is added to the list.
		View head = LayoutInflater.from(this).inflate(
				R.layout.college_evaluate_head, null, false);
		historyList.addHeaderView(head);
		scoreLine = (EditText)findViewById(R.id.scoreLine);
		scoreLine.setHint("请输入(参考)分数线");
		scoreLineClear = (ImageButton)findViewById(R.id.scoreLine_clear);
		submitBtn = (Button)findViewById(R.id.submitBtn);
		correctBtn = (Button)findViewById(R.id.correct_btn);
		confidence = (TextView)findViewById(R.id.college_wish_success_confidence);
		possibility = (RatingBar)findViewById(R.id.college_wish_detail_hots);
		strategy = (EditText)findViewById(R.id.strategy);
		strategy.setText(strategyCategory.getCategory());
		View foot = LayoutInflater.from(this).inflate(
				R.layout.college_wish_detail_foot, null, false);
		historyList.addFooterView(foot);
		
		supportLogin("请登录后再使用该功能。去登录");
		user = AppContext.getCurrentUser();
		// Without a full profile the chart stays null and no history is requested, which the
		// evaluation callback later checks before drawing.
		if(user == null  
				|| user.getProvinceId() == 0 
				|| user.getSubjectCategory() == SubjectCategory.NONE
				|| user.getScore() == 0)
			toast("请完善省份、分科和得分等信息");
		else {
			chart = (LineChart) findViewById(R.id.college_wish_history_chart);
			initChart();
		}
		// An empty adapter keeps the list bound and makes getCount() 0 until the history callback
		// replaces it, so the evaluation callback skips the chart if history never arrives.
		adapter = new CollegeProvinceScoreAdapter(this, new JSONArray());
		historyList.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Re-reads the user after returning from other screens so the evaluation callback computes
		// the gap from the current score; the chart data loaded at init is not refetched.
		user = AppContext.getCurrentUser();
	}
	private void initChart() {
		RequestParams params = new RequestParams();
		params.put("bean.collegeId", college.getId());
		params.put("bean.provinceId", user.getProvinceId());
		params.put("bean.subjectCategory", user.getSubjectCategory().name());
		startLoading();
		AppClient.get(this, "collegeprovincescore.json", params, new BaseResponseHandler(this){
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				// Each element becomes a CollegeProvinceScoreBean through the adapter, and its
				// year and min/avg/max gaps feed both the list rows and the chart.
				JSONArray array = response.getJSONArray("list");
				if(array.size() == 0)
					toast("没有搜集到该校分数线数据");
				else {
					adapter = new CollegeProvinceScoreAdapter(CollegeEvaluateActivity.this, array);
					adapter.setShowDistinct(true);
					historyList.setAdapter(adapter);
					adapter.notifyDataSetChanged();
					ArrayList<Entry> eMin = new ArrayList<Entry>();
					ArrayList<Entry> eAvg = new ArrayList<Entry>();
					ArrayList<Entry> eMax = new ArrayList<Entry>();
					ArrayList<String> xVals = new ArrayList<String>();
					int count = adapter.getCount();
					// Starts far above any expected gap so the first bean's minimum always
					// replaces it; for minimums of 12, -5 and 30 it ends at -5.
					lowerBound = 1000;
					//高校历史录取分数调查图顺序为最小值、平均值、最大值、年度(从小到大)
					for(int i = count - 1; i >= 0; i--) {
						CollegeProvinceScoreBean bean = adapter.getItem(i);
						eMin.add(new Entry(bean.getMinDistinct(), (count - i - 1)));
						eAvg.add(new Entry(bean.getAvgDistinct(), (count - i - 1)));
						eMax.add(new Entry(bean.getMaxDistinct(), (count - i - 1)));
						xVals.add("" + bean.getYear());
						if(bean.getMinDistinct() < lowerBound)
							lowerBound = bean.getMinDistinct();
					}
					ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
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
					// xVals labels the x indexes with years; the three sets keep their fixed order
					// min, avg, max.
					data = new LineData(xVals, dataSets);
				}
			}
		});
	}
	@Override
	public void onBackPressed() {
		//模拟点击左上角返回按键
		findViewById(R.id.header_back).performClick();
	}
	
	@Override
	public void initLiseners() {
		correctBtn.setOnClickListener(this);
		notice.setOnClickListener(this);
		// Row clicks are intercepted but do nothing.
		historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			}
		});
		scoreLine.addTextChangedListener(new EditTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				//输入为空时隐藏清除按钮
				scoreLineClear.setVisibility(StringUtil.isEmpty(s) ? View.GONE : View.VISIBLE);
			}
		});
		// Focusing the read-only strategy field acts like a tap and opens the picker, then drops
		// focus so the next focus opens it again.
		strategy.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				//获得焦点时按点击处理，弹出策略选择菜单
				if(hasFocus) {
					strategy.performClick();
					//清除 strategy 选中状态
					strategy.clearFocus();
				}
			}
		});
		strategy.setOnClickListener(this);
		scoreLineClear.setOnClickListener(this);
		submitBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		// Opens the result explanation page in the in-app browser, with "评估" as the back label.
		case R.id.header_right:
			//说明
			Intent intent = new Intent(this, BrowserActivity.class);
			intent.putExtra("backBtnName", "评估");
			intent.putExtra("title", "结果说明");
			intent.putExtra("url", "http://www.admission-helper.example/result.html");
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			break;
		case R.id.correct_btn:
			//纠错
			intent = new Intent(this, CorrectActivity.class);
			intent.putExtra("backBtnName", college.getName());
			// The report detail joins the last evaluation result, the user profile and the entered
			// score line, separated by spaces.
			intent.putExtra("detail", String.format("collegeevaluate: %s",
				JSONObject.toJSONString(result) + " " + JSONObject.toJSONString(user) + " " +scoreLine.getText().toString()));
			intent.putExtra("tip", String.format("%s 高校评估纠错", college.getName()));
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in_from_bottom, 0);
			break;	
		//清除用户输入的分数线信息，再次录入
		case R.id.scoreLine_clear:
			scoreLine.setText("");
			break;
		//选择录取策略
		case R.id.strategy:
			final String[] choices = {"中立型", "风险型", "保守型"};
			// The dialog is kept in a field so the item listener can dismiss it.
			actionSheet = ActionSheet.show(this, "请选择", choices, new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					actionSheet.dismiss();
					// Moving focus to the submit button keeps the strategy field from regaining
					// focus and reopening the picker.
					submitBtn.requestFocus();
					// Positions follow the choices array: 0 neutral is DEFAULT, 1 risk is RISK and
					// 2 conservative is TRADITIONAL.
					switch(position) {
					case 0:
						strategyCategory = CollegeStrategyCategory.DEFAULT;
						break;
					case 1: 
						strategyCategory = CollegeStrategyCategory.RISK;
						break;
					case 2:
						strategyCategory = CollegeStrategyCategory.TRADITIONAL;
					}
					strategy.setText(choices[position]);
				}
			});
			break;
		//评估
		case R.id.submitBtn:
			//分数线须为非空数字
			if(!StringUtil.isEmpty(scoreLine) && scoreLine.getText().toString().matches("[0-9]+")) {
				RequestParams params = new RequestParams();
				params.put("collegeId", college.getId());
				params.put("scoreLine", scoreLine);
				params.put("strategyCategory", strategyCategory.name());
				startLoading();
				//清除 strategy 焦点
				strategy.clearFocus();
				submitBtn.requestFocus();
				// The request sends the chosen strategy by its enum name.
				AppClient.get(this, "collegewish!evaluate.json", params, new BaseResponseHandler(this){
					@Override
					public void onSuccess(JSONObject response) {
						super.onSuccess(response);
						result = response.getJSONObject("result");
						// The server's possibility is scaled down tenfold for the star rating; 35
						// becomes 3.5 stars.
						possibility.setRating((float)(result.getIntValue("possibility") / 10.0));
						// The candidate gap is the user's score minus the entered line; a score of
						// 610 against a line of 580 shows 30.
						confidence.setText("可信度：" + result.getString("confidence") + "%  考生线差：" 
								+ (user.getScore() - Integer.parseInt(scoreLine.getText().toString())));
						// No chart without a full profile, and no curve without score history.
						if (chart == null || adapter.getCount() == 0) return;
						// Because items run newest first, the last item gives the earliest year
						// and item 0 the latest.
						chart.setDescription(String.format("%d ~ %d 年度【%s】线差曲线", adapter.getItem(adapter.getCount() - 1).getYear(), 
								adapter.getItem(0).getYear(), college.getName()));
						//X坐标置于底部
						chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
						chart.getXAxis().setDrawGridLines(false);
						//不显示右侧Y轴，左侧Y轴不从0开始
						chart.getAxisRight().setEnabled(false);
						chart.getAxisLeft().setStartAtZero(false);
						//Y轴下限须同时容纳考生线差与历年最低线差
						chart.getAxisLeft().setAxisMinValue(Math.min(user.getScore() - Integer.parseInt(scoreLine.getText().toString()), lowerBound - 1));
						//增加基线
						LimitLine limitLine = new LimitLine(user.getScore() - Integer.parseInt(scoreLine.getText().toString()), "考生线差");
						limitLine.setTextSize(14);
						limitLine.setLineWidth(3.5f);
						limitLine.setLabelPosition(LimitLine.LimitLabelPosition.POS_LEFT);
						// Clears the previous limit line so repeated evaluations do not stack
						// baselines.
						chart.getAxisLeft().removeAllLimitLines();
						chart.getAxisLeft().addLimitLine(limitLine);
						chart.setData(data);
						chart.setPinchZoom(false);
						//动画
				        chart.animateX(750);
					}
					@Override
					public boolean onFailure(JSONObject resp) {
						super.onFailure(resp);
						// On any failure the user is offered the purchase screen for the
						// evaluation service.
						final ConfirmDialog dialog = new ConfirmDialog(CollegeEvaluateActivity.this, "去购买高校评估服务?");
						dialog.show();
						dialog.setButton("去购买", "取消");
						dialog.setListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
								Intent intent = new Intent(CollegeEvaluateActivity.this, ProductActivity.class);
								intent.putExtra("backBtnName", "高校评估");
								startActivity(intent);
								overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
							}		
						}, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						return true;
					}
				});
			} else
				toast("请输入(预估)分数线");
			break;
		default:
		}
	}
}
