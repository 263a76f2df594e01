/*
 * Gives the two earlier TextWatcher callbacks empty bodies and leaves afterTextChanged abstract,
 * so each concrete watcher must supply that method.
 */
package cn.edu.allevio.calvin.prj.listener.edit;

import android.text.TextWatcher;

/**
 * A TextWatcher whose subclasses override afterTextChanged alone.
 */
public abstract class EditTextWatcher implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
