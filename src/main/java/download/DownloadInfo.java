/*
 * Has no state; subclasses supply all three values through abstract getters.
 */
package download;

/**
 * 下载信息：书籍、下载地址与可下载到的最大章节
 */
public abstract class DownloadInfo {

    public abstract int getBookId();

    public abstract String getDownloadUrl();

    public abstract int getMaxChapId();
}
