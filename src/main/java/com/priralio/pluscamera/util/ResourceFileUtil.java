/*
 * Copies a bundled raw resource into the app's private files directory and checks whether a named
 * file is already there. Both methods build the same path, the files directory plus File.separator
 * plus fileName, so fileExists reports on exactly the file that copyRawResourceToFile writes.
 */
package com.priralio.pluscamera.util;

import android.content.Context;

import com.priralio.pluscamera.R;
import com.obrara.precondition.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ResourceFileUtil
{

    public static boolean fileExists(Context context, String fileName)
    {
        String localFilePath = context.getFilesDir().getAbsolutePath();
        localFilePath = new StringBuffer().append(localFilePath).append(File.separator).append(fileName).toString();
        File fileObject = new File(localFilePath);
        return fileObject.exists();
    }

    public static void copyRawResourceToFile(Context context, String fileName)
    {
        // The source is always this one fixed resource; fileName only chooses the destination
        // name.
        InputStream inStream = context.getResources().openRawResource(R.drawable.outro1_2_modi);
        OutputStream outStream = null;
        try
        {
            String localFilePath = context.getFilesDir().getAbsolutePath();
            localFilePath = new StringBuffer().append(localFilePath).append(File.separator).append(fileName).toString();
            // FileOutputStream replaces any existing file of that name.
            outStream = new FileOutputStream(localFilePath);

            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns -1 at end of stream.
            while ((read = inStream.read(buffer)) != -1)
            {
                outStream.write(buffer, 0, read);
            }
            inStream.close();
            // Each stream is set to null after a successful close so the finally block does not
            // close it a second time.
            inStream = null;
            outStream.flush();
            outStream.close();
            outStream = null;
        }
        catch (Exception e)
        {
            // Failures are only logged, so the caller gets no signal that the copy did not
            // complete.
            Logger.d(e.getMessage());
        }
        finally

        {
            // Closing the input/output file streams
            if (inStream != null)
            {
                try
                {
                    inStream.close();
                }
                catch (IOException ioe)
                {
                    Logger.d("Exception while closing input stream" + ioe);
                }
            }
            if (outStream != null)
            {
                try
                {
                    outStream.close();
                }
                catch (IOException ioe)
                {
                    Logger.d("Exception while closing output stream" + ioe);
                }
            }
        }
    }
}
