/*
 * Copies a native library for the device's primary ABI out of the installed APK into the app's
 * private "lib" directory. getLibraryFile builds the target path from the platform's library file
 * name. extractLibrary opens the APK as a zip, looks up the entry under lib/<ABI>/, and streams it
 * to that path, retrying both the open and the copy up to five times. IO failures during the copy
 * are swallowed and the partial file is removed. A missing entry escapes as an unchecked
 * NativeLibNotFoundException.
 */
package com.melvalia.inputmethod.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class LibExtractor {
    static File getLibraryFile(Context context, String libraryName) {
        // mapLibraryName adds the platform prefix and suffix, so on Android "foo" becomes
        // "libfoo.so".
        final String fileName = System.mapLibraryName(libraryName);
        return new File(context.getDir("lib", Context.MODE_PRIVATE), fileName);
    }

    static void extractLibrary(Context context, String libraryName) {
        ZipFile zipFile = null;
        FileOutputStream fileOutputStream = null;
        InputStream inputStream = null;
        try {
            final ApplicationInfo applicationInfo = context.getApplicationInfo();
            // Opening the APK is retried up to five times
            for (int i = 0; i < 5; ++i) {
                try {
                    // sourceDir is the path of the installed APK. A failed open leaves zipFile
                    // null, and if all five attempts fail the method returns without extracting
                    // anything.
                    zipFile = new ZipFile(new File(applicationInfo.sourceDir), ZipFile.OPEN_READ);
                    break;
                } catch (IOException ignored) {
                }
            }

            if (zipFile != null) {
                // Copying the library out of the APK is retried up to five times
                for (int i = 0; i < 5; ++i) {
                    // With a primary ABI of arm64-v8a and library "foo", this builds
                    // "lib/arm64-v8a/libfoo.so".
                    String entryStr = "lib/" + Build.CPU_ABI + "/" + System.mapLibraryName(libraryName);
                    final ZipEntry entry = zipFile.getEntry(entryStr);
                    try {
                        if (entry == null) {
                            // This is a RuntimeException, so the IOException handlers do not catch
                            // it. It leaves the retry loop at once, while the outer finally still
                            // closes the zip.
                            throw new NativeLibNotFoundException(entryStr == null ? libraryName : entryStr);
                        }

                        final File file = LibExtractor.getLibraryFile(context, libraryName);
                        // The old copy is deleted first so that createNewFile can succeed. If
                        // createNewFile still returns false, nothing is copied and the loop simply
                        // tries again.
                        file.delete();
                        if (file.createNewFile()) {
                            inputStream = zipFile.getInputStream(entry);
                            fileOutputStream = new FileOutputStream(file);
                            LibExtractor.copyStream(inputStream, fileOutputStream);
                            LibExtractor.closeQuietly(inputStream);
                            LibExtractor.closeQuietly(fileOutputStream);
                            // Passing false for ownerOnly makes the file readable and executable
                            // by everyone, while write access stays with the owner.
                            file.setReadable(true, false);
                            file.setExecutable(true, false);
                            file.setWritable(true);
                            return;
                        }
                    } catch (FileNotFoundException ignored) {
                        closeQuietly(inputStream);
                        // The partly written file is deleted so that the next attempt starts from
                        // an empty target.
                        LibExtractor.getLibraryFile(context, libraryName).delete();
                        LibExtractor.closeQuietly(fileOutputStream);
                    } catch (IOException ignored) {
                        closeQuietly(inputStream);
                        LibExtractor.getLibraryFile(context, libraryName).delete();
                        LibExtractor.closeQuietly(fileOutputStream);
                    } finally {
                        // This also runs after the early return, so the streams are closed on
                        // every path out of an attempt.
                        LibExtractor.closeQuietly(inputStream);
                        LibExtractor.closeQuietly(fileOutputStream);
                    }
                }
            }
        } finally {
            LibExtractor.closeQuietly(zipFile);
        }
    }

    private static void copyStream(final InputStream is, final OutputStream os) throws IOException {
        // The copy uses a 4096-byte buffer.
        final byte[] buffer = new byte[0x1000];
        int count;
        // read returns -1 at end of stream and may fill only part of the buffer, so only count
        // bytes are written each time.
        while ((count = is.read(buffer)) != -1) {
            os.write(buffer, 0, count);
        }
    }

    /**
     * A null argument is skipped and any IOException from close is dropped, which lets cleanup
     * code call this unconditionally.
     */
    private static void closeQuietly(final Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
