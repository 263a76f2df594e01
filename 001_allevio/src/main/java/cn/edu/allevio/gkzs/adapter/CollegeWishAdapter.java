/*
 * Shows a list of wish entries, each wrapping a college plus an assessment of its admission
 * chance. getView takes the logo, name badge, level and type from the nested CollegeBean. It takes
 * the rating, confidence percentage and assessment strategy from the wish bean itself. The layout
 * reuses the college list item view ids, and each bind overwrites every widget so recycled rows
 * carry nothing over.
 */
package cn.edu.allevio.gkzs.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.CollegeBean;
import cn.edu.allevio.gkzs.bean.CollegeWishBean;
import cn.edu.allevio.gkzs.system.AppContext;

import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CollegeWishAdapter extends BaseListAdapter<CollegeWishBean> {

  public CollegeWishAdapter(Context context, JSONArray adapterData) {
    super(context, adapterData);
  }

  @Override
  public Class<CollegeWishBean> getClazz() {
    return CollegeWishBean.class;
  }

  @Override
  @SuppressLint("DefaultLocale")
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (null == convertView)
      convertView = LayoutInflater.from(context).inflate(R.layout.college_wish_list_item, parent,
          false);
    bean = getItem(position);

    // Every college field below is read from this nested bean, so a wish whose college is null
    // fails from here on.
    CollegeBean college = bean.getCollege();

    ImageView image = (ImageView) convertView.findViewById(R.id.college_list_item_image);

    // The nested college's id, not anything on the wish, goes into the image URL template.
    String imageUrl =
        String.format(
            "http://college-images.example/%d.png",
            college.getId());
    ImageLoader.getInstance().displayImage(imageUrl, image, AppContext.globalOptions);

    TextView name = (TextView) convertView
      .findViewById(R.id.college_listem_item_name);
    TextView quantity = (TextView) convertView.findViewById(R.id.college_list_item_quantity);
    TextView type = (TextView) convertView.findViewById(R.id.college_list_item_type);
    RatingBar success = (RatingBar) convertView.findViewById(R.id.college_list_item_hots);

    name.setText("校名：" + college.getName());
    // Index 0 removes any badge left on a recycled row. Indexes 1 to 3 each set one right-side
    // badge.
    switch (college.getCollegeFeature().getCategoryIndex()) {
      case 0:
        name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        break;
      case 1:
        name.setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.s985211,
            0);
        break;
      case 2:
        name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.s985, 0);
        break;
      case 3:
        name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.s211, 0);
        break;
    }
    quantity.setText("层次：" + college.getCollegeQuantity().getCategory());
    type.setText("类型：" + college.getCollegeType().getCategory());
    // This rating bar uses the same id that shows heat in the college list, but here it shows the
    // admission possibility.
    success.setRating(bean.getPossibility());
    
    TextView confidence = (TextView) convertView.findViewById(R.id.college_wish_success_confidence);
    TextView strategy = (TextView) convertView.findViewById(R.id.college_wish_strategy);
    
    // A percent sign is appended to the confidence; a value of 80 shows as 可信度：80%.
    confidence.setText("可信度：" + bean.getConfidence() + "%");
    strategy.setText("评估策略：" + bean.getStrategyCategory().getCategory());

    return convertView;
  }

}
