/*
 * A plain holder: every field is public, with no checks, and a field left unset stays null or
 * zero.
 */
package com.melvalia.inputmethod.engine;

/**
 * 联系人信息，导入引擎使用
 */
public class ContactInfo {
    public int id;
    public String name;
    public String secondName;
    public String phone;
    public String phone2;
    public String email;
    public String address;
}
