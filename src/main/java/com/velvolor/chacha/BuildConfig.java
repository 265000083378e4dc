package com.velvolor.chacha;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
