/*
 * Shows and hides one transparent loading dialog through static calls. The dialog is kept in a
 * static field, so each showDialog call replaces the reference, and stopDialog dismisses the
 * dialog that was shown last.
 */
package cn.mellerex.wangpu.ui.tools;

import android.app.Dialog;
import android.content.Context;

import cn.mellerex.wangpu.ui.R;

/**
 * 加载框类(ProgressDialog)
 *
 */

public class CreateProgressDialog {
	private static Dialog dialog= null;

	public static void showDialog(Context context){
		dialog = new Dialog(context,R.style.TRANSDIALOG);
		dialog.setContentView(R.layout.dialog);
		dialog.show();
	}

	public static void stopDialog(){
		if (dialog != null) {
			if (dialog.isShowing()) {
				dialog.dismiss();
				System.out.println("消失dialog");
			}
		}
		dialog = null;
	}
}
