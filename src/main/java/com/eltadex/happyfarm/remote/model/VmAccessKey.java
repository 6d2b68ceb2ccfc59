/*
 * Data holder with a single public accessKey string, null until assigned.
 */
package com.eltadex.happyfarm.remote.model;

public class VmAccessKey {
    public String accessKey;
}
