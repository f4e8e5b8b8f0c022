/*
 * Opens a theme package as a zip and returns the configuration entry decoded as UTF-8. A missing
 * entry, or any read error, gives null. The zip is closed on every path.
 */
package com.melvalia.inputmethod.fileio;

import com.melvalia.inputmethod.util.CloseUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads a theme package's configuration (layout/theme_config.ini) as text.
 */
final class ThemeConfigReader {
    static final String CONFIG_ENTRY = "layout/theme_config.ini";

    /**
     * The text of the package's theme_config.ini, or null when the package has none.
     */
    static String readConfig(String packagePath) {
        ZipFile zip = null;
        try {
            // A path that is not a readable zip throws an IOException, which gives null below.
            zip = new ZipFile(packagePath);
            ZipEntry entry = zip.getEntry(CONFIG_ENTRY);
            if (entry == null) {
                return null;
            }
            InputStream in = zip.getInputStream(entry);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // The loop stops when read returns -1 at the end of the entry.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            // Bytes are decoded as UTF-8 regardless of the device's default charset.
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        } finally {
            // Runs after either return, so the zip is also closed when the entry is missing.
            CloseUtils.closeQuietly(zip);
        }
    }
}
