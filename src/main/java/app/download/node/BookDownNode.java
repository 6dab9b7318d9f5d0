/*
 * Describes a whole-book download task keyed by its book path, with two constructors that set
 * different task flag bits and record whether a chapter path was given. Both constructors add bit
 * 4 when the extras request DRM authorization for a book version of 2 or more. They keep the
 * caller's extras map only when it is non-null; otherwise the empty map from DownNode stays.
 */
package app.download.node;

import com.torbedor.readFunc.download.node.DownType;

import java.util.HashMap;

public class BookDownNode extends DownNode {
    public int chapId;
    public String bookPath;
    public String chapPath;
    public boolean hasChapPath;

    @Override
    public String getKey() {
        return bookPath;
    }

    @Override
    public boolean isBookDownload() {
        return true;
    }

    @Override
    public int getChapId() {
        // The chapter reported here comes from the "openChapterId" extra, not from the chapId
        // field; a missing key or a non-Integer value yields 0.
        if (extras.containsKey("openChapterId")) {
            Object chapIdObj = extras.get("openChapterId");
            if (chapIdObj != null && chapIdObj instanceof Integer) {
                return ((Integer) chapIdObj).intValue();
            }
        }
        return 0;
    }

    /**
     *
     * @param bookId int
     * @param bookPath String
     * @param url String
     * @param openChapterId int
     * @param extras HashMap
     */
    public BookDownNode(int bookId, String bookPath, String url, int openChapterId, HashMap<String, Object> extras) {
        this.bookId = bookId;
        this.downType = DownType.DOWNLOAD_TYPE_EBK3_FILE;
        this.taskFlags |= 8;
        this.taskFlags |= (hasDrmAuth(extras) ? 4 : 0);
        this.bookPath = bookPath;
        this.url = url;
        chapId = openChapterId;
        if(extras != null) {
            this.extras = extras;
        }
        hasChapPath = false;
    }

    /**
     *
     * @param bookId int
     * @param bookPath String
     * @param chapPath String
     * @param url String
     * @param extras HashMap
     */
    public BookDownNode(int bookId, String bookPath, String chapPath, String url, HashMap<String, Object> extras) {
        this.bookId = bookId;
        this.downType = DownType.DOWNLOAD_TYPE_EBK3_FILE;
        // The value 3 sets bits 1 and 2, and isDownloadHead reports bit 2 as a head download; the
        // other constructor sets bit 8 instead.
        this.taskFlags |= 3;
        this.taskFlags |= (hasDrmAuth(extras) ? 4 : 0);
        this.bookPath = bookPath;
        this.chapPath = chapPath;
        this.url = url;
        if(extras != null) {
            this.extras = extras;
        }
        hasChapPath = true;
    }

    private boolean hasDrmAuth(HashMap args){
        if(args == null){
            return false;
        }
        boolean hasDrmKey = args.containsKey("getDRMAuth");
        boolean hasBookVerKey = args.containsKey("bookVersion");
        if(!hasDrmKey || !hasBookVerKey){
            return false;
        }

        // Both keys must be present. A null value makes the unboxing throw NullPointerException,
        // and a value of another type throws ClassCastException. Example: getDRMAuth true with
        // bookVersion 1 gives false.
        boolean getDrmAuth = (Boolean)args.get("getDRMAuth");
        int bookVer = (Integer)args.get("bookVersion");
        return getDrmAuth && (bookVer >= 2);
    }

    @Override
    public String getBookPathName(){
        return bookPath;
    }

    @Override
    public String getChapPathName(){
        return chapPath;
    }
}
