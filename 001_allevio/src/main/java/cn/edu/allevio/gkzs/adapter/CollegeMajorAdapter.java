/*
 * Shows a single-choice menu of majors in which the chosen row gets a checked-circle drawable on
 * the right. selectedId holds the chosen position, and -1 means none. A click reads the position
 * stored in the row's tag and updates selectedId through setSelectedId, which redraws the list. It
 * then reports the index to the registered listener.
 */
package cn.edu.allevio.gkzs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.gkzs.R;
import cn.edu.allevio.gkzs.bean.CollegeMajorBean;

import com.alibaba.fastjson.JSONArray;

public class CollegeMajorAdapter extends BaseListAdapter<CollegeMajorBean> {

  private int selectedId = -1;

  public CollegeMajorAdapter(Context context, JSONArray adapterData) {
    super(context, adapterData);
  }

  @Override
  public Class<CollegeMajorBean> getClazz() {
    return CollegeMajorBean.class;
  }

  @Override
  public View getView(final int position, View convertView, ViewGroup parent) {
    if (null == convertView)
      convertView = LayoutInflater.from(context).inflate(
          R.layout.college_detail_menu_item, parent, false);

    // The tag is rewritten on every bind, so a recycled row reports its current position and not
    // the one it was first created for.
    convertView.setTag(position);

    TextView name = (TextView) convertView.findViewById(R.id.college_detail_menu_item_name);

    bean = getItem(position);

    // Both branches set the drawables, so a recycled row loses a stale check mark.
    if (position == selectedId) {
      name.setCompoundDrawablesWithIntrinsicBounds(
          null,
          null,
          context.getResources().getDrawable(R.drawable.circle_checked),
          null);
    } else {
      name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }
    name.setText(bean.getName());

    convertView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Object tag = v.getTag();
        if (null != tag) {
          int index = Integer.parseInt(String.valueOf(tag));

          /*
           * 只有选中项发生变化时才更新选中状态并通知监听器
           */
          if (index != selectedId) {
            setSelectedId(index);
            if (null != menuItemClickListener)
              menuItemClickListener.click(index);
          }

        }
      }
    });

    return convertView;
  }

  private OnMenuItemClickListener menuItemClickListener;

  /**
   * Callers can also use this to preselect a row. notifyDataSetChanged makes getView run again, so
   * the mark moves to the new position.
   */
  public void setSelectedId(int selectedId) {
    this.selectedId = selectedId;
    notifyDataSetChanged();
  }

  public void setMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
    this.menuItemClickListener = menuItemClickListener;
  }

  public interface OnMenuItemClickListener {
    void click(int index);
  }

}
