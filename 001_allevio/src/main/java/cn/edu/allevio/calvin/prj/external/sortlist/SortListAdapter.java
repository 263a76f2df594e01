/*
 * List adapter for provinces or schools whose items are sorted by cnName at construction. Each row
 * shows cnName, name and a user count, with a check when the bean's own selected flag is set.
 * toggle flips one bean and, in single mode, clears the previous choice tracked by
 * lastSelectedIndex, while getPositionForIndex maps a letter section to a row.
 */
package cn.edu.allevio.calvin.prj.external.sortlist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.gkzs.R;

import com.alibaba.fastjson.JSONArray;

import java.util.Collections;
import java.util.Comparator;

/**
 * 省份、学校列表
 * <p/>
 *
 */
public class SortListAdapter extends BaseListAdapter<SortListItemBean> {
    private boolean multiple;
    /**
     * Position of the last selection in single mode, where -1 means none yet; only toggle and
     * setSelected write it.
     */
    private int lastSelectedIndex = -1;

    public SortListAdapter(Context context, JSONArray items, boolean multiple) {
        super(context, items);

        // 按照名字A-Z有序排序
        Collections.sort(adapterData, new Comparator<SortListItemBean>() {
            @Override
            public int compare(SortListItemBean lhs, SortListItemBean rhs) {
                return lhs.getCnName().compareTo(rhs.getCnName());
            }
        });

        this.multiple = multiple;
    }

    public int getLastSelectedIndex() {
        return lastSelectedIndex;
    }

    public void setMultiple(boolean multiple) {
        this.multiple = multiple;
    }

    //A、B、C等的位置
    public int getPositionForIndex(int sectionIndex) {
        int count = getCount();
        int letterIndex;
        for (int position = 0; position < count; position++) {
            // Subtracting 65, the code of 'A', maps 'A' to 0 and 'B' to 1. For section 2 with the
            // first 'C' name at position 5 the method returns 6, and it returns -1 if no name
            // starts with that letter.
            letterIndex = getItem(position).getCnName().charAt(0) - 65;
            if (letterIndex == sectionIndex) return position + 1;
        }
        return -1;
    }

    @Override
    public Class<SortListItemBean> getClazz() {
        return SortListItemBean.class;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sortdata_item, parent, false);
        }
        bean = getItem(position);

        TextView name = (TextView) convertView.findViewById(R.id.sortdata_item_name);
        // The count is cast to int, which drops any fractional part from the label.
        name.setText(bean.getCnName() + "-" + bean.getName() + " (" + (int) bean.getNumber() + "位用户)");

        if (bean.isSelected()) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.circle_checked);
            name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else {
            name.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        }
        return convertView;
    }

    /**
     * 反转选中状态
     * <p/>
     * 对于单选模式,只能选中一个,其他都会取消选中
     *
     * @param position
     */
    public void toggle(int position) {
        bean = getItem(position);
        bean.setSelected(!bean.isSelected());

        // The new item is flipped first, then the previous selection, if another item, is
        // cleared.
        if (!multiple) {
            // In single mode, with row 3 selected, toggle(5) selects 5, clears 3 and records 5; a
            // second toggle(5) only deselects 5, and lastSelectedIndex stays 5.
            if (lastSelectedIndex >= 0 && lastSelectedIndex != position) {
                getItem(lastSelectedIndex).setSelected(false);
            }
            lastSelectedIndex = position;
        }
        notifyDataSetChanged();
    }

    /**
     * 默认选中的项
     */
    public void setSelected(int id) {
        // Marks only the first bean with a matching id and records its position. Other selections
        // are left as they are, and nothing changes or redraws if no id matches.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (getItem(i).getId() == id) {
                getItem(i).setSelected(true);
                lastSelectedIndex = i;
                return;
            }
        }
    }

    public boolean isMultiple() {
        return multiple;
    }
}
