package com.pingan.daijia4driver;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
