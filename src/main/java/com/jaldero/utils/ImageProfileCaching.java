/*
 * Keeps downloaded profile pictures in a subfolder of the app cache directory, one file per
 * profile id. saveInputStream copies a stream to id + IMAGE_FILE_EXTENSION. getBitmapFromCache
 * reads a named file back through ImageFileHandler.decodeFileForHome, which gives a centred,
 * circular drawable.
 */
package com.jaldero.utils;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;

import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ImageProfileCaching {

    public static final String FOLDER_PROFILE_PICTURES = "ProfilePictures";
    public static final String IMAGE_FILE_EXTENSION = ".jgp";

    /**
     * Overwrites any earlier file for the same id. On an IO error it still returns the file, which
     * may be partial or missing; the streams are closed either way.
     */
    public static File saveInputStream(InputStream imageStream, Context context, long id) {
        String fileName = id + IMAGE_FILE_EXTENSION;
        File dir = new File(context.getCacheDir() + File.separator + FOLDER_PROFILE_PICTURES);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File imageFile = new File(dir + File.separator + fileName);
        OutputStream os = null;
        try {
            imageFile.createNewFile();
            os = new FileOutputStream(imageFile);
            byte[] buffer = new byte[1024];
            int read;
            // Copies in 1 KB chunks until read returns -1; this method drains and closes the input
            // stream, so the caller must not reuse it.
            while ((read = imageStream.read(buffer)) != -1) {
                os.write(buffer, 0, read);
            }
            imageStream.close();
            os.flush();
            os.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            closeQuietly(os);
            closeQuietly(imageStream);
        }
        return imageFile;
    }

    /**
     * Close failures are logged and ignored, so both streams in saveInputStream still get a close
     * attempt.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * fileName is appended unchanged, so it must include the extension, as in 42 +
     * IMAGE_FILE_EXTENSION for profile 42; a missing or undecodable file gives null.
     */
    public static BitmapDrawable getBitmapFromCache(String fileName, Context context)
            throws FileNotFoundException {
        String file = context.getCacheDir() + File.separator + FOLDER_PROFILE_PICTURES + File.separator + fileName;
        return ImageFileHandler.decodeFileForHome(new File(file), context);
    }
}
