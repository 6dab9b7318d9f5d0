/*
 * Builds an authorisation result from a raw map. The constructor picks out three known keys, then
 * parses result as a query string through UrlUtil and takes three codes from it, removing
 * surrounding double quotes if asked. With a null map, every field stays null.
 */
package authdata;

import android.text.TextUtils;

import java.util.Map;

/**
 * Alipay's authorisation result: resultStatus, result and memo, where result is a query string
 * holding result_code, auth_code and alipay_open_id.
 */
public class AlipayAuthResult {
    private String resultStatus;
    private String result;
    private String memo;
    private String resultCode;
    private String authCode;
    private String alipayOpenId;

    public AlipayAuthResult(Map<String, String> rawResult, boolean removeBrackets) {
        if (rawResult == null) {
            return;
        }
        // Keys other than the three are ignored.
        for (Map.Entry<String, String> entry : rawResult.entrySet()) {
            if (TextUtils.equals(entry.getKey(), "resultStatus")) {
                resultStatus = entry.getValue();
            } else if (TextUtils.equals(entry.getKey(), "result")) {
                result = entry.getValue();
            } else if (TextUtils.equals(entry.getKey(), "memo")) {
                memo = entry.getValue();
            }
        }
        // A null or empty result gives an empty map, so the three codes stay null.
        Map<String, String> params = getUrlParams(result);
        resultCode = value(params.get("result_code"), removeBrackets);
        authCode = value(params.get("auth_code"), removeBrackets);
        alipayOpenId = value(params.get("alipay_open_id"), removeBrackets);
    }

    private static String value(String v, boolean removeBrackets) {
        // With removeBrackets, "\"abc\"" becomes "abc". A lone quote starts and ends with a quote
        // but has length 1, so the length check stops substring(1, 0) from throwing.
        if (v != null && removeBrackets && v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
            return v.substring(1, v.length() - 1);
        }
        return v;
    }

    /** The key=value pairs of a query string; see {@link UrlUtil#getUrlParams}. */
    public static Map<String, String> getUrlParams(String query) {
        return UrlUtil.getUrlParams(query);
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }

    public String getMemo() {
        return memo;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getAlipayOpenId() {
        return alipayOpenId;
    }
}
