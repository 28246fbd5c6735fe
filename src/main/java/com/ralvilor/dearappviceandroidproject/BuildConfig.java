package com.ralvilor.dearappviceandroidproject;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
