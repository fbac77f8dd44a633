/*
 * Returns the session ID from the shared static Constant.msessionid, the same value for every
 * caller.
 */
package cn.mellerex.wangpu.tools;

import android.content.Context;

import cn.mellerex.wangpu.common.Constant;

public class FileUtil {

	/** 当前登录的会话ID（登录时保存在 Constant.msessionid） */
	public static String getMessionid(Context context) {
		return Constant.msessionid;
	}
}
