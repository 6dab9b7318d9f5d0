/*
 * A public-resource download node for a whole book, keyed as PUBRES plus the book id and stored at
 * the serialized EPUB path for that id. The constructor sets bit 128 in both taskFlags and
 * doneFlags; doneFlags is assigned, so any bits it held before are replaced.
 */
package app.download.node;

import com.torbedor.readFunc.download.node.DownType;

import epub.EpubPathUtil;

/**
 * 公版资源下载节点，由 DownloadHelper 按 doneFlags 128 分派
 */
public class PubResNode extends DownNode {

    public PubResNode(int bookId) {
        this.bookId = bookId;
        this.downType = DownType.DOWNLOAD_TYPE_EPUB_FILE;
        this.taskFlags |= 128;
        this.doneFlags = 128;
    }

    @Override
    public String getKey() {
        return "PUBRES" + bookId;
    }

    @Override
    public String getBookPathName() {
        return EpubPathUtil.getSerializedEpubBookPathName(bookId);
    }

    @Override
    public String getChapPathName() {
        return null;
    }
}
