/*
 * Single-choice list adapter for the side menu. Each row shows its bean's name, and the row whose
 * position equals selectedId gets a check drawable on its right. Clicking a row moves the
 * selection, redraws the list and then tells the optional menu listener the new position.
 */
package cn.edu.allevio.calvin.prj.external.slidingmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.edu.allevio.calvin.prj.adapter.BaseListAdapter;
import cn.edu.allevio.gkzs.R;

import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * 侧边栏,学校、省份列表,单选
 * <p/>
 *
 */
public class SlidingMenuAdapter extends BaseListAdapter<SlidingMenuBean> {
    /**
     * Holds a row position, not a bean id; it starts at 0, so the first row shows as selected
     * before any click.
     */
    private int selectedId = 0;
    private OnMenuItemClickListener menuItemClickListener;

    public SlidingMenuAdapter(Context context, JSONArray items) {
        super(context, items);
    }

    public SlidingMenuAdapter(Context context, List<SlidingMenuBean> adapterData) {
        super(context, adapterData);
    }

    @Override
    public Class<SlidingMenuBean> getClazz() {
        return SlidingMenuBean.class;
    }

    public int getSelectedId() {
        return selectedId;
    }

    /**
     * 设置侧边栏被选中的项
     * Set the selected item of the sliding menu.
     */
    public void setSelectedId(int id) {
        selectedId = id;
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.college_detail_menu_item, parent, false);
        }
        // The tag is reset on every bind, so a recycled view reports the position it currently
        // shows, not the one it was inflated for.
        convertView.setTag(position);

        TextView nameView = (TextView) convertView.findViewById(R.id.college_detail_menu_item_name);

        SlidingMenuBean bean = getItem(position);

        nameView.setText(bean.getName());

        // Both branches set the drawables because a recycled view may still carry the check from
        // another row.
        if (position == selectedId) {
            Drawable drawable = context.getResources().getDrawable(R.drawable.circle_checked);
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
        } else nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Object tag = v.getTag();
                if (tag != null) {
                    int position = Integer.parseInt(String.valueOf(tag));
                    // Clicking the row that is already selected does nothing, so the listener
                    // hears only of real changes.
                    if (position != selectedId) {
                        setSelectedId(position);
                        if (menuItemClickListener != null) menuItemClickListener.click(position);
                    }
                }
            }
        });
        return convertView;
    }

    public interface OnMenuItemClickListener {
        void click(int position);
    }

    public void setMenuItemClickListener(OnMenuItemClickListener menuItemClickListener) {
        this.menuItemClickListener = menuItemClickListener;
    }
}
