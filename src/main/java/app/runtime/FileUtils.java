package app.runtime;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.DecimalFormat;

/**
 * File helpers on path names. The "Safe" and plain deletes report failure by their result instead
 * of throwing.
 */
public class FileUtils {

    public static boolean isExist(String pathName) {
        return pathName != null && pathName.length() > 0 && new File(pathName).exists();
    }

    public static long getSize(String pathName) {
        if (pathName == null) {
            return 0;
        }
        File file = new File(pathName);
        return file.isFile() ? file.length() : 0;
    }

    /** The lower-case extension after the last dot of the name, or "" when there is none. */
    public static String getExt(String pathName) {
        if (pathName == null) {
            return "";
        }
        String name = new File(pathName).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1).toLowerCase();
    }

    public static boolean createDir(String dirPath) {
        if (dirPath == null) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * Creates the folder a path lies in: everything up to its last separator, so a path ending with
     * a separator names the folder itself. Returns that folder.
     */
    public static File createDirWithFile(String pathName) {
        int end = pathName.lastIndexOf(File.separatorChar);
        File dir = new File(end < 0 ? "." : pathName.substring(0, end + 1));
        if (!dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static boolean delete(String pathName) {
        return pathName != null && new File(pathName).delete();
    }

    /** Deletes a file; false when it is missing, a folder or can't be deleted. */
    public static boolean deleteFileSafe(String pathName) {
        if (pathName == null) {
            return false;
        }
        File file = new File(pathName);
        return file.isFile() && file.delete();
    }

    /** Deletes a folder with all it holds. */
    public static boolean deleteDirectorySafe(File dir) {
        if (dir == null || !dir.exists()) {
            return false;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    deleteDirectorySafe(child);
                } else {
                    child.delete();
                }
            }
        }
        return dir.delete();
    }

    /** Renames, replacing a file already at the new name. */
    public static boolean rename(String oldPathName, String newPathName) {
        if (oldPathName == null || newPathName == null) {
            return false;
        }
        File from = new File(oldPathName);
        if (!from.exists()) {
            return false;
        }
        File to = new File(newPathName);
        if (to.exists() && !from.equals(to)) {
            if (to.isDirectory()) {
                deleteDirectorySafe(to);
            } else {
                to.delete();
            }
        }
        return from.renameTo(to);
    }

    /** The file's text (UTF-8), or null when it can't be read. */
    public static String read(String pathName) {
        if (!isExist(pathName)) {
            return null;
        }
        try (InputStream in = new FileInputStream(pathName)) {
            return new String(readAll(in), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean writeFile(byte[] data, String pathName) {
        if (data == null || pathName == null) {
            return false;
        }
        createDirWithFile(pathName);
        try (OutputStream out = new FileOutputStream(pathName)) {
            out.write(data);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Copies the stream to the file; the stream is closed afterwards. */
    public static boolean writeFile(InputStream in, String pathName) {
        if (in == null || pathName == null) {
            return false;
        }
        createDirWithFile(pathName);
        try (InputStream input = in; OutputStream out = new FileOutputStream(pathName)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** The size in the largest fitting unit, e.g. "1.5 MB". */
    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, group)) + " " + units[group];
    }

    /** The root of the shared storage. */
    public static File getStorageDir() {
        return Environment.getExternalStorageDirectory();
    }
}
