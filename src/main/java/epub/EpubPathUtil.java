/*
 * Builds absolute path strings by joining the root, a subdirectory name, the book id and a file
 * name. The getters for the shared books, chaps, cache, covers and epub directories create those
 * directories on disk if they are absent. The per-book directories under chaps and epub are only
 * named and are not created here, so their parent must exist before a file is written there. Cover
 * and cache paths are keyed on the book file's name; the others are keyed on the numeric book id.
 */
package epub;

import java.io.File;

import app.runtime.AppContext;

/**
 * 书籍文件的存放位置：整书、章节、序列化 epub（头文件、章节、公版资源、DRM）、目录、封面、缓存。
 * 全部位于应用内部存储的 reader 目录下，目录名都以 "/" 结尾。一本书一个目录：
 * 阅读引擎在书籍文件所在目录里按 "<章节号>.chap"（章节号 = 章节索引 + 1）找章节文件。
 */
public class EpubPathUtil {

    private static final String ROOT_DIR_NAME = "reader";

    /**
     * This is resolved again on every call from the app context's files directory, giving
     * <filesDir>/reader/.
     */
    private static String getRootDir() {
        return AppContext.getContext().getFilesDir().getAbsolutePath() + File.separator + ROOT_DIR_NAME + File.separator;
    }

    /**
     * The result of mkdirs is ignored and the path is returned either way, so a failed create only
     * shows up later, when a file is written.
     */
    private static String dir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * 内部存储（非外部存储卡）中的书籍
     */
    public static boolean isInternalBook(String filePath) {
        // This is a plain string prefix test against the files directory; a null path gives false.
        return filePath != null && filePath.startsWith(AppContext.getContext().getFilesDir().getAbsolutePath());
    }

    public static String getBookDir() {
        return dir(getRootDir() + "books" + File.separator);
    }

    public static String getChapDir() {
        return dir(getRootDir() + "chaps" + File.separator);
    }

    public static String getCacheDir() {
        return dir(getRootDir() + "cache" + File.separator);
    }

    public static String getCoverDir() {
        return dir(getRootDir() + "covers" + File.separator);
    }

    private static String getFileName(String filePath) {
        return new File(filePath).getName();
    }

    public static String getCoverPathName(String bookFilePath) {
        // For example, a book file named 123.epub gives <covers>/123.epub.jpg, keeping the book's
        // own extension.
        return getCoverDir() + getFileName(bookFilePath) + ".jpg";
    }

    public static String getBookCachePathNamePostfix(String bookFilePath) {
        return getCacheDir() + getFileName(bookFilePath) + ".cache";
    }

    /**
     * 章节文件，chapIndex 从 0 开始
     */
    public static String getChapPathName(int bookId, int chapIndex) {
        // For example, bookId 7 with chapIndex 0 gives <chaps>/7/1.chap.
        return getChapDir() + bookId + File.separator + (chapIndex + 1) + ".chap";
    }

    public static String getChapListPathName(int bookId) {
        // The chapter list sits in the same per-book folder as the chapter files, named after the
        // book id.
        return getChapDir() + bookId + File.separator + bookId + ".chaplist";
    }

    public static String getDRMTokenDownloadPath(int bookId) {
        return getCacheDir() + "drm_" + bookId + ".token";
    }

    public static String getSerializedEpubRootDir() {
        return dir(getRootDir() + "epub" + File.separator);
    }

    public static String getSerializedEpubBookDir(int bookId) {
        return getSerializedEpubRootDir() + bookId + File.separator;
    }

    public static String getSerializedEpubBookPathName(int bookId) {
        return getSerializedEpubBookDir(bookId) + bookId + ".zyepub";
    }

    /**
     * 新版目录文件，随预置资源包一起解压到此
     */
    public static String getChapListPathName_New(int bookId) {
        return getSerializedEpubBookDir(bookId) + bookId + ".catalog";
    }

    public static String getSerializedEpubChapPathName(int bookId, int chapIndex) {
        return getSerializedEpubBookDir(bookId) + (chapIndex + 1) + ".chap";
    }

    public static String getSerializedEpubBookResDir(int bookId) {
        return getSerializedEpubBookDir(bookId) + "res" + File.separator;
    }

    /**
     * 公版资源文件，下载时版本为 0，取得真实版本后改名
     */
    public static String getSerializedEpubResPathName(int bookId, int version) {
        return getSerializedEpubBookResDir(bookId) + "pub_" + version + ".res";
    }

    /**
     * 预置资源包（头文件、目录、公版资源合在一个 zip 中）
     */
    public static String getSerializedEpubPreResPathName(int bookId) {
        return getSerializedEpubBookDir(bookId) + "preres.zip";
    }

    public static String getSerializedEpubDrmExpandPath(int bookId, int chapId) {
        // This is keyed by chapId rather than a zero-based index, so unlike the .chap names no +1
        // is added.
        return getSerializedEpubBookDir(bookId) + "drm" + File.separator + chapId + ".drm";
    }
}
