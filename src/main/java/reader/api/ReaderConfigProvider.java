/*
 * Router provider interface for the reader's download environment: the root directory, the default
 * HTTP method and headers, request signing, the download and chapter-list URLs, and joining
 * downloaded chapter or EPUB files into a book file. UrlUtils.appendURLParam hands its work to
 * appendURLParam here.
 */
package reader.api;

import android.content.Context;

import com.torbedor.router.api.IProvider;

import java.util.HashMap;

/**
 * 阅读器下载环境（/func/IDownEnvProviderImpl）：根目录、默认请求方式与请求头、签名、
 * 下载地址，以及交给阅读引擎的文件拼接
 */
public interface ReaderConfigProvider extends IProvider {

    String getRootDirName();

    String getDefHttpMethod();

    HashMap<String, String> getDefHttpHeaders();

    HashMap<String, String> sign(String url, HashMap<String, String> postData);

    Context getApplicationContext();

    boolean appendChapFile(String bookPathName, String chapPathName, int bookId);

    boolean appendEpubFile(String bookPathName, String chapPathName);

    String getEpubZipDownloadUrl();

    String getEpubResDownloadUrl();

    String getEpubHeadDownloadUrl();

    int getSerialEpubPubResVersion(String pubResPathName);

    String getChapListUrl();

    String appendURLParam(String url);
}
