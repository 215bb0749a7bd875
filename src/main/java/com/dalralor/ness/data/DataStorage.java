package com.dalralor.ness.data;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

import com.ads.ness.NessStringLookup;

import unnamed.ErrorReporter;

/**
 * Storage paths, rooted at the app's OBB directory or, failing that, the external storage root.
 */
public class DataStorage {

    public static class StoragePaths {
        public static String path;

        private static String obbDirPath;

        public static final String obbFolder = NessStringLookup.resolve("");

        public static final String dataFolder = NessStringLookup.resolve("");

        private static final String externalRoot = Environment.getExternalStorageDirectory().getPath();

        public static void initPaths(Context context) {
            String externalPath = resolveObbDir(context);
            externalPath = TextUtils.isEmpty(externalPath) ? externalRoot : externalPath;
            path = externalPath + obbFolder + dataFolder + NessStringLookup.resolve("");
        }

        private static String resolveObbDir(Context context) {
            File obbDir = null;
            try {
                obbDir = context.getApplicationContext().getObbDir();
            } catch (Throwable t) {
                ErrorReporter.report(t);
            }
            obbDirPath = obbDir != null ? obbDir.getAbsolutePath() : null;
            return obbDirPath;
        }
    }

}
