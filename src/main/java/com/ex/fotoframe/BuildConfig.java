package com.ex.fotoframe;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
