package com.minolio.mylife;

/**
 * 用于判断调试模式的帮助类
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
}
