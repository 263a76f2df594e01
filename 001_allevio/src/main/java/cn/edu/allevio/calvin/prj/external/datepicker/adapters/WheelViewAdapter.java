package cn.edu.allevio.calvin.prj.external.datepicker.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 适配器接口
 *
 */
public interface WheelViewAdapter {
    /**
     * 返回adapter里的数据数量
     *
     * @return 数据的数量
     */
    int getItemsCount();

    /**
     * 由索引获得一个新的或者被重新使用的View
     *
     * @param index       数据元素的索引
     * @param convertView 一般是空的或者被回收的itemview
     * @param parent      要被绑定的最上层的view
     * @return item的view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * 返回一个空的item view
     *
     * @param convertView 被回收的view
     * @param parent      创造出item view的父view
     * @return item的view
     */
    View getEmptyItem(View convertView, ViewGroup parent);

    /**
     * 注册一个数据元素的观察者
     *
     * @param observer 将会被提醒数据的改变信息
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * 取消数据元素观察者的注册
     *
     * @param observer 将会被提醒数据的改变信息
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
