/*
 * Gives callers an IniConfig only for a path naming a regular file that was read, so a returned
 * config always has its sections.
 */
package com.melvalia.inputmethod.util;

import java.io.File;

public class IniFiles {

    /**
     * 读取ini文件，文件不存在或不可读时返回null
     */
    public static IniConfig load(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        IniConfig config = new IniConfig(path);
        return config.sections == null ? null : config;
    }
}
