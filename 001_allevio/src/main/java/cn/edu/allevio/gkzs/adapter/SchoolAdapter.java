/*
 * Feeds a wheel picker with school entries, each shown as its name followed by its number in
 * parentheses, from a list swapped in through setList.
 */
package cn.edu.allevio.gkzs.adapter;

import android.content.Context;

import cn.edu.allevio.calvin.prj.external.datepicker.adapters.AbstractWheelTextAdapter;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.SchoolBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 学校adapter
 */

public class SchoolAdapter extends AbstractWheelTextAdapter {

  private List<SchoolBean> list = new ArrayList<SchoolBean>();

  public SchoolAdapter(Context context) {
    super(context, R.layout.school_item, 0);
    setItemTextResource(R.id.school_item_name);
  }

  @Override
  public int getItemsCount() {
    return list.size();
  }

  @Override
  protected CharSequence getItemText(int index) {
    return list.get(index).getName() + "(" + list.get(index).getNumber() + ")";
  }

  /**
   * Keeps the given list reference itself. A null list makes getItemsCount throw.
   */
  public void setList(List<SchoolBean> list) {
    this.list = list;
  }

}
