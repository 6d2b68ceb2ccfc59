package com.android.base.proguard;

/**
 * 标记不被混淆的类
 */
public interface Keep {
}
