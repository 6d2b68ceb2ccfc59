/*
 * Wraps the default greenrobot EventBus: it registers and unregisters subscribers without
 * duplicates and posts bare String keys as events. Subscribers receive a String and compare it
 * against the EventBusKey constants to know which screen to open or which state changed.
 * ControllerWrapper pairs a Navigatable with an optional scheme string.
 */
package com.eltadex.happyfarm.manager.helper;

import com.android.base.controller.Navigatable;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述：事件总线的管理
 */
public class HEventBus {
    public static void register(Object object) {
        // The isRegistered check makes repeated register calls harmless, and unRegister has the
        // matching check for objects that were never registered.
        if (!EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().register(object);
        }
    }

    public static void unRegister(Object object) {
        if (EventBus.getDefault().isRegistered(object)) {
            EventBus.getDefault().unregister(object);
        }
    }

    public static void postOpenHome() {
        postStringEventBus(EventBusKey.OPEN_HOME);
    }

    public static void postOpenWalk() {
        postStringEventBus(EventBusKey.OPEN_WALK);
    }

    public static void postOpenTaskHall() {
        postStringEventBus(EventBusKey.OPEN_TASK);
    }

    public static void postOpenLucky() {
        postStringEventBus(EventBusKey.OPEN_LUCKY);
    }

    public static void postOpenMe() {
        postStringEventBus(EventBusKey.OPEN_ME);
    }

    public static void postLoginSuccess() {
        postStringEventBus(EventBusKey.LOGIN_SUCCESS);
    }

    public static void postRestrictChange() {
        postStringEventBus(EventBusKey.RESTRICT_CHANGE);
    }

    public static void postStringEventBus(String key) {
        // The key string itself is the event, so a subscriber must accept a String parameter to
        // receive it.
        EventBus.getDefault().post(key);
    }

    /**
     * These values are the event payloads. Receivers must match these exact strings, including
     * their mixed case.
     */
    public static class EventBusKey {
        public static final String OPEN_HOME = "open_home";
        public static final String OPEN_WALK = "openWalk";
        public static final String OPEN_TASK = "openTask";
        public static final String OPEN_LUCKY = "openLucky";
        public static final String OPEN_ME = "openMe";
        public static final String LOGIN_SUCCESS = "LOGIN_SUCCESS";
        public static final String RESTRICT_CHANGE = "RESTRICT_CHANGE";
        public static final String OTHER_DEVICE_LOGIN = "OTHER_DEVICE_LOGIN";
    }

    public static class ControllerWrapper {
        private Navigatable navigatable;
        private String scheme;

        public ControllerWrapper(Navigatable navigatable) {
            // The one-argument form leaves scheme null.
            this(navigatable, null);
        }


        public ControllerWrapper(Navigatable navigatable, String scheme) {
            this.navigatable = navigatable;
            this.scheme = scheme;
        }

        public Navigatable getNavigatable() {
            return navigatable;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
