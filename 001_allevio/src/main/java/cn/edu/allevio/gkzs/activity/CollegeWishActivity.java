/*
 * Shows a titled page with a back button; pressing system Back also clicks the header back view.
 */
package cn.edu.allevio.gkzs.activity;

import cn.edu.allevio.calvin.prj.activity.BaseActivity;
import cn.edu.allevio.gkzs.R;

import roboguice.inject.ContentView;

@ContentView(R.layout.collegewish)
public class CollegeWishActivity extends BaseActivity {
    @Override
    public void initComponents() {
        showBackBtn();
        showTitle("志愿 - 高级推荐");
    }

    @Override
    public void initLiseners() {

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after the default back handling, so the system key also triggers whatever the
        // header back view does when clicked.
        findViewById(R.id.header_back).performClick();
    }
}
