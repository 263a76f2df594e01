/*
 * Hooks that BaseActivity.onCreate calls in order: initComponents, then initLiseners.
 */
package cn.edu.allevio.calvin.prj.activity.i;

public interface IBaseActivity {
	/**
	 * 初始化组件 
	 */
	public void initComponents();

	/**
	 * 初始化组件的事件监听
	 */
	public void initLiseners();
}
