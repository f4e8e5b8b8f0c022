/*
 * Unpacks archives, guesses a text file's charset and rewrites text line by line. extractArchive
 * delegates to FileUtils.unzipFile. detectEncoding chooses between two charsets by looking at the
 * first decoded character, and its result can be passed to convertEncoding. convertEncoding and
 * copyStream both write their output in the platform default charset. Every method catches its own
 * exceptions and reports failure through its return value rather than throwing.
 */
package com.melvalia.inputmethod.fileio;

import com.melvalia.inputmethod.settings.ThemeConstants;
import com.melvalia.inputmethod.util.CloseUtils;
import com.melvalia.inputmethod.util.FileUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public final class FileIo {

    /**
     * Returns 0 only when the archive exists and unzips successfully, and 1 otherwise, including
     * for a missing file or an exception.
     */
    public static int extractArchive(String zipFilePath, String dstPath) {
        boolean success;

        File zipFile = new File(zipFilePath);
        if (zipFile.exists()) {
            try {
                success = FileUtils.unzipFile(zipFilePath, dstPath);
                // Archives whose path contains the theme key are deleted after the unzip attempt,
                // whether or not it succeeded; all other archives are kept.
                if (zipFilePath.contains(ThemeConstants.mobiThemeKey)) {
                    zipFile.delete();
                }
                if (!success) {
                    return 1;
                }
                return 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return 1;
    }

    /**
     * Returns null for a null path or when opening or reading the file fails.
     */
    public static String detectEncoding(String filePath) {
        String encoding = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        FileInputStream fis = null;
        try {
            if (filePath != null) {
                fis = new FileInputStream(filePath);
                // The bytes are decoded as GB2312, and only the first resulting character is
                // inspected.
                isr = new InputStreamReader(fis, "GB2312");
                br = new BufferedReader(isr);
                char[] firstChar = new char[1];
                br.read(firstChar);
                int firstCode = 0;
                // Adding the char to an int yields its numeric value; an empty file leaves
                // firstChar[0] at 0, so GB2312 is chosen.
                firstCode = firstCode + firstChar[0];
                if (firstCode == 65533) {
                    encoding = "UTF-16";
                } else {
                    encoding = "GB2312";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeQuietly(isr);
            CloseUtils.closeQuietly(br);
            CloseUtils.closeQuietly(fis);
        }

        return encoding;
    }

    /**
     * Writes the text to a sibling file named with a trailing underscore, then replaces the
     * original with it; for example "a.txt" is written to "a.txt_" and then renamed back to
     * "a.txt".
     */
    public static boolean convertEncoding(String sourceFile, String encoding) {

        String destFile = sourceFile + "_";
        boolean result = false;
        InputStreamReader isr = null;
        BufferedReader br = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            // A null encoding reads with the platform default charset, and the output is always
            // written in the default charset.
            if (encoding == null) {
                isr = new InputStreamReader(new FileInputStream(sourceFile));
            } else {
                isr = new InputStreamReader(new FileInputStream(sourceFile), encoding);
            }
            osw = new OutputStreamWriter(new FileOutputStream(destFile));
            br = new BufferedReader(isr);
            bw = new BufferedWriter(osw);
            String str = null;
            while ((str = br.readLine()) != null) {
                bw.write(str, 0, str.length());
                // readLine strips the original line terminators, so every line ends with the
                // platform separator, and a last line without a terminator gains one.
                bw.newLine();
            }
        } catch (Exception e) {
            // On a read or write error the method returns before the replacement step, so the
            // original file keeps its name and content.
            return false;
        } finally {
            CloseUtils.closeQuietly(bw);
            CloseUtils.closeQuietly(br);
            CloseUtils.closeQuietly(isr);
            CloseUtils.closeQuietly(osw);
        }

        File source = new File(sourceFile);
        File dest = new File(destFile);
        // Replacement runs only after every stream is closed; the result is true only when the
        // source is deleted and the copy is renamed onto its name.
        if (source.exists() && dest.exists()) {
            if (source.delete()) {
                if (dest.renameTo(new File(sourceFile))) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * Copies a text stream to toPath line by line, decoding and encoding with the platform default
     * charset; it returns true once every line is written and false on any exception.
     */
    public static boolean copyStream(InputStream is, String toPath) {

        InputStreamReader isr = null;
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedReader br = null;
        BufferedWriter bw = null;

        try {
            isr = new InputStreamReader(is);
            fos = new FileOutputStream(toPath);
            osw = new OutputStreamWriter(fos);
            br = new BufferedReader(isr);
            bw = new BufferedWriter(osw);

            String str = null;
            while ((str = br.readLine()) != null) {
                bw.write(str, 0, str.length());
                bw.newLine();
            }
        } catch (Exception e) {
            return false;
        } finally {
            CloseUtils.closeQuietly(bw);
            CloseUtils.closeQuietly(br);
            CloseUtils.closeQuietly(isr);
            CloseUtils.closeQuietly(osw);
            CloseUtils.closeQuietly(fos);
        }


        return true;
    }
}
