/*
 * Describes a DRM file download for one book chapter, keyed by "DRM" plus the book and chapter
 * ids; for example, book 12 and chapter 3 give "DRM12_3". It sets no task flags and returns no
 * chapter path.
 */
package app.download.node;

import com.torbedor.readFunc.download.node.DownType;

public class DrmDownNode extends DownNode {

    public String bookPath;
    public int chapId;
    public boolean drmEnabled;

    public DrmDownNode(int bookId, int chapId, String bookPath, boolean drmEnabled){
        this.bookId = bookId;
        this.chapId = chapId;
        this.bookPath = bookPath;
        this.drmEnabled = drmEnabled;
        this.downType = DownType.DOWNLOAD_TYPE_DRM_FILE;
    }

    @Override
    public String getKey() {
        return "DRM" + bookId + "_" + chapId;
    }

    @Override
    public String getBookPathName(){
        return bookPath;
    }

    @Override
    public String getChapPathName(){
        return null;
    }

    @Override
    public int getChapId(){
        return chapId;
    }
}
