/*
 * Declares a class with no members; instances hold no data.
 */
package com.eltadex.happyfarm.remote.model.ad;

public class VmAdSplash {
}
