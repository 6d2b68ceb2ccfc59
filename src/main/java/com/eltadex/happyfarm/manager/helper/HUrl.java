/*
 * Splits a URL into base, query and fragment, replaces or appends query parameters one at a time,
 * then joins the parts again. Calls chain as with, any number of replaceParam, then toUrl.
 */
package com.eltadex.happyfarm.manager.helper;

import java.net.URLEncoder;

/**
 * 描述：改url的参数  HUrl.with(url).replaceParam("userId", id).toUrl()
 */
public class HUrl {

    private String base;
    private String query;
    private String fragment;

    public static HUrl with(String url) {
        HUrl h = new HUrl();
        // The '#' part is cut off first, so a '?' inside the fragment is never taken as the query
        // start; e.g. "a?x=1#b?c" gives base "a", query "x=1", fragment "#b?c".
        int hash = url.indexOf('#');
        h.fragment = hash < 0 ? "" : url.substring(hash);
        String rest = hash < 0 ? url : url.substring(0, hash);
        int mark = rest.indexOf('?');
        h.base = mark < 0 ? rest : rest.substring(0, mark);
        h.query = mark < 0 ? "" : rest.substring(mark + 1);
        return h;
    }

    /**
     * 有这个参数就换掉它的值, 没有就加上
     */
    public HUrl replaceParam(String name, String value) {
        // Only the value is URL-encoded, and the name is used as given; a null value becomes
        // empty, e.g. "userId=".
        String pair = name + "=" + URLEncoder.encode(value == null ? "" : value);
        StringBuilder sb = new StringBuilder();
        boolean found = false;
        for (String param : query.split("&")) {
            // Empty pieces, from an empty query or from "&&", are dropped.
            if (param.isEmpty()) {
                continue;
            }
            // Both a bare "name" and "name=…" match, and every match is replaced, so duplicate
            // keys stay duplicated with the new value.
            if (param.equals(name) || param.startsWith(name + "=")) {
                param = pair;
                found = true;
            }
            sb.append(sb.length() == 0 ? "" : "&").append(param);
        }
        if (!found) {
            sb.append(sb.length() == 0 ? "" : "&").append(pair);
        }
        query = sb.toString();
        return this;
    }

    public String toUrl() {
        return base + (query.isEmpty() ? "" : "?" + query) + fragment;
    }
}
