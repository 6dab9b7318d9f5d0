package webclient;

import android.webkit.WebChromeClient;

/** The chrome client the H5 pages start from. */
public class BaseWebChromeClient extends WebChromeClient {
}
