package belsaria.sender.russia.ss;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
