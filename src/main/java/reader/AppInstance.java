/*
 * Holds the reader's environment in one instance created when the class loads. initReader stores
 * the application context, directory name and app id, and points ServerUrls at the host path.
 * Every getter returns null until initReader has run.
 */
package reader;

import android.app.Application;
import android.content.Context;

import reader.book.ServerUrls;

/**
 * 阅读器运行环境：应用上下文、存放目录名、平台 app id；初始化时把阅读器的服务地址指向宿主的域名。
 */
public class AppInstance {

    public static final AppInstance instance = new AppInstance();

    private Context applicationContext;
    private String rootDirName;
    private String appID;

    private AppInstance() {
    }

    public static AppInstance getInstance() {
        return instance;
    }

    public void initReader(boolean debug, Application app, String rootDirName, String appID, String hostPath) {
        this.applicationContext = app.getApplicationContext();
        this.rootDirName = rootDirName;
        this.appID = appID;
        ServerUrls.init(hostPath);
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getRootDirName() {
        return rootDirName;
    }

    public String getAppID() {
        return appID;
    }
}
