package app.runtime;

import android.content.Context;

import java.io.File;

/**
 * The app's own folders: a work folder named after the channel's folderName in the app's external
 * files (or, without external storage, its files), with a cache folder inside.
 */
public class AppUtils {

    public static String folderName = "";

    private static String workDir;

    /** Creates the folders; AppContext and folderName are set before. */
    public static void init() {
        Context context = AppContext.getContext();
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, folderName);
        workDir = dir.getAbsolutePath() + File.separator;
        FileUtils.createDir(workDir);
        FileUtils.createDir(getCacheDir());
    }

    public static String getWorkDir() {
        if (workDir == null) {
            init();
        }
        return workDir;
    }

    public static String getCacheDir() {
        return getWorkDir() + "cache" + File.separator;
    }
}
