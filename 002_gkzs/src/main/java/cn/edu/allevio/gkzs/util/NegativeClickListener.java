/*
 * Dialog button handler that only dismisses the dialog, whatever button was pressed.
 */
package cn.edu.allevio.gkzs.util;

import android.content.DialogInterface;

public class NegativeClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
