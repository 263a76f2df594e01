/*
 * Binds each post to a list row showing the author's head image, nickname, content and creation
 * time. Rows are inflated once and then recycled. Each bind refills the image and all three text
 * views from the bean at the given position, so a reused row shows no data from its earlier post.
 */
package cn.edu.allevio.gkzs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.calvin.prj.util.DateUtil;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.CollegePostBean;

import com.alibaba.fastjson.JSONArray;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CollegePostAdapter extends BaseListAdapter<CollegePostBean> {

  public CollegePostAdapter(Context context, JSONArray adapterData) {
    super(context, adapterData);
  }

  @Override
  public Class<CollegePostBean> getClazz() {
    return CollegePostBean.class;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (null == convertView)
      convertView = LayoutInflater.from(context).inflate(R.layout.college_post_list_item, parent,
          false);

    // getItem returns the bean for this row. It is stored in the inherited bean field, which every
    // widget below reads from.
    bean = getItem(position);

    ImageView image = (ImageView) convertView.findViewById(R.id.college_post_list_item_img);

    // With a null head image no load is started and the row shows the loading placeholder.
    if (bean.getHeadImg() != null)
      ImageLoader.getInstance().displayImage(bean.getHeadImg(), image);
    else
      image.setImageResource(R.drawable.image_loading);

    // The three text views are refilled on every call, so recycled rows never keep another post's
    // text.
    TextView name = (TextView) convertView.findViewById(R.id.college_post_list_item_name);
    TextView content = (TextView) convertView.findViewById(R.id.college_post_list_item_content);
    TextView time = (TextView) convertView.findViewById(R.id.college_post_list_item_time);

    name.setText(bean.getNickname());
    content.setText(bean.getContent());
    time.setText(DateUtil.formateFriendly(bean.getCreateTime()));

    time.setText(bean.getCreateTime());

    return convertView;
  }

}
