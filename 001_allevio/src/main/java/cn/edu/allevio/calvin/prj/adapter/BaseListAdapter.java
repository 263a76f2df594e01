/*
 * Holds a list view's rows as entities of type T, taken either from a ready list or by parsing a
 * fastjson array one object at a time. addItems and clear change that single list and then call
 * notifyDataSetChanged so the attached view redraws. getCount, getItem and getLastId all read the
 * same list. Subclasses supply getClazz and the row views.
 */
package cn.edu.allevio.calvin.prj.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.edu.allevio.calvin.prj.adapter.i.IBaseListAdapter;
import cn.edu.allevio.gkzs.bean.i.IBaseEntity;

import com.alibaba.fastjson.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows built from the server's JSON objects through getClazz and json2Obj.
 */
public abstract class BaseListAdapter<T extends IBaseEntity> extends BaseAdapter implements IBaseListAdapter<T> {
    public static final int MODE_PREPEND = 1;
    public static final int MODE_APPEND = 2;

    protected Context context;
    protected T bean;
    protected List<T> adapterData;

    public BaseListAdapter(Context context, JSONArray items) {
        this.context = context;
        this.adapterData = parse(items);
    }

    /**
     * Keeps the caller's list itself rather than a copy, so later addItems and clear change the
     * caller's list as well.
     */
    public BaseListAdapter(Context context, List<T> adapterData) {
        this.context = context;
        this.adapterData = adapterData;
    }

    /**
     * A null array gives an empty list. Each object becomes a new instance of getClazz, which
     * needs a no-argument constructor that reflection can reach. A reflection failure becomes an
     * IllegalStateException and ends the whole parse.
     */
    private List<T> parse(JSONArray items) {
        List<T> list = new ArrayList<T>();
        if (items == null) {
            return list;
        }
        for (int i = 0; i < items.size(); i++) {
            try {
                T item = getClazz().newInstance();
                item.json2Obj(items.getJSONObject(i));
                list.add(item);
            } catch (InstantiationException e) {
                throw new IllegalStateException(e);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    /**
     * Mode 1 puts the rows before the present ones in the array's order; mode 2 appends them.
     */
    public void addItems(JSONArray items, int mode) {
        // Any mode other than MODE_PREPEND appends. Example: rows [A, B] with array [C, D] give
        // [C, D, A, B] in prepend mode.
        if (mode == MODE_PREPEND) {
            adapterData.addAll(0, parse(items));
        } else {
            adapterData.addAll(parse(items));
        }
        notifyDataSetChanged();
    }

    public void clear() {
        adapterData.clear();
        notifyDataSetChanged();
    }

    /**
     * Needs at least one row; on an empty list get(-1) throws IndexOutOfBoundsException.
     */
    public int getLastId() {
        return adapterData.get(adapterData.size() - 1).getId();
    }

    /**
     * This is the live list, so a caller who changes it must call notifyDataSetChanged itself.
     */
    public List<T> getAdapterData() {
        return adapterData;
    }

    @Override
    public int getCount() {
        return adapterData.size();
    }

    @Override
    public T getItem(int position) {
        return adapterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are only positions, so every row's id shifts when rows are prepended.
        return position;
    }
}
