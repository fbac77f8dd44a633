package cn.mellerex.wangpu.ui;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
