package com.dorralin.backgroundchanger;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
