/*
 * Plain row data read by FunctionAdapter: two text resource ids and the switch state.
 */
package com.melvalia.inputmethod.settings.ui.bean;

/**
 * 设置列表的一行：名称、说明与开关状态
 */
public class FunctionBean {
    public int nameResId;
    public int descpResId;
    public boolean isSelected;
}
