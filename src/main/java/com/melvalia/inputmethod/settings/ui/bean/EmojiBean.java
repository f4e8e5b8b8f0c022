/*
 * Plain holder for an emoji pack's version string and file URL.
 */
package com.melvalia.inputmethod.settings.ui.bean;

/**
 * 服务器上的表情图片包：版本与下载地址
 */
public class EmojiBean {
    public String version;
    public String fileUrl;
}
