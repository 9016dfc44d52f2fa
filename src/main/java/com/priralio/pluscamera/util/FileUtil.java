/*
 * Static helpers over java.io.File: readFileBytes loads a whole file into memory, while the other
 * methods delete a file or report the name or size of a regular file. Those others fall back to
 * false, null or 0 instead of throwing when the path is empty, missing or not a regular file.
 */
package com.priralio.pluscamera.util;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileUtil
{
    // Read the file contents into a byte[] and return that
    public static byte[] readFileBytes(String filename) throws IOException
    {
        return readFileBytes(new File(filename));
    }

    public static byte[] readFileBytes(File file) throws IOException
    {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try
        {
            long longlength = f.length();
            // The narrowing cast only round-trips when the length fits in an int, so a file of
            // 2^31 bytes or more fails the check below instead of getting a wrapped array size.
            int length = (int) longlength;
            if (length != longlength)
                throw new IOException("File size >= 2GB");
            byte[] data = new byte[length];
            f.readFully(data);
            return data;
        }
        finally
        {
            f.close();
        }
    }

    public static boolean deleteFile(String filePath) throws IOException
    {
        boolean success = false;

        // A null or empty path, or one that does not exist, returns false without calling delete.
        if (!TextUtils.isEmpty(filePath))
        {
            File file = new File(filePath);
            if (file.exists())
            {
                success = file.delete();
            }
        }

        return success;
    }

    public static String getFileName(File file)
    {
        String fileName = null;
        // Directories and missing files count as not a file, giving null here and 0 in
        // getFileSize.
        if (file != null && file.isFile())
        {
            fileName = file.getName();
        }
        return fileName;
    }

    public static long getFileSize(File file)
    {
        long fileSize = 0;
        if (file != null && file.isFile())
        {
            fileSize = file.length();
        }
        return fileSize;
    }
}
