/*
 * Extends the chapter download for EPUB books. It replaces the chapter path with the serialized
 * EPUB path and adds flags for public resources and the DRM token depending on which files already
 * exist. Setters can later drop the chapter body or DRM parts, and useBookKey switches the key to
 * the book path.
 */
package app.download.node;

import androidx.annotation.NonNull;

import com.torbedor.readFunc.download.node.DownType;

import java.io.File;
import java.util.HashMap;

import epub.EpubPathUtil;
import app.runtime.FileUtils;

public class EpubChapterDownNode extends ChapterDownNode {

    public boolean useBookKey;

    /**
     *
     * @param bookId int
     * @param chapId int
     * @param bookPath String
     * @param url String
     * @param extras HashMap
     */
    public EpubChapterDownNode(int bookId, int chapId, String bookPath, String url, HashMap<String, Object> extras){
        super(bookId, chapId, bookPath, url, extras);
        chapPath = EpubPathUtil.getSerializedEpubChapPathName(bookId, chapId);
        downType = DownType.DOWNLOAD_TYPE_EPUB_CHAP;
        // Bits 1 and 2 repeat the parent's choice. Bit 128 is added when the resource folder is
        // missing or empty, and bit 4 when the DRM expand file is missing.
        taskFlags |= 1;
        taskFlags |= (isNeedDownloadHead(bookPath) ? 2 : 0);
        taskFlags |= (isNeedDownloadPubRes() ? 128 : 0);
        taskFlags |= (isNeedDownloadDRMToken() ? 4 : 0);
    }

    @Override
    public String getKey() {
        return useBookKey ? bookPath : chapPath;
    }

    public boolean isNeedDownloadChapList(){
        return !FileUtils.isExist(EpubPathUtil.getChapListPathName(bookId));
    }

    public boolean isNeedDownloadPubRes(){
        File pubResDir = new File(EpubPathUtil.getSerializedEpubBookResDir(bookId));
        if(pubResDir.isDirectory() && pubResDir.exists()) {
            String resList[] = pubResDir.list();
            // A null listing, from a failed read, counts as needing the download.
            return resList == null || resList.length == 0;
        }
        else {
            return true;
        }
    }

    public boolean isNeedDownloadDRMToken(){
        return !FileUtils.isExist(EpubPathUtil.getSerializedEpubDrmExpandPath(bookId, chapId));
    }

    public void setDownHeadOnly(boolean onlyHead){
        if(onlyHead){
            // -2 clears only bit 1, and -5 in setSkipDownDRM clears only bit 4, leaving every
            // other bit.
            taskFlags &= -2;
        }else{
            taskFlags |= 1;
        }
    }

    public void setSkipDownDRM(boolean skip){
        if(skip){
            taskFlags &= -5;
        }else{
            // Turning skip off restores bit 4 only if the token file is still missing.
            if(isNeedDownloadDRMToken()){
                taskFlags |= 0x4;
            }
        }
    }

    @NonNull
    @Override
    public ChapterDownNode clone() throws CloneNotSupportedException{
        EpubChapterDownNode downNode = new EpubChapterDownNode(bookId, chapId, bookPath, url, extras);
        // The constructor does not set useBookKey, so it is copied here to keep the same key.
        downNode.useBookKey = useBookKey;
        downNode.mergeNode(this);
        return downNode;
    }
}
