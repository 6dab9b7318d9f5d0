/*
 * Finds, reads and downloads the PEM certificate that OaidHelper needs, through a lazily created
 * singleton. getCertFilePath prefers a copy in the external cache "cert" folder, falls back to a
 * bundled asset of the same name, and returns "" when neither can be opened; parseCert reads
 * whatever it returns into text. requestCertDownloadUrl asks the identity callback's API for a URL
 * and stores it through OaidHelper.setCertDownloadUrl. downloadCert then fetches that URL and
 * writes the cache copy. A Prefs timestamp limits getDownloadRequest to one URL request per date.
 */
package identity2;

import android.text.TextUtils;

import com.torbedor.analytics.network.HttpMethod;

import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import app.http.HttpCallback;
import app.http.HttpRequest;

import identity.IdentityManager;
import oaid.DateUtils;
import oaid.Logger;
import oaid.Prefs;

public class CertHelper {
    /**
     * Set from the URL response before downloadCert runs, because downloadCert reads this field;
     * it stays "" until then.
     */
    public static String certDownloadUrl = "";

    public interface CertDownloadListener {
        void certDownloadSuccess();
    }

    private String certDirectory() {
        return IdentityManager.getApplication().getExternalCacheDir() + File.separator + "cert";
    }

    public static String getCertName() {
        return IdentityManager.getApplication().getPackageName() + ".cert.pem";
    }

    public static CertHelper getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created the first time getInstance touches InstanceHolder.
     */
    private static abstract class InstanceHolder {
        private static final CertHelper INSTANCE = new CertHelper();
    }

    public void clearRequestSp() {
        Logger.E("Identity-MiitCert-", "清除当天请求的时间戳");
        // A zero stamp never matches today's date, so the next getDownloadRequest asks for the URL
        // again.
        Prefs.put("cert_request_time", 0L);
    }

    public String getCertFilePath() {
        try {
            String certPath = certDirectory() + File.separator + getCertName();
            // The cache copy takes precedence, so a downloaded certificate is used instead of the
            // bundled one.
            if (new File(certPath).exists()) {
                Logger.E("Identity-MiitCert-", "sd卡里存在证书：" + certPath);
                return certPath;
            }
            // AssetManager.open throws when the asset is missing; the catch reports it, and the
            // method falls through to return "".
            InputStream asset = IdentityManager.getApplication().getAssets().open(getCertName());
            if (asset != null) {
                asset.close();
                Logger.E("Identity-MiitCert-", "assets里存在证书：" + getCertName());
                // Returns the bare asset name, not a path; parseCert checks for exactly this value
                // to choose the asset branch.
                return getCertName();
            }
        } catch (Throwable th) {
            Logger.E("Identity-MiitCert-", "异常：" + th.getMessage());
            IdentityManager.getIdentityCallback().uploadException(new Exception("Identity-MiitCert-getCertFilePath", th));
        }
        Logger.E("Identity-MiitCert-", "sd卡和assets里都不存在证书");
        return "";
    }

    public void getDownloadRequest() {
        // A missing stamp defaults to 0, which counts as a day long past.
        boolean isSameDate = DateUtils.isSameDate(Prefs.getLong("cert_request_time", 0L), System.currentTimeMillis());
        Logger.E("Identity-MiitCert-", "当天是否请求过下载地址接口：" + (isSameDate ? "请求过" : "未请求过"));
        if (!isSameDate) {
            requestCertDownloadUrl();
        }
    }

    public String parseCert(String certPath) {
        try {
            InputStream open;
            // The bare certificate name means the asset; any other string is opened as a file
            // path.
            if (TextUtils.equals(certPath, getCertName())) {
                Logger.E("Identity-MiitCert-", "解析assets目录里的证书");
                open = IdentityManager.getApplication().getAssets().open(certPath);
            } else {
                Logger.E("Identity-MiitCert-", "解析sd卡里的证书");
                open = new FileInputStream(certPath);
            }
            if (open != null) {
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(open));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                    // readLine strips line endings, so '\n' is appended to each line to keep the
                    // PEM layout.
                    sb.append('\n');
                }
                String certContent = sb.toString();
                open.close();
                return certContent;
            }
        } catch (Exception e) {
            IdentityManager.getIdentityCallback().uploadException(new Exception("Identity-MiitCert-parseCert", e));
        }
        // Any read failure yields "", which OaidHelper.tryInitCert treats like a missing
        // certificate.
        Logger.E("Identity-MiitCert-", "解析assets目录里的证书失败");
        return "";
    }

    public void requestCertDownloadUrl() {
        requestCertDownloadUrl(null);
    }

    public void uploadException(String errorMsg) {
        Logger.E("Identity-MiitCert-", "Sentry上报异常====errorMsg:" + errorMsg);
        IdentityManager.getIdentityCallback().uploadException(new Exception("Identity-MiitCert-" + errorMsg));
    }

    private CertHelper() {
    }

    /**
     * Asks the server for the certificate's address, stores the certificate there in the cache
     * folder, then tells the listener. The stored time counts as today's request.
     */
    public void requestCertDownloadUrl(final CertDownloadListener certDownloadListener) {
        IdentityManager.IdentityCallback callback = IdentityManager.getIdentityCallback();
        if (callback == null) {
            Logger.E("Identity-MiitCert-", "IdentityInitHelper.getIdentityCallback() 为 Null");
            return;
        }
        // The stamp is stored before the request finishes, so even a failed request counts as
        // today's attempt.
        Prefs.put("cert_request_time", System.currentTimeMillis());
        new HttpRequest.Builder(HttpMethod.GET, callback.getCertUrlApi())
                .params(Collections.singletonMap("package", IdentityManager.getApplication().getPackageName()))
                .callback(new HttpCallback.JsonCallback() {
                    @Override
                    public void onResponse(Object response) {
                        // Expects a body object holding a non-empty "url" string; a null response,
                        // a missing body or an empty url is reported, and no download starts.
                        JSONObject body = response == null ? null : ((JSONObject) response).optJSONObject("body");
                        if (body == null || TextUtils.isEmpty(body.optString("url"))) {
                            uploadException("requestCertDownloadUrl: " + response);
                            return;
                        }
                        OaidHelper.setCertDownloadUrl(body.optString("url"));
                        downloadCert(certDownloadListener);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        uploadException("requestCertDownloadUrl: " + code + " " + msg);
                    }
                }).execute();
    }

    private void downloadCert(final CertDownloadListener certDownloadListener) {
        // Reads the static URL field that onResponse set just before this call.
        new HttpRequest.Builder(HttpMethod.GET, certDownloadUrl).callback(new HttpCallback.StringCallback() {
            @Override
            public void onResponse(Object response) {
                File file = new File(certDirectory(), getCertName());
                // Creates the cache cert folder when it does not yet exist, so the
                // FileOutputStream can open the file.
                file.getParentFile().mkdirs();
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // The response is converted to a string and written as UTF-8, overwriting any
                    // earlier copy.
                    out.write(String.valueOf(response).getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    uploadException("downloadCert: " + e);
                    return;
                }
                // The listener runs only after the write finishes; a write failure is reported
                // instead.
                if (certDownloadListener != null) {
                    certDownloadListener.certDownloadSuccess();
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                uploadException("downloadCert: " + code + " " + msg);
            }

            @Override
            public void onAfter() {
            }
        }).execute();
    }
}
