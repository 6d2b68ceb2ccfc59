/*
 * Uploads an error message under a fixed topic, user, gold or share. Each public method picks the
 * topic, and upload wraps the message in a JSON object with one message property before passing
 * topic, event and object to LoaderApp.errorLog.
 */
package com.eltadex.happyfarm.remote.model;

import com.eltadex.happyfarm.remote.loader.LoaderApp;
import com.google.gson.JsonObject;

/**
 * 按主题上报错误日志
 */
public class ErrorLog {

    public static void uploadTopicUser(String event, String message) {
        upload("user", event, message);
    }

    public static void uploadTopicGold(String event, String message) {
        upload("gold", event, message);
    }

    public static void uploadTopicShare(String event, String message) {
        upload("share", event, message);
    }

    private static void upload(String topic, String event, String message) {
        JsonObject object = new JsonObject();
        // A null message is stored as a JSON null property.
        object.addProperty("message", message);
        LoaderApp.getInstance().errorLog(topic, event, object);
    }
}
