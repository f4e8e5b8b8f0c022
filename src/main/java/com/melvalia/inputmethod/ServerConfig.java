/*
 * Holds the share-configuration endpoint, built on the shared server base address.
 */
package com.melvalia.inputmethod;

import com.melvalia.inputmethod.http.UrlBuilder;

public class ServerConfig {
    public static final String SHARE_CONFIG_URL = UrlBuilder.BASE_URL + "api/share";
}
