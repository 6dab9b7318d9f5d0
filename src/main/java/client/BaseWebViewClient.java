package client;

import android.webkit.WebViewClient;

/** The view client the H5 dialog pages start from. */
public class BaseWebViewClient extends WebViewClient {
}
