package cn.mellerex.wangpu.tools;

/**
 * 自动更新（Constant.aua 的类型；未使用）
 */
public class AutoUpdateApk {
}
