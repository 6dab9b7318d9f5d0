/*
 * Mutable holder for install referrer data: a referrer string plus install and click timestamps,
 * all set by the constructor and replaceable through setters. Nothing is validated, so a null
 * string or zero timestamps are stored and returned exactly as given.
 */
package app.model;

/**
 * 来源信息
 */
public class ReferrerInfo {
    private String googleInstallReferrer; // google 的标识
    private long gpReferrerInstallTs; // 安装的时间戳
    private long gpReferrerClickTs; // 点击的时间戳

    public ReferrerInfo(String googleInstallReferrer, long gpReferrerInstallTs, long gpReferrerClickTs) {
        this.googleInstallReferrer = googleInstallReferrer;
        this.gpReferrerInstallTs = gpReferrerInstallTs;
        this.gpReferrerClickTs = gpReferrerClickTs;
    }


    public String getGoogleInstallReferrer() {
        return googleInstallReferrer;
    }

    public long getGpReferrerClickTs() {
        return gpReferrerClickTs;
    }

    public long getGpReferrerInstallTs() {
        return gpReferrerInstallTs;
    }

    public void setGoogleInstallReferrer(String googleInstallReferrer) {
        this.googleInstallReferrer = googleInstallReferrer;
    }

    public void setGpReferrerClickTs(long gpReferrerClickTs) {
        this.gpReferrerClickTs = gpReferrerClickTs;
    }

    public void setGpReferrerInstallTs(long gpReferrerInstallTs) {
        this.gpReferrerInstallTs = gpReferrerInstallTs;
    }
}
