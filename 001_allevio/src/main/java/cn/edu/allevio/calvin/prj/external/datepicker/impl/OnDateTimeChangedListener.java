/*
 * Receives one picker field, coded 1 date, 2 hour, 3 minute, with its text.
 */
package cn.edu.allevio.calvin.prj.external.datepicker.impl;

public interface OnDateTimeChangedListener {
    void OnChanged(int field, String value);
}
