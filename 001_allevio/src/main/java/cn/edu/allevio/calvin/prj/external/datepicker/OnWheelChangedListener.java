package cn.edu.allevio.calvin.prj.external.datepicker;

/**
 * 滚轮改变监听
 *
 */
public interface OnWheelChangedListener {
    /**
     * 当前项目改变
     *
     * @param wheel    滚轮view
     * @param oldValue 原先的数值
     * @param newValue 改变后的数值
     */
    void onChanged(AbstractWheel wheel, int oldValue, int newValue);
}
