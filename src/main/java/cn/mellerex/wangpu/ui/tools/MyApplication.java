/*
 * Keeps one WindowManager.LayoutParams per application object. getMywmParams returns that same
 * instance each time, so changes to it persist.
 */
package cn.mellerex.wangpu.ui.tools;

import android.app.Application;
import android.view.WindowManager;

/**
 * 应用程序：保存来电悬浮图标的窗口参数
 */
public class MyApplication extends Application {
	private WindowManager.LayoutParams mywmParams = new WindowManager.LayoutParams();

	public WindowManager.LayoutParams getMywmParams() {
		return mywmParams;
	}
}
