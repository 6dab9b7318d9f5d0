/*
 * Router provider interface for the reader's DRM. loadChapToken returns a chapter token at once as
 * bytes, while chapter and full-book tokens and the server time arrive through callbacks.
 * ChapTokenCallback has a separate onExist for a token that is already present.
 */
package reader.api;

import com.torbedor.router.api.IProvider;

/**
 * 阅读器 DRM 服务（/reader/DrmServiceProviderImpl）：章节与整书 token、服务器时间
 */
public interface ReaderTokenProvider extends IProvider {

    byte[] loadChapToken(int bookId, int chapId);

    void getTimeStamp(TimeStampCallback callback);

    void getChapBookToken(int bookId, int chapIndex, boolean isTokenExpire, ChapTokenCallback callback);

    void getFullBookToken(int bookId, boolean isTokenExpire, ChapTokenCallback callback);

    void enableProgressDialog(boolean enable, String msg);

    interface ChapTokenCallback {
        void onSuccess(String token);

        /**
         * token 已存在
         */
        void onExist();

        void onFail(Object failInfo);
    }

    interface TimeStampCallback {
        void onSuccess(String body);

        void onFail();
    }
}
