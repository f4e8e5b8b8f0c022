package com.melvalia.inputmethod.expression;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * A download for the panel (the image pack, the emoji pictures) is in place.
 */
final class PackReadyCallback extends RequestCallBack<File> {
    final ExpressionView owner;

    PackReadyCallback(ExpressionView owner) {
        this.owner = owner;
    }

    @Override
    public void onSuccess(ResponseInfo<File> responseInfo) {
        owner.onPackReady();
    }

    @Override
    public void onFailure(HttpException error, String msg) {
    }
}
