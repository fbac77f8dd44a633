/*
 * An ImageView that can be built only in code, through its context constructor.
 */
package cn.mellerex.wangpu.ui.tools;

import android.content.Context;
import android.widget.ImageView;

/**
 * 来电时浮在屏幕上的图标
 */
public class FloatView extends ImageView {
	public FloatView(Context context) {
		super(context);
	}
}
