/*
 * Resolves an app-private directory for update files at the path otafiles/ota under the app's
 * files directory, and creates it on demand.
 */
package com.selviro.lib.yslink.ota.util;

import android.content.Context;

import java.io.File;

public class FilePath {

    private static final String BASE_DIR = "otafiles";

    private static final String FILE_OTA = "ota";


    public static File getOtaFileDir(Context context) {
        File cameraFile = new File(getBasePath(context), FILE_OTA);
        // The result of mkdirs is ignored, so the returned File may not exist if creation fails.
        if (!cameraFile.exists()) cameraFile.mkdirs();
        return cameraFile;
    }


    private static String getBasePath(Context context) {
        
        return context.getFilesDir().getAbsolutePath() + File.separator + BASE_DIR;
    }

}
