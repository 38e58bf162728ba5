// Stand-in for EasyHttp's com.zhouyou.http.model.HttpHeaders (EasyHttp is not served).
package com.zhouyou.http.model;

import java.util.LinkedHashMap;

/**
 * Header names and values, kept in the order they were put.
 */
public class HttpHeaders {

    public final LinkedHashMap<String, String> headersMap = new LinkedHashMap<>();

    public void put(String key, String value) {
        if (key != null && value != null) {
            headersMap.put(key, value);
        }
    }
}
