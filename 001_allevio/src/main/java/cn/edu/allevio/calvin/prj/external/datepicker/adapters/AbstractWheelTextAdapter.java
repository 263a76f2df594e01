/*
 * Makes wheel item views that show text. A new view is made only when none is passed in; otherwise
 * the given view is rewritten. getItem fills the text view with getItemText for indices in range
 * and returns null outside it, and getEmptyItem clears the text. Registered observers are kept in
 * a list.
 */
package cn.edu.allevio.calvin.prj.external.datepicker.adapters;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 文本滚轮适配器
 * <p/>
 * Each item is the itemResource layout (a plain TextView when it is 0) whose itemTextResource
 * TextView (the root itself when it is 0) shows getItemText.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResource;
    protected int itemTextResource;

    /**
     * A plain list: the same observer added twice is kept twice, and remove drops one copy.
     */
    private List<DataSetObserver> observers = new ArrayList<DataSetObserver>();

    protected AbstractWheelTextAdapter(Context context, int itemResource, int itemTextResource) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResource = itemResource;
        this.itemTextResource = itemTextResource;
    }

    public void setItemResource(int itemResource) {
        this.itemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        this.itemTextResource = itemTextResource;
    }

    /**
     * 返回第index项的文本
     */
    protected abstract CharSequence getItemText(int index);

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // The valid range is 0 to getItemsCount() - 1; any other index gives null rather than a
        // view.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        if (convertView == null) {
            // A passed view is reused as it is, so it must come from this adapter's layout for
            // getTextView to find the text.
            convertView = newView(parent);
        }
        TextView text = getTextView(convertView);
        // When no TextView is found, the view is returned with its old text.
        if (text != null) {
            text.setText(getItemText(index));
        }
        return convertView;
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = newView(parent);
        }
        TextView text = getTextView(convertView);
        if (text != null) {
            text.setText("");
        }
        return convertView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    private View newView(ViewGroup parent) {
        // itemResource 0 gives a centred TextView with 10 px of padding above and below.
        if (itemResource == 0) {
            TextView view = new TextView(context);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 10, 0, 10);
            return view;
        }
        // attachToRoot is false: the parent only supplies layout params, and with a null parent
        // the root's layout attributes are dropped.
        return inflater.inflate(itemResource, parent, false);
    }

    private TextView getTextView(View view) {
        if (itemTextResource == 0) {
            // With no text id the view itself must be a TextView; otherwise the result is null and
            // no text is set.
            return view instanceof TextView ? (TextView) view : null;
        }
        // The cast throws ClassCastException if the view found is not a TextView; an id that is
        // not found gives null.
        return (TextView) view.findViewById(itemTextResource);
    }
}
