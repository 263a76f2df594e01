/*
 * Builds a right-side SlidingMenu over the whole window, fills it with a majors fragment, and
 * wires that fragment both to this activity and to the score fragment. Picking a major, or
 * pressing the header's more button, toggles the menu. The score fragment reaches the menu through
 * getMenu. initComponents must keep its order: configure the menu, attach it to the activity,
 * inflate the menu layout, then look up the menu fragment.
 */
package cn.edu.allevio.gkzs.activity;

import android.graphics.Canvas;
import android.view.View;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.calvin.prj.external.slidingmenu.SlidingMenu;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.CollegeBean;
import cn.edu.allevio.gkzs.bean.CollegeMajorBean;
import cn.edu.allevio.gkzs.fragment.CollegeMajorProvinceScoreFm;
import cn.edu.allevio.gkzs.fragment.CollegeMajorSlideMenuFm;

import roboguice.inject.ContentView;
import roboguice.inject.InjectFragment;

/**
 * 专业分数线 of one college: the majors are listed in a right sliding menu, and the picked
 * major's score lines are shown by CollegeMajorProvinceScoreFm.
 */
@ContentView(R.layout.college_major_province_score)
public class CollegeMajorPovinceScoreActivity extends BaseActivity implements View.OnClickListener, CollegeMajorSlideMenuFm.OnMenuItemSelectedListener {
	@InjectFragment(R.id.college_major_province_score_fm)
	private CollegeMajorProvinceScoreFm fragment;
	private SlidingMenu menu;
	private CollegeBean college;
	private CollegeMajorSlideMenuFm menuFragment;

	@Override
	public void initComponents() {
		college = (CollegeBean) getIntent().getSerializableExtra("college");
		showBackBtn();
		showMoreBtn();
		showTitle("专业分数线");
		menu = new SlidingMenu(this);
		menu.setMode(SlidingMenu.RIGHT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setShadowDrawable(R.drawable.shadow);
		// The panel leaves this dimension uncovered on the left, because RIGHT mode puts the
		// margin on that side.
		menu.setBehindOffsetRes(R.dimen.dimen60);
		// The content under the open panel is dimmed with black at alpha 89 (0.35 × 255 = 89.25,
		// truncated).
		menu.setFadeDegree(0.35f);
		menu.setBehindScrollScale(0.0f);
		menu.setBehindCanvasTransformer(new SlidingMenu.CanvasTransformer() {
			@Override
			public void transformCanvas(Canvas canvas, float percentOpen) {
				// The scale runs from 0.75 when closed to 1.0 when open. SlidingMenu always passes
				// 1 while drawing, so the panel is drawn full size about the canvas centre.
				float scale = (float) (percentOpen * 0.25 + 0.75);
				canvas.scale(scale, scale, canvas.getWidth() / 2, canvas.getHeight() / 2);
			}
		});
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		// The menu layout is inflated here, so the fragment it declares already exists when
		// initSlidingMenu looks it up next.
		menu.setMenu(R.layout.college_major_menu);
		initSlidingMenu();
	}

	private void initSlidingMenu() {
		menuFragment = (CollegeMajorSlideMenuFm) getFragmentManager().findFragmentById(R.id.college_major_menu_fm);
		menuFragment.setCollege(college);
		// This activity closes the menu; the score fragment then loads the major's lines.
		menuFragment.setListener(this);
		menuFragment.setListener2(fragment);
	}

	/**
	 * CollegeMajorProvinceScoreFm opens the menu when no major is chosen yet.
	 */
	public SlidingMenu getMenu() {
		return menu;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.activity_in_from_left, R.anim.activity_out_to_right);
	}

	@Override
	public void initLiseners() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.header_more:
			menu.toggle();
			break;
		default:
		}
	}

	@Override
	public void onSelected(CollegeMajorBean major) {
		// A major can only be picked while the menu is open, so toggling here closes it.
		menu.toggle();
	}
}
