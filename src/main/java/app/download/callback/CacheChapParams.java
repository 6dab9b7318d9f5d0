/*
 * Asked for each chapter id whether it still needs downloading and whether paying should continue.
 */
package app.download.callback;

/**
 * 章节缓存下载的参数来源：哪些章节仍需下载、是否继续付费
 */
public interface CacheChapParams {

    boolean needToDownload(int chapId);

    boolean continueFee(int chapId);
}
