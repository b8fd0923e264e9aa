package com.tencent.tga;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
