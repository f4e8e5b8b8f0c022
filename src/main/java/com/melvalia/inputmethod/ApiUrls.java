/*
 * Holds the address of the language-list endpoint, built on the shared server base address.
 */
package com.melvalia.inputmethod;

import com.melvalia.inputmethod.http.UrlBuilder;

public class ApiUrls {
    public static final String lanListUrl = UrlBuilder.BASE_URL + "api/language/list";
}
