/*
 * Shows one college passed in the intent under "college". Basic fields are filled at once from
 * that bean, while contact and staff figures are filled only when the "collegedetail/<id>.json"
 * response arrives, so collegeDetail stays null until then. A right-side sliding menu switches
 * between the info layout and a WebView layout through showLayout; menu indexes 1 to 7 first build
 * the page url. Clicks on contact fields copy the raw values to the clipboard, and the other
 * entries open further screens that each get the college bean and its name as the back-button
 * label.
 */
package cn.edu.allevio.gkzs.activity;

import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.activity.BrowserActivity;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.pull2refresh.PullToRefreshListView;
import cn.edu.allevio.calvin.prj.external.slidingmenu.SlidingMenu;
import cn.edu.allevio.calvin.prj.external.slidingmenu.SlidingMenuAdapter;
import cn.edu.allevio.calvin.prj.external.slidingmenu.SlidingMenuBean;
import cn.edu.allevio.calvin.prj.listener.anim.BaseAnimListener;
import cn.edu.allevio.calvin.prj.util.RequestParams;
import cn.edu.allevio.calvin.prj.util.StringUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.CollegeBean;
import cn.edu.allevio.gkzs.bean.CollegeDetailBean;
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.util.ProvinceUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

//高校的详细信息查询，目前采用网页的方式进行查询

@ContentView(R.layout.college_detail)
public class CollegeDetailActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Indexed by sliding-menu position; slot 0 is empty because item 0 shows the info layout
	 * instead of a page. For example, index 1 and college id 12 give
	 * "collegedetail/12/intro_12.html" after the web base url.
	 */
	private static final String PAGE_NAMES[] = {"", "intro", "lianxi", "yuanxi", "jiuye", "luqu", "shizi", "shoufei"};
	
	@InjectView(R.id.college_detail0) private LinearLayout layout0;			//信息页
	@InjectView(R.id.college_detail1) private LinearLayout layout1;			//网页
	@InjectView(R.id.college_detail_image) private ImageView detailImage;	
	@InjectView(R.id.college_detail_hots) private RatingBar detailHots;
	@InjectView(R.id.college_detail_name) private TextView detailName;
	@InjectView(R.id.college_detail_subjection) private TextView detailSubjection;
	@InjectView(R.id.college_detail_quantity) private TextView detailQuantity;
	@InjectView(R.id.college_detail_area) private TextView detailArea;
	@InjectView(R.id.college_detail_type) private TextView detailType;
	@InjectView(R.id.college_detail_tel) private TextView detailTel;
	@InjectView(R.id.college_detail_address) private TextView detailAddress;
	@InjectView(R.id.college_detail_homepage) private TextView detailHomepage;
	@InjectView(R.id.college_detail_mail) private TextView detailMail;
	@InjectView(R.id.college_detail_yuanshi) private TextView detailYuanshi;
	@InjectView(R.id.college_detail_teacher) private TextView detailTeacher;
	@InjectView(R.id.college_detail_browser) private WebView webView;
	@InjectView(R.id.college_score_years) private RelativeLayout scoreYearsLayout;	//分数线
	@InjectView(R.id.college_major_score_years) private RelativeLayout scoreMajorLayout;
	@InjectView(R.id.college_majors) private RelativeLayout majorsLayout;				//专业列表
	@InjectView(R.id.college_more) private RelativeLayout moreLayout;					//更多
	@InjectView(R.id.correct_btn) private Button correctBtn;
	@InjectView(R.id.college_academy) private RelativeLayout academyLayout;
	@InjectView(R.id.college_evaluate) private RelativeLayout evaluateLayout;
	
	private CollegeBean college;
	/**
	 * Null until the first detail response; the copy cases in onClick check it, and the "more"
	 * screen may receive it as null.
	 */
	private CollegeDetailBean collegeDetail;
	private ClipboardManager clipboardManager;
	
	/**
	 * Order matters: index 0 is the info layout and index 1 the web layout, and showLayout scans
	 * this array to find which one is visible.
	 */
	private LinearLayout layoutArray[] = null;
	
	private SlidingMenu menu;
	private PullToRefreshListView menuList;
	private SlidingMenuAdapter adapter;

	/**
	 * Set only by menu items 1 to 7, just before showLayout(layout1) reads it; the local url in
	 * initComponents shadows it and does not change it.
	 */
	private String url;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initComponents() {
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		
		// Built after injection, so it holds the real views.
		layoutArray = new LinearLayout[]{layout0, layout1};

		showBackBtn();
		showMoreBtn();
		
		// Used without a null check in resetCollegeInfo and in the requests below, so the
		// launching intent must carry it.
		college = (CollegeBean) getIntent().getSerializableExtra("college");
		
		resetCollegeInfo();
		
		// For id 12 this gives "collegedetail/12.json", a path passed to AppClient.get.
		String url = String.format("collegedetail/%s.json", college.getId());
		
		startLoading();
		
		AppClient.get(this, url, null, new BaseResponseHandler(this) {

			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				
				// The response's "bean" object is parsed into this instance, and the detail labels
				// are then refreshed from it.
				if(collegeDetail==null) collegeDetail = new CollegeDetailBean();
				collegeDetail.json2Obj(response.getJSONObject("bean"));
				
				resetCollegeDetailInfo();
			}
		
		});
		
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowDrawable(R.drawable.shadow);
		menu.setBehindOffsetRes(R.dimen.dimen60);
		menu.setFadeDegree(.35f);
		menu.setBehindScrollScale(0);
		// Scales the menu from 75% to full size around its centre as it opens: percentOpen 0 gives
		// 0.75, 0.5 gives 0.875 and 1 gives 1.0.
		menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				float scale = (float) (percentOpen*0.25 + 0.75);
				canvas.scale(scale, scale, canvas.getWidth()/2, canvas.getHeight()/2);
			}
		});
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.college_detail_menu);
		
		// Called after setMenu so the menu's list view can be found by id; it also creates the
		// adapter that initLiseners later registers its click listener on.
		initSlidingMenu();
		
		clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		
		RequestParams params = new RequestParams();
		params.put("bean.collegeId", college.getId());
		// Only one row is asked for, because the response is used only to tell whether any academy
		// exists.
		params.put("limit", 1);
		
		AppClient.get(this, "collegeacademy.json",params, new BaseResponseHandler(this) {
			
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				
				JSONArray arr = response.getJSONArray("list");
				// The academy entry is made visible only when the list is non-empty; otherwise it
				// keeps whatever visibility the layout gives it.
				if(arr.size()>0) {
					academyLayout.setVisibility(View.VISIBLE);
				}
			}
			
		});
		
	}
	
	/**
	 * Each menu entry gets its position as id, so the positions in the string array match the
	 * cases in the menu click switch.
	 */
	private void initSlidingMenu() {
		menuList = (PullToRefreshListView) findViewById(R.id.collegeDetailMenuList);
		
		List<SlidingMenuBean> list = new ArrayList<SlidingMenuBean>();
		String menuArray[] = getResources().getStringArray(R.array.college_detail_menu_list);
		
		for(int i=0; i<menuArray.length; i++) {
			SlidingMenuBean bean = new SlidingMenuBean();
			bean.setId(i);
			bean.setName(menuArray[i]);
			
			list.add(bean);
		}
		
		adapter = new SlidingMenuAdapter(this, list);
		menuList.setAdapter(adapter);
	}
	
	/**
	 * Finds the visible layout. If it is already the target, a repeat click reloads the page when
	 * the target is the web layout. Otherwise the target is shown at once, the old layout fades
	 * out and is hidden when the fade ends, and only then does the web page start loading.
	 */
	public void showLayout(final LinearLayout targetLayout) {
		int i = 0;
		for(; i<layoutArray.length; i++) {
			if(layoutArray[i].getVisibility() == View.VISIBLE) {
				if(layoutArray[i] == targetLayout) {
					if(targetLayout == layout1) {
						startLoading();
						webView.loadUrl(url);
					}
					return;			//在目前的页面重复点击
				}
				break;
			}
		}
		
		targetLayout.setVisibility(View.VISIBLE);
		// Kept in a final copy because the listener below runs later and needs the index of the
		// layout that was visible.
		final int last = i;
		
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.activity_fade_out);
		anim.setAnimationListener(new BaseAnimListener() {

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hidden only after the fade, so both layouts overlap while it runs.
				layoutArray[last].setVisibility(View.GONE);
				if(targetLayout==layout1) {
					startLoading();
					webView.loadUrl(url);
				}
			}
			
		});
		layoutArray[i].startAnimation(anim);
	}
	
	@Override
	public void onBackPressed() {
		// Back first closes an open menu and leaves the screen only when the menu is already
		// closed.
		if(menu.isMenuShowing()) {
			menu.showContent();
		} else {
			super.onBackPressed();
			overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
		}
	}
	
	private void resetCollegeDetailInfo() {
		detailTel.setText("联系电话：" + collegeDetail.getTel());
		detailAddress.setText("通讯地址：" + collegeDetail.getAddress());
		// The homepage comes from the college bean, not from the detail response.
		detailHomepage.setText("官方网站：" + college.getHomePage());
		detailMail.setText("电子邮箱：" + collegeDetail.getEmail());
		
		// The academician line is made visible only when the count is non-zero.
		if(collegeDetail.getYuanshi() != 0) {
			detailYuanshi.setVisibility(View.VISIBLE);
			detailYuanshi.setText("院士人数：" + collegeDetail.getYuanshi() + "人"); 
		}
		// For example, 5 and 20 give "博士点：5个  硕士点：20个".
		detailTeacher.setText("师资力量：" + String.format("博士点：%d个  硕士点：%d个", collegeDetail.getBoshi(), collegeDetail.getShuoshi())); 
	}
	
	/**
	 * Uses only the intent's college bean, so it can run before any network reply.
	 */
	@SuppressLint("DefaultLocale") private void resetCollegeInfo() {
		showTitle(college.getName());
		
		// The image path is built from the numeric college id.
		String url = String.format("http://cdn.example/%d.png", college.getId());
		ImageLoader.getInstance().displayImage(url, detailImage);
		
		detailHots.setRating(college.getHots());
		detailName.setText("校名：" + college.getName());
		// Category 0 clears the badge at the right of the name, and categories 1 to 3 each pick a
		// badge drawable; any other value leaves the drawables unchanged.
		switch(college.getCollegeFeature().getCategoryIndex()) {
			case 0:
				detailName.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				break;
			case 1:
				detailName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.s985211, 0);
				break;
			case 2:
				detailName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.s985, 0);
				break;
			case 3:
				detailName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.s211, 0);
				break;
		}
			
		detailQuantity.setText("层次：" + college.getCollegeQuantity().getCategory());
		detailSubjection.setText("隶属：" + college.getSubjection());
		// The province id is turned into a display name through ProvinceUtil.
		detailArea.setText("地区：" + ProvinceUtil.getInstance(this).getProvinceName(college.getProvinceId()));
		detailType.setText("类型：" + college.getCollegeType().getCategory());
	}
	
	@Override
	public void initLiseners() {
		detailTel.setOnClickListener(this);
		detailMail.setOnClickListener(this);
		detailHomepage.setOnClickListener(this);
		detailAddress.setOnClickListener(this);
		scoreYearsLayout.setOnClickListener(this);
		majorsLayout.setOnClickListener(this);
		moreLayout.setOnClickListener(this);
		scoreMajorLayout.setOnClickListener(this);
		correctBtn.setOnClickListener(this);
		academyLayout.setOnClickListener(this);
		evaluateLayout.setOnClickListener(this);

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				
				// Ends the loading indicator that showLayout starts before each page load.
				stopLoading();
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				
				return true;
			}
		});
		
		adapter.setMenuItemClickListener(new SlidingMenuAdapter.OnMenuItemClickListener() {

			@Override
			public void click(int menuIndex) {
				// The menu is closed before switching, so the chosen layout is visible.
				menu.showContent();
				
				switch(menuIndex) {
				case 0:
					showLayout(layout0);
					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					// The page name comes from PAGE_NAMES at the same index. For example, index 4
					// and id 12 give "collegedetail/12/jiuye_12.html".
					url = String.format(AppClient.getWebUrl() + "collegedetail/%d/%s_%d.html", college.getId(), PAGE_NAMES[menuIndex], college.getId());
					showLayout(layout1);
					break;
				default:
					break;
				}
			}
			
		});
	}
	
	@Override
	public void onClick(View v) {
		Intent intent;
		Bundle bundle;
		
		switch(v.getId()) {
		case R.id.college_detail_tel:
			// Copies the bare value, without the label prefix shown in the text view; nothing
			// before the detail has arrived.
			if (collegeDetail == null) break;
			clipboardManager.setPrimaryClip(ClipData.newPlainText(null, collegeDetail.getTel()));
			toast("复制联系电话成功");
			break;
		case R.id.college_detail_mail:
			if (collegeDetail == null) break;
			clipboardManager.setPrimaryClip(ClipData.newPlainText(null, collegeDetail.getEmail()));
			toast("复制电子邮箱成功");
			break;
		case R.id.college_detail_homepage:
			// A homepage that is empty or starts with an underscore counts as not collected, so a
			// toast is shown and nothing opens.
			if(StringUtil.isEmpty(college.getHomePage()) || StringUtil.isStartWithUnderLine(college.getHomePage())) {
				toast("该高校地址尚未收集");
				return;
			}
			intent = new Intent(this, BrowserActivity.class);
			intent.putExtra("backBtnName", college.getName());
			// BrowserActivity gets the homepage as its url and the college name for its back
			// button.
			intent.putExtra("url", college.getHomePage());
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			break;
		case R.id.college_detail_address:
			if (collegeDetail == null) break;
			clipboardManager.setPrimaryClip(ClipData.newPlainText(null, collegeDetail.getAddress()));
			toast("复制通讯地址成功");
			break;
		case R.id.college_score_years:
			// This and the screens below receive the college under "college" and its name as
			// "backBtnName".
			intent = new Intent(this, CollegeProvinceScoreActivity.class);
			intent.putExtra("backBtnName", college.getName());
			bundle = new Bundle();
			bundle.putSerializable("college", college);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			break;
		case R.id.college_major_score_years:
			intent = new Intent(this, CollegeMajorPovinceScoreActivity.class);
			intent.putExtra("backBtnName", college.getName());
			bundle = new Bundle();
			bundle.putSerializable("college", college);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			break;
		case R.id.college_academy:
			intent = new Intent(this, CollegeAcademyActivity.class);
			intent.putExtra("backBtnName", college.getName());
			bundle = new Bundle();
			bundle.putSerializable("college", college);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			break;
		case R.id.college_majors:
			intent = new Intent(this, CollegeMajorActivity.class);
			intent.putExtra("backBtnName", college.getName());
			bundle = new Bundle();
			bundle.putSerializable("college", college);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			break;
		case R.id.college_more:
			intent = new Intent(this, CollegeMoreActivity.class);
			intent.putExtra("backBtnName", college.getName());
			bundle = new Bundle();
			bundle.putSerializable("college", college);
			// Passed even while still null, when the detail response has not yet arrived.
			bundle.putSerializable("collegeDetail", collegeDetail);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			break;
		case R.id.header_more:
			// Opens the sliding menu when it is closed and closes it when it is open.
			menu.toggle();
			break;
		case R.id.correct_btn:
			intent = new Intent(this, CorrectActivity.class);
			intent.putExtra("backBtnName", college.getName());
			// For id 12 the detail key is "collegedetail:12", and the tip repeats the college
			// name.
			intent.putExtra("detail", String.format("collegedetail:%d", college.getId()));
			intent.putExtra("tip", String.format("%s 详情纠错", college.getName()));
			
			startActivity(intent);
			// This screen slides in from the bottom, unlike the right-to-left slide used
			// elsewhere.
			overridePendingTransition(R.anim.activity_in_from_bottom, 0);
			break;
		case R.id.college_evaluate:
			// Evaluation requires a logged-in user; without one, a toast is shown and no screen
			// opens.
			if(AppContext.getCurrentUser() == null) {
				toast("登录后才能使用此功能");
				return;
			}
			intent = new Intent(this, CollegeEvaluateActivity.class);
			intent.putExtra("backBtnName", college.getName());
			bundle = new Bundle();
			bundle.putSerializable("college", college);
			intent.putExtras(bundle);
			startActivity(intent);
			overridePendingTransition(R.anim.activity_in_from_right, R.anim.activity_out_to_left);
			break;
		}
	}

}
