/*
 * Renders each college record as one list row with a remote logo, the name with an optional badge
 * drawable, level, type, affiliation, province name and a heat rating. The base list adapter
 * supplies the context and the inherited bean field. getView reuses convertView when the list
 * offers one and refills every widget from the bean at that position.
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
import cn.edu.allevio.gkzs.system.AppContext;
import cn.edu.allevio.gkzs.util.ProvinceUtil;

import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CollegeAdapter extends BaseListAdapter<CollegeBean> {

	public CollegeAdapter(Context context, JSONArray adapterData) {
		super(context, adapterData);
	}

	@Override
	@SuppressLint("DefaultLocale")
	public View getView(int position, View convertView, ViewGroup parent) {
		// A row is inflated only when no recycled one is offered. Every widget below is
		// overwritten, so nothing from the previous position shows through.
		if (null == convertView)
			convertView = LayoutInflater.from(context).inflate(
					R.layout.college_list_item, parent, false);
		bean = getItem(position);

		ImageView image = (ImageView) convertView
			.findViewById(R.id.college_list_item_image);

		// The college id is put into a fixed image URL template with %d. The image loader then
		// fills the view using the app-wide display options.
		String imageUrl = String.format(
				"http://college-images.example/%d.png", bean.getId());
		ImageLoader.getInstance().displayImage(imageUrl, image,
				AppContext.globalOptions);

		TextView name = (TextView) convertView
			.findViewById(R.id.college_listem_item_name);
		TextView quantity = (TextView) convertView
			.findViewById(R.id.college_list_item_quantity);
		TextView type = (TextView) convertView
			.findViewById(R.id.college_list_item_type);
		TextView subjection = (TextView) convertView
			.findViewById(R.id.college_list_item_subjection);
		TextView area = (TextView) convertView
			.findViewById(R.id.college_list_item_area);
		RatingBar hots = (RatingBar) convertView
			.findViewById(R.id.college_list_item_hots);

		name.setText("校名：" + bean.getName());
		// Index 0 clears the badge explicitly because a recycled row may still carry one. Indexes
		// 1, 2 and 3 each attach one badge drawable, on the right side only.
		switch (bean.getCollegeFeature().getCategoryIndex()) {
		case 0:
			name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			break;
		case 1:
			name.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.s985211, 0);
			break;
		case 2:
			name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.s985,
					0);
			break;
		case 3:
			name.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.s211,
					0);
			break;
		}
		quantity.setText("层次：" + bean.getCollegeQuantity().getCategory());
		type.setText("类型：" + bean.getCollegeType().getCategory());
		subjection.setText("隶属：" + bean.getSubjection());
		// The province id becomes a display name through the shared ProvinceUtil instance for this
		// context.
		area.setText("地区："
				+ ProvinceUtil.getInstance(context).getProvinceName(
						bean.getProvinceId()));
		hots.setRating(bean.getHots());

		return convertView;
	}

	@Override
	public Class<CollegeBean> getClazz() {
		return CollegeBean.class;
	}

}
