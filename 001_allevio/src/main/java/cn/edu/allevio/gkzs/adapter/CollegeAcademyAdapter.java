/*
 * Supplies academy rows to a list. The base adapter is given the raw JSON array, and getClazz
 * names the bean type its items are built as. getView reuses convertView and inflates a row only
 * when none is passed in.
 */
package cn.edu.allevio.gkzs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.CollegeAcademyBean;

import com.alibaba.fastjson.JSONArray;

/**
 * Binds one academy name per row, in the menu item row the college detail menus use.
 */
public class CollegeAcademyAdapter extends BaseListAdapter<CollegeAcademyBean> {

  public CollegeAcademyAdapter(Context context, JSONArray adapterData) {
    super(context, adapterData);
  }

  @Override
  public Class<CollegeAcademyBean> getClazz() {
    return CollegeAcademyBean.class;
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    if (null == convertView)
      convertView = LayoutInflater.from(context).inflate(
          R.layout.college_detail_menu_item, parent, false);

    TextView name = (TextView) convertView.findViewById(R.id.college_detail_menu_item_name);

    // bean is not declared in this class: it is inherited state overwritten on every call, so it
    // holds only the row being bound now.
    bean = getItem(position);

    name.setText(bean.getName());

    return convertView;
  }

}
