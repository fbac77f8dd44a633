/*
 * Saves the three sync flags of a Params object into the shared-preferences file "set_param" and
 * reads them back. Each flag has its own key, and a key that is missing when read yields false.
 */
package cn.mellerex.wangpu.tools;

import android.content.Context;
import android.content.SharedPreferences;

public class SetParamsUtil {
	//定义参数配置文件
	private final static String SET_PARAM = "set_param";
	//自动同步
	private final static String AUTO_SYNCH = "auto_synch";
	//定时同步
	private final static String TIMING_SYNCH = "timing_synch";
	//手动同步
	private final static String HAND_SYNCH = "hand_synch";
	
	/**
	 * All three keys are written through one editor and committed once, so the three flags are
	 * stored together; commit writes synchronously.
	 */
	private static void savaParam(Params param,Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(SET_PARAM, Context.MODE_WORLD_WRITEABLE).edit();
		 editor.putBoolean(AUTO_SYNCH, param.auto);
		 editor.putBoolean(TIMING_SYNCH, param.timing);
		 editor.putBoolean(HAND_SYNCH, param.hand);
		 editor.commit();
	}
	/**
	 * Builds a new Params on each call, and since a missing key defaults to false, a file that was
	 * never saved gives all three flags as false.
	 */
	private static Params getParam(Context context) {
		Params param = new Params();
		SharedPreferences shared = context.getSharedPreferences(SET_PARAM, Context.MODE_WORLD_READABLE);
		param.auto = shared.getBoolean(AUTO_SYNCH, false);
		param.timing = shared.getBoolean(TIMING_SYNCH, false);
		param.hand = shared.getBoolean(HAND_SYNCH, false);
		return param;
	}
}
