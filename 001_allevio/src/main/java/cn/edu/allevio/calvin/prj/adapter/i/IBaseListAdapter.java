/*
 * Lets a list adapter report its entity class T at runtime.
 */
package cn.edu.allevio.calvin.prj.adapter.i;

import cn.edu.allevio.gkzs.bean.i.IBaseEntity;

public interface IBaseListAdapter<T extends IBaseEntity> {
	Class<T> getClazz();
}
