/*
 * Deletes each file it is shown, recursing through FileUtils.deleteRecursively for directories,
 * and accepts none, so listing a directory with it empties that directory.
 */
package com.melvalia.inputmethod.util;

import java.io.File;
import java.io.FileFilter;

final class RecursiveDeleteFilter
    implements FileFilter
{

    @Override
    public final boolean accept(File file)
    {
        if (file.isDirectory())
        {
            FileUtils.deleteRecursively(file);
        } else{
            file.delete();
        }
        return false;
    }
}
