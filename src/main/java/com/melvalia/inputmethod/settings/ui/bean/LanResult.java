package com.melvalia.inputmethod.settings.ui.bean;

import java.util.List;

/**
 * 服务器返回的语言列表：code 为 0 时 lanList 有效
 */
public class LanResult {
    public int code;
    public List<LanBean> lanList;
}
