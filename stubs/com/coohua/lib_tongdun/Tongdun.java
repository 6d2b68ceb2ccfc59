// Stand-in for the Tongdun device-fingerprint service: no such service here, so the black box stays null until set.
package com.coohua.lib_tongdun;

public class Tongdun {
    public static String tdBlackBox;
}
