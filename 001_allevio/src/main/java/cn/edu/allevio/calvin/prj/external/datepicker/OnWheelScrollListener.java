package cn.edu.allevio.calvin.prj.external.datepicker;

/**
 * 滚动滚轮的监听接口，其中两个方法：onScrollingStarted、onScrollingFinished
 *
 */
public interface OnWheelScrollListener {

    /**
     * Callback method to be invoked when scrolling started
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(AbstractWheel wheel);
    
    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(AbstractWheel wheel);
}
