package com.torvivo.children;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
