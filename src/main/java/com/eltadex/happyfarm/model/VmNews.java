/*
 * Declares an empty nested class NewsKH; neither class has fields or methods.
 */
package com.eltadex.happyfarm.model;

public class VmNews {

    public static class NewsKH {
    }
}
