/*
 * Asked, for each book and chapter id, whether a pack download is still required.
 */
package app.download.callback;

/**
 * 章节包下载的校验：该书该章节的下载是否仍然需要
 */
public interface PackageParams {

    boolean check(int bookId, int chapId);
}
