/*
 * Builds one instance lazily by calling newObj with a null Bundle on the first getInstance; the
 * lock stops two concurrent first calls from creating two instances.
 */
package com.android.base.controller;

import android.os.Bundle;

/**
 * 延迟创建的单例
 */
public abstract class AbstractSingleTon<T> {
    private T instance;

    protected abstract T newObj(Bundle param);

    public synchronized T getInstance() {
        if (instance == null) {
            instance = newObj(null);
        }
        return instance;
    }
}
