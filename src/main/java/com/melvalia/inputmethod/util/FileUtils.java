/*
 * File helpers that save a stream to a file, unpack zip archives into a directory, delete
 * directory trees and recognise zip files by their first bytes. unzipFile opens the archive and
 * hands it to unzipStream, which checks each entry's path with isInsideDirectory and writes file
 * entries through writeStreamToFile, the same writer saveStreamToDir uses. Every copy runs through
 * the one static 8192-byte buffer. writeStreamToFile passes any failure on unchanged through
 * sneakyThrow, so callers see the original exception type, such as an IOException, without a
 * throws clause.
 */
package com.melvalia.inputmethod.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public final class FileUtils
{

    /**
     * Reused by every writeStreamToFile call as the copy buffer; its contents mean nothing between
     * calls.
     */
    protected static byte[] buffer = new byte[8192];
    private static boolean verbose = false;

    public static boolean saveStreamToDir(InputStream inputstream, String s, String s1) throws IOException
    {
        boolean flag;
        // Null or empty arguments return false; otherwise directory and file name are joined with
        // no separator added, so s must end with one, e.g. "dir/" plus "a.bin".
        if (inputstream == null || s == null || s.equals("") || s1 == null || s1.equals(""))
        {
            flag = false;
        } else
        {
            try
            {
                ensureDirectory(s);
                String s2 = s + s1;
                writeStreamToFile(inputstream, s2);
                flag = true;
            }
            catch (Exception het)
            {
                // writeStreamToFile passes I/O errors on without declaring them
                if (het instanceof IOException)
                {
                    het.printStackTrace();
                }
                throw het;
            }
        }
        return flag;
    }

    /**
     * Returns true once every entry is extracted; false for bad arguments or an I/O error, which
     * may leave part of the archive extracted.
     */
    private static boolean unzipStream(InputStream inputstream, String s)
    {
    	 boolean flag = false;
         // Entry names are appended straight to s, so s must end with a separator, just as in
         // saveStreamToDir.
         if( inputstream == null || s == null || s.equals(""))
         {
           flag = false;
         } else{
         try
         {
             ensureDirectory(s);
             ZipInputStream zipinputstream = new ZipInputStream(inputstream);
             try{
             while(true){         
               ZipEntry zip = zipinputstream.getNextEntry();
               if (zip ==  null)
                    break;
               String s1 = s + zip.getName();
               // Canonical paths are compared, so an entry named with "../" that leads outside s
               // is skipped and not written.
               if (!isInsideDirectory(s, s1))
                    continue;
               if (zip.isDirectory())
               {
                  File zipFile = new File(s1);
                  zipFile.mkdirs();
               } else {
             
                    writeStreamToFile(zipinputstream, s1);
                    // writeStreamToFile reads until this entry's end, and closeEntry then
                    // positions the stream for getNextEntry.
                    zipinputstream.closeEntry();                    
                 }
             }
             // Reached only after getNextEntry returns null; skipped entries still count toward
             // this true.
             flag = true;
             } catch (IOException het)
             {
               // an I/O error ends the extraction early, and it fails
             }
             finally {
            // Closing the zip stream also closes the stream passed in, so the caller's later close
            // has nothing left to do.
            CloseUtils.closeQuietly(zipinputstream);

                }
         }
         catch (Exception exception)
         {
             exception.printStackTrace();
         }
         }
         return flag;
 }
   
 
    private static boolean isInsideDirectory(String dir, String path) throws IOException
    {
        // Both paths are made canonical, which resolves "." and ".." and links; the
        // separator-ended prefix keeps a sibling such as "/dir2" from counting as inside "/dir".
        String base = new File(dir).getCanonicalPath();
        String target = new File(path).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return target.equals(base) || target.startsWith(prefix);
    }

    public static boolean unzipFile(String s, String s1)
    {
        return unzipFromPath(s,s1);
    }

    private static boolean unzipFromPath(String s, String s1)
    {
        boolean flag = false;
        // A missing archive gives false without opening anything, and any failure while opening it
        // is swallowed.
        File file = new File(s);
        if (file.exists())
        {
            FileInputStream fileinputstream = null;
            try
            {
                fileinputstream  = new FileInputStream(file);
                flag = unzipStream(fileinputstream, s1);
            }
            catch (Exception exception) { }
            finally
            {
                CloseUtils.closeQuietly(fileinputstream);
            }
        }
        return flag;
    }

    public static void writeStreamToFile(InputStream inputstream, String s)
    {
        try {
            File ad = new File(s);
            ad.setWritable(true);
            ad.setReadable(true);   
            // Missing parent directories are created; a failure only prints a message, and opening
            // the output stream below then fails.
            if (!ad.getParentFile().exists() && !ad.getParentFile().mkdirs()) {
                System.out.println("创建目标文件所在目录失败！");
            }  
            FileOutputStream fileoutputstream = new FileOutputStream(s);
            BufferedOutputStream bufferedoutputstream1 = new BufferedOutputStream(fileoutputstream,8192);
            try {
                        int j;
            // Copies at most 8192 bytes per read until read returns 0 or -1; a 20000-byte input
            // read in full chunks is written as 8192, 8192 and 3616 bytes.
            while ( (j = inputstream.read(buffer, 0, 8192)) > 0)
            {
              bufferedoutputstream1.write(buffer, 0, j);
            }
            bufferedoutputstream1.flush();
            } finally {
            // Closing the buffered stream also closes the file stream, so the second close has
            // nothing left to do.
            CloseUtils.closeQuietly(bufferedoutputstream1);
            CloseUtils.closeQuietly(fileoutputstream);
            }

         } catch (Throwable e) {
            // Any throwable, checked or not, leaves with its original type; the throw keyword here
            // only satisfies the compiler, since sneakyThrow never returns.
            throw FileUtils.<RuntimeException>sneakyThrow(e);
        }
    }

    public static boolean ensureDirectory(String s)
    {
        boolean fflag;
        File file = new File(s);
        // True only when the path didn't exist and mkdirs was called; an existing path gives
        // false, and if it is a plain file it is deleted without a directory taking its place.
        if (file.exists())
        {
            if (!file.isDirectory())
            {
                file.delete();
            }
            fflag = false;
        } else
        {
            if (!file.exists())
            {
                file.mkdirs();
            }
            fflag = true;
        }

        return fflag;
    }

    public static final boolean deleteRecursively(File file)
    {

        // listFiles is called only for its filter, which deletes each child and recurses into
        // subdirectories while accepting none; the emptied directory is then deleted.
        file.listFiles(new RecursiveDeleteFilter());
        file.delete();
        return true;
    }


    public static boolean isZipFile(String path)
    {
        boolean flag;
        File file = new File(path);
        // True only for an existing file longer than 4 bytes whose first four bytes are the ZIP
        // local-file-header signature; a failure opening or reading it gives false.
        if (file.exists() && file.length() > 4L)
        {
            byte abyte0[] = new byte[4];
            FileInputStream fileinputstream = null;
            try
            {
                fileinputstream= new FileInputStream(file);
                fileinputstream.read(abyte0, 0, 4);
            }
            catch (Exception exception)
            {
                return false;
            }
            finally
            { 
                if (fileinputstream != null)
                {
                    CloseUtils.closeQuietly(fileinputstream);
                }
            }
            if (abyte0[0] == 80 && abyte0[1] == 75 && abyte0[2] == 3 && abyte0[3] == 4)
            {
                flag = true;
            } else
            {
                flag = false;
            }
        } else
        {
            flag = false;
        }
        return flag;
    }

    public static boolean isZipFile(File file)
    {
        // Same check as isZipFile(String) for a File already in hand.
        boolean flag;
        if (file.exists() && file.length() > 4L)
        {
            byte abyte0[] = new byte[4];
            FileInputStream fileinputstream = null;
            try
            {
                fileinputstream= new FileInputStream(file);
                fileinputstream.read(abyte0, 0, 4);
            }
            catch (Exception exception)
            {
                return false;
            }
            finally
            { 
                if (fileinputstream != null)
                {
                    CloseUtils.closeQuietly(fileinputstream);
                }
            }
            if (abyte0[0] == 80 && abyte0[1] == 75 && abyte0[2] == 3 && abyte0[3] == 4)
            {
                flag = true;
            } else
            {
                flag = false;
            }
        } else
        {
            flag = false;
        }
        return flag;
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged;
        // the RuntimeException return type only lets callers write "throw sneakyThrow(e)".
        throw (T) thrown;
    }

}
