/*
 * Parcelable creator that rebuilds a Params from a parcel. It reads one leading int and discards
 * it, then reads the fields in a fixed order that the writing side must match exactly.
 */
package com.melvalia.inputmethod.service;

import android.os.Parcel;
import android.os.Parcelable;

final class ParamsCreator implements Parcelable.Creator {
    
    ParamsCreator() {
    }

    @Override
    public final Object createFromParcel(Parcel src) {
        Object _result = null;
        // This int is consumed and thrown away, so the first value read into a field is the one
        // after it.
        src.readInt();
        Params params = new Params();
        // The order is type, five path or name strings, extra, status, progress and then
        // errorMessage; any change here must be mirrored in the writer.
        params.type = src.readInt();
        params.packageName = src.readString();
        params.themeName = src.readString();
        params.themePath = src.readString();
        params.wallpaperPath = src.readString();
        params.soundPath = src.readString();
        params.configPath = src.readString();
        params.extra = src.readString();
        params.status = src.readInt();
        params.progress = src.readInt();
        params.errorMessage = src.readString();
        _result = params;
        return _result;
    }

    @Override
    public final Object[] newArray(int size) {
        // Typed as Params[] so that array creation through the Parcelable API yields the right
        // element type.
        return new Params[size];
    }
}
