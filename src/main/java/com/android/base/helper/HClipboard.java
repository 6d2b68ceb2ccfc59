/*
 * Copies text to the clipboard and pulls an invite code out of the clipboard's first item, using
 * the app's clipboard service for both.
 */
package com.android.base.helper;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.eltadex.happyfarm.application.App;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 剪贴板
 */
public class HClipboard {

    /**
     * "邀请码" 后面的数字 (可隔冒号/空白), 或整段文字只是一串数字
     */
    private static final Pattern INVITE_CODE = Pattern.compile("邀请码[:：\\s]*(\\d+)|^\\s*(\\d+)\\s*$");

    public static void copy(String text) {
        manager().setPrimaryClip(ClipData.newPlainText("text", text));
    }

    /**
     * 剪贴板文字里的邀请码, 没有时为 null
     */
    public static String getInviteCode() {
        ClipData clip = manager().getPrimaryClip();
        // An empty clipboard or a first item with no text gives null.
        if (clip == null || clip.getItemCount() == 0 || clip.getItemAt(0).getText() == null) {
            return null;
        }
        Matcher matcher = INVITE_CODE.matcher(clip.getItemAt(0).getText());
        // find, not matches, so the label may sit anywhere in longer text; the first match wins.
        if (!matcher.find()) {
            return null;
        }
        // Group 1 is filled by the labelled form and group 2 by digits-only text, e.g. "邀请码: 123"
        // gives 123 and " 456 " gives 456.
        return matcher.group(1) != null ? matcher.group(1) : matcher.group(2);
    }

    private static ClipboardManager manager() {
        return (ClipboardManager) App.instance().getSystemService(Context.CLIPBOARD_SERVICE);
    }
}
