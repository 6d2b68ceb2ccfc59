/*
 * Page stack a host activity keeps for BaseFragment: push, pop, replace the current page, close
 * all and report the current page.
 */
package com.android.base.controller;

/**
 * 承载页面栈的容器
 */
public interface Navigatable {
    void push(BaseFragment fragment);

    void pop(BaseFragment fragment);

    void replaceCurrent(BaseFragment fragment);

    void closeAll();

    BaseFragment current();
}
