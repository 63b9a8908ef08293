package com.weldenia.pr;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
