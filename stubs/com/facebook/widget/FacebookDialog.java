package com.facebook.widget;

/**
 * Plain stand-in for the Facebook SDK's share dialog (not rebuilt here): only the callback type
 * that an activity hands to UiLifecycleHelper.
 */
public class FacebookDialog {

    public interface Callback {
    }
}
