/*
 * Reports whether a book-manager provider object is present, and logs a warning when it is null;
 * saving a book only runs that check and returns its result.
 */
package app.book;

import com.torbedor.utils.LOG;

/**
 * 书籍管理服务（/func/BookManagerProviderImpl）的入口。应用没有注册该服务时，
 * 下载任务的保存只记一条日志，下载照常进行。
 */
public class BookManagerHelper {

    /**
     * @return 服务是否已注册
     */
    public static boolean checkProvider(Object provider) {
        if (provider == null) {
            LOG.W("Download", "BookManagerProvider not registered, download record not saved");
            return false;
        }
        return true;
    }

    public static boolean saveBook(Object provider) {
        return checkProvider(provider);
    }
}
