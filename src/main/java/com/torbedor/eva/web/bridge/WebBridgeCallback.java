package com.torbedor.eva.web.bridge;

/** A message the H5 page posts to the app through "jsBridgeOperator". */
public interface WebBridgeCallback {
    void messageFromWeb(Object msg);
}
