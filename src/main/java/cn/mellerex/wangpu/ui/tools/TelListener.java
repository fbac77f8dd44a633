/*
 * Reacts to phone state changes by showing a small floating image over other apps while the phone
 * rings, and removing it when the line goes idle. createView builds the view and adds it using
 * layout parameters taken from the application object. wm also serves as the marker that a view is
 * on screen. The context passed in must be the MyApplication instance, since createView casts it.
 */
package cn.mellerex.wangpu.ui.tools;

import android.content.Context;
import android.graphics.PixelFormat;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import cn.mellerex.wangpu.ui.R;

/**
 * 电话监听类
 *
 */
public class TelListener extends PhoneStateListener {
	private Context context;
	private FloatView tv= null;
	private WindowManager wm = null;
	
	public TelListener(Context context) {
		super();
		this.context = context;
		
	}
	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);
		switch (state) {

		case TelephonyManager.CALL_STATE_IDLE:
			//挂机

			if (wm!=null) {
				wm.removeView(tv);
				wm = null;
			}		
			
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			//来电
			createView();
			
			break;
		default:
			break;
		}

	}

	public  void createView(){

		tv= new FloatView(context);

		tv.setImageResource(R.drawable.ic_launcher);

		wm = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		WindowManager.LayoutParams params = ((MyApplication) context).getMywmParams();
		
		params.type = LayoutParams.TYPE_PHONE;

		params.format = PixelFormat.RGBA_8888;

		params.flags = LayoutParams.FLAG_NOT_FOCUSABLE
				| LayoutParams.FLAG_NOT_TOUCH_MODAL;

		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;

		// 25 pixels are taken off the height before halving; on a 480 by 800 screen, the icon's
		// top-left corner lands at x 240, y 387.
		int screenHeight = dm.heightPixels - 25;

		params.gravity = Gravity.LEFT | Gravity.TOP;

		params.x = screenWidth / 2;

		params.y = screenHeight / 2;

		// The size is a fixed 40 by 40 pixels and is not scaled for screen density.
		params.width = 40;
		params.height = 40;
		
		wm.addView(tv, params);
	}
}
