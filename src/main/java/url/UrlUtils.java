/*
 * Static helpers. appendURLParam looks up the reader's download environment through the router and
 * lets it add parameters to a URL. getStackTraceString writes a throwable's full stack trace into
 * a string.
 */
package url;

import com.torbedor.router.api.Router;

import java.io.PrintWriter;
import java.io.StringWriter;

import reader.api.ReaderConfigProvider;

/**
 * 下载地址与错误详情的工具
 */
public class UrlUtils {

    /**
     * 追加公共参数，由阅读器环境（/func/IDownEnvProviderImpl）完成；没有环境时原样返回
     */
    public static String appendURLParam(String url) {
        ReaderConfigProvider provider = (ReaderConfigProvider) Router.getInstance().getProvider("/func/IDownEnvProviderImpl");
        // With no registered provider, the URL passes through unchanged instead of failing.
        if (provider == null) {
            return url;
        }
        return provider.appendURLParam(url);
    }

    public static String getStackTraceString(Throwable e) {
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        e.printStackTrace(pw);
        pw.flush();
        return sw.toString();
    }
}
