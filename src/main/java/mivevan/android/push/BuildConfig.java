package mivevan.android.push;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {

  public final static boolean debug = Boolean.parseBoolean("true");;

}
