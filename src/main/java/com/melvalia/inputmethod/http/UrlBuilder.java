package com.melvalia.inputmethod.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class UrlBuilder {
    /**
     * The content server's base address, from the system property "server.url"; by default this
     * machine. Every URL of the app starts from it.
     */
    public static final String BASE_URL = System.getProperty("server.url", "http://localhost:8099/");

    /**
     * 拼接请求参数，值经URL编码
     */
    public static String build(String url, Map params) {
        StringBuilder sb = new StringBuilder(url);
        char separator = url.indexOf('?') < 0 ? '?' : '&';
        for (Object key : params.keySet()) {
            Object value = params.get(key);
            try {
                sb.append(separator).append(key).append('=')
                        .append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
            separator = '&';
        }
        return sb.toString();
    }
}
