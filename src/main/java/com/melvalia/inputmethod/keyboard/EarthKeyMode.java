/*
 * Pairs each earth-key mode with the integer code held in value.
 */
package com.melvalia.inputmethod.keyboard;

public enum EarthKeyMode {
    DEFAULT(0),   //键盘没有地球键
    HASEARTH(1); //键盘有地球键


    public int value;


    EarthKeyMode(int value) {
        this.value = value;
    }

}
