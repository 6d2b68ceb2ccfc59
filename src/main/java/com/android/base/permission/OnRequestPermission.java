package com.android.base.permission;

/**
 * 权限申请结果
 */
public interface OnRequestPermission {
    void onGranted();

    /**
     * @param once  被拒绝，但还能再次申请
     * @param never 申请没有得到回答（被打断）
     *              两者都为 false：已被永久拒绝，只能去设置里打开
     */
    void onDenied(boolean once, boolean never);
}
