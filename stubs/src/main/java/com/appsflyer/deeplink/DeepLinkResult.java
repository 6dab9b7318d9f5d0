// Stand-in for the AppsFlyer SDK: what the deep link lookup of a launch gave.
package com.appsflyer.deeplink;

public final class DeepLinkResult {
    public enum Status { FOUND, NOT_FOUND, ERROR }

    public enum Error { TIMEOUT, NETWORK, HTTP_STATUS_CODE, UNEXPECTED, DEVELOPER_ERROR }

    private final Status status;
    private final DeepLink deepLink;
    private final Error error;

    public DeepLinkResult(Status status, DeepLink deepLink, Error error) {
        this.status = status;
        this.deepLink = deepLink;
        this.error = error;
    }

    public Status getStatus() {
        return status;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    public Error getError() {
        return error;
    }

    @Override
    public String toString() {
        return "DeepLinkResult{status=" + status + ", deepLink=" + deepLink + ", error=" + error + "}";
    }
}
