/*
 * Contract with the single method initAll; BaseFragment implements it by running initComponents
 * and then initListeners.
 */
package cn.edu.allevio.calvin.prj.fragment.i;

public interface IBaseFragment {

    void initAll();
}
