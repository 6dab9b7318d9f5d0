/*
 * Holds server endpoints as public static strings, each built by appending a fixed path and query
 * prefix to baseUrl; init rebuilds all of them from a new base. The upper-case aliases copy other
 * fields and are re-derived in init from the already rebuilt values. Fields ending in book_id=,
 * bid= or book_ids= expect the caller to append the id.
 */
package reader.book;

public class ServerUrls {
    /**
     * Field initialisers run in textual order, so each URL below captures this default base when
     * the class loads. Assigning baseUrl alone does not change them; only init does.
     */
    public static String baseUrl = "https://reader-test.example";
    public static String bookPreDownloadUrl = baseUrl + "/download/download/book_pre_url?download_type=20&epub_version=2&book_id=";
    public static String bookPubDownloadUrl = baseUrl + "/download/download/book_pub_url?download_type=18&epub_version=2&book_id=";
    public static String headDownloadUrl = baseUrl + "/download/download/head?download_type=3&epub_version=2&book_id=";
    public static String chapterListVersionUrl = baseUrl + "/bookstore/book/chapter/list_version";
    public static String chapterAuthUrl = baseUrl + "/taiji_drm/book/getChapterAuth";
    public static String batchDownloadChapterUrl = baseUrl + "/zybook/u/p/zybook3/u/p/api.php?Act=batchDownloadChapteres&bid=";
    public static String billingTemplateUrl = baseUrl + "/trade/billing/template";
    public static String timeStampUrl = baseUrl + "/taiji_drm/time/getTimeStamp";
    public static String basicInfoUrl = baseUrl + "/bookstore/book/basic_info?book_ids=";
    public static String userDateInfoUrl = baseUrl + "/reading/duration/user_date_info";
    public static String readingReportUrl = baseUrl + "/reading/duration/report";
    public static String userTotalInfoUrl = baseUrl + "/reading/duration/user_total_info";
    public static String BASE_URL = baseUrl;
    public static String BASIC_INFO = basicInfoUrl;
    public static String URL_CHAP_LIST_NEW = baseUrl + "/bookstore/book/chapter/list_new";
    public static String URL_CHAP_FEE_PREVIEW = billingTemplateUrl;
    public static String URL_DRM_TIMESTAMP = timeStampUrl;
    public static String URL_DRM_CHAP_TOKEN = chapterAuthUrl;

    /**
     * Must run before any caller keeps a URL string, because strings read earlier keep the old
     * base. The base is joined as-is: one ending in '/' gives a doubled slash, and null gives text
     * starting with "null".
     */
    public static void init(String baseUrlStr) {
        ServerUrls.baseUrl = baseUrlStr;
        bookPreDownloadUrl = baseUrl + "/download/download/book_pre_url?download_type=20&epub_version=2&book_id=";
        bookPubDownloadUrl = baseUrl + "/download/download/book_pub_url?download_type=18&epub_version=2&book_id=";
        headDownloadUrl = baseUrl + "/download/download/head?download_type=3&epub_version=2&book_id=";
        chapterListVersionUrl = baseUrl + "/bookstore/book/chapter/list_version";
        chapterAuthUrl = baseUrl + "/taiji_drm/book/getChapterAuth";
        batchDownloadChapterUrl = baseUrl + "/zybook/u/p/zybook3/u/p/api.php?Act=batchDownloadChapteres&bid=";
        billingTemplateUrl = baseUrl + "/trade/billing/template";
        timeStampUrl = baseUrl + "/taiji_drm/time/getTimeStamp";
        basicInfoUrl = baseUrl + "/bookstore/book/basic_info?book_ids=";
        userDateInfoUrl = baseUrl + "/reading/duration/user_date_info";
        readingReportUrl = baseUrl + "/reading/duration/report";
        userTotalInfoUrl = baseUrl + "/reading/duration/user_total_info";
        // These aliases are assigned after their sources so they copy the new values; moving them
        // above the sources would copy the old URLs.
        BASE_URL = baseUrl;
        BASIC_INFO = basicInfoUrl;
        URL_CHAP_LIST_NEW = baseUrl + "/bookstore/book/chapter/list_new";
        URL_CHAP_FEE_PREVIEW = billingTemplateUrl;
        URL_DRM_TIMESTAMP = timeStampUrl;
        URL_DRM_CHAP_TOKEN = chapterAuthUrl;
    }
}
