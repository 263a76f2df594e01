/*
 * Shows introductions to a college's majors in a WebView, chosen from a right-side sliding menu.
 * initComponents builds the menu, attaches it to the window and wires its fragment with the
 * college and this activity as listener, then opens the menu. Picking a major closes the menu and
 * loads its page. It also runs two requests that fill in the names of the major's broad and narrow
 * categories.
 */
package cn.edu.allevio.gkzs.activity;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.client.AppClient;
import cn.edu.allevio.calvin.prj.client.BaseResponseHandler;
import cn.edu.allevio.calvin.prj.external.slidingmenu.SlidingMenu;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.CollegeBean;
import cn.edu.allevio.gkzs.bean.CollegeMajorBean;
import cn.edu.allevio.gkzs.fragment.CollegeMajorSlideMenuFm;

import com.alibaba.fastjson.JSONObject;

import roboguice.inject.ContentView;
import roboguice.inject.InjectView;

@ContentView(R.layout.college_major)
public class CollegeMajorActivity extends BaseActivity implements View.OnClickListener, CollegeMajorSlideMenuFm.OnMenuItemSelectedListener {
	@InjectView(R.id.college_major_browser)
	private WebView		webView;
	private SlidingMenu	menu;
	private CollegeBean college;
	private CollegeMajorSlideMenuFm fragment;
	@InjectView(R.id.college_major_basic1)
	private TextView	basicInfo1;
	@InjectView(R.id.college_major_basic2)
	private TextView	basicInfo2;
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initComponents() {
		//获取上游Intent参数
		college = (CollegeBean)getIntent().getSerializableExtra("college");
		showBackBtn();
		showMoreBtn();
		showTitle("专业介绍");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		// The menu slides in from the right over the full screen, and the behind layer stays in
		// place.
		menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setBehindOffsetRes(R.dimen.dimen60);
        menu.setFadeDegree(0.35f);
        menu.setBehindScrollScale(0.0f);
        menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// Scales the menu from 0.75 when closed to 1.0 when fully open around its center;
				// half open gives 0.875.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, canvas.getWidth()/2, canvas.getHeight()/2);
			}
		});
        menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
        menu.setMenu(R.layout.college_major_menu);
		initSlidingMenu();
	}
	
	private void initSlidingMenu() {
		// The fragment only exists after setMenu has inflated the menu layout, so this lookup must
		// follow it.
		fragment = (CollegeMajorSlideMenuFm)getFragmentManager().findFragmentById(R.id.college_major_menu_fm);
		fragment.setCollege(college);
		fragment.setListener(this);
        menu.showMenu();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
	}
	
	@Override
	public void initLiseners() {
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Ends the loading indicator that onSelected starts before each page load.
				stopLoading();
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);
				return true;
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.header_more:
			menu.toggle();
			break;
		default:
		}
	}
	
	@Override
	public void onSelected(CollegeMajorBean bean) {
		menu.toggle();
		startLoading();
		// The page path combines the college id and major id, e.g. college 12 and major 34 give
		// collegedetail/12/spe/34.html under the web base URL.
		webView.loadUrl(String.format(AppClient.getWebUrl() + "collegedetail/%d/spe/%d.html", college.getId(), bean.getId()));
		//基本信息
		basicInfo1.setVisibility(View.GONE);
		basicInfo2.setVisibility(View.GONE);
		// The two requests are independent and may finish in either order.
		AppClient.get(this, String.format("major/%s.json", bean.getMajor1Id()), null, new BaseResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONObject major = response.getJSONObject("bean");
				if(major != null) {
					basicInfo1.setVisibility(View.VISIBLE);
					basicInfo1.setText("专业大类：" + major.getString("name"));
				}
			}
		});
		AppClient.get(this, String.format("major/%s.json", bean.getMajor2Id()), null, new BaseResponseHandler(this) {
			@Override
			public void onSuccess(JSONObject response) {
				super.onSuccess(response);
				JSONObject major = response.getJSONObject("bean");
				if(major != null) {
					basicInfo2.setVisibility(View.VISIBLE);
					basicInfo2.setText("专业小类：" + major.getString("name"));
				}
			}
		});
	}
}
