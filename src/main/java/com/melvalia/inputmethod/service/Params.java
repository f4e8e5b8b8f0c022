package com.melvalia.inputmethod.service;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A theme install request and its result. type: 1 a theme package, 2 the wallpaper theme, 3 the
 * default skin; status: 1 done, 2 failed. caller names who asked, so each listener takes its own.
 * The parcel starts with one int that ParamsCreator skips, then the fields in its order.
 */
public class Params implements Parcelable {
    public static final Parcelable.Creator CREATOR = new ParamsCreator();

    public int type;
    public String packageName;
    public String themeName;
    public String themePath;
    public String wallpaperPath;
    public String soundPath;
    public String configPath;
    public String extra;
    public int status;
    public int progress;
    public String errorMessage;
    public String caller;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(0);
        dest.writeInt(type);
        dest.writeString(packageName);
        dest.writeString(themeName);
        dest.writeString(themePath);
        dest.writeString(wallpaperPath);
        dest.writeString(soundPath);
        dest.writeString(configPath);
        dest.writeString(extra);
        dest.writeInt(status);
        dest.writeInt(progress);
        dest.writeString(errorMessage);
    }

    public void readFromParcel(Parcel src) {
        Params read = (Params) CREATOR.createFromParcel(src);
        type = read.type;
        packageName = read.packageName;
        themeName = read.themeName;
        themePath = read.themePath;
        wallpaperPath = read.wallpaperPath;
        soundPath = read.soundPath;
        configPath = read.configPath;
        extra = read.extra;
        status = read.status;
        progress = read.progress;
        errorMessage = read.errorMessage;
    }

    @Override
    public String toString() {
        return "Params{type=" + type + ", theme=" + themeName + ", path=" + themePath + ", status=" + status
                + (errorMessage != null ? ", error=" + errorMessage : "") + "}";
    }
}
