/*
 * Downloads a zip pack of chapters and, once the download finishes, unpacks each entry into the
 * chapter file for its book and chapter. While unpacking it records the lowest and highest 0-based
 * chapter index and whether an "end" entry marked the last pack. Callers read these through the
 * getters after the finish message. shouldSkipStart can first run an epub head sub task flagged to
 * run before the main task. Finish (doneFlags 0x10) and error are both reported with code 16.
 */
package com.torbedor.readFunc.download.task;

import com.torbedor.readFunc.download.queue.QueueType;
import com.torbedor.readFunc.download.task.sub.SubDownTask;
import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import epub.EpubPathUtil;

import reader.api.ReaderConfigProvider;

import url.UrlUtils;

import app.download.node.ChapPackDownNode;
import app.download.node.DownNode;

public class DownPackTask extends AbsTask {

    public static final int BUF_SIZE = 8192;

    private String        unzipDir        = null;

    protected int bookId=0;
    /**
     * -1 means no chapter has been recorded yet; the first unpacked or completed chapter seeds
     * both ends.
     */
    protected int startChapId=-1;
    protected int endChapId=-1;
    protected boolean packDownEnd=false;

	public DownPackTask(DownNode task) {
		super(task);
        bookId=task.bookId;
	}
    /**
     * Unlike the single-argument constructor, this one also calls init with the pack URL and save
     * path.
     */
    public DownPackTask(DownNode task, String url, String savePath, String unZipDir) {
        super(task);
        this.bookId=task.bookId;

        unzipDir = unZipDir;
        init(url, savePath, 0, true);
    }

	@Override
	protected boolean shouldSkipStart() {

        if(downNode.isDownloadHead()) {
            // The head URL is the configured epub head base URL plus the node's bookId, with
            // parameters then appended.
            String headUrl = ((ReaderConfigProvider) Router.getInstance().getProvider("/func/IDownEnvProviderImpl"))
                    .getEpubHeadDownloadUrl() + downNode.bookId;
            headUrl= UrlUtils.appendURLParam(headUrl);

            // The node must be a ChapPackDownNode to supply the full book path.
            String epubHeadPath = ((ChapPackDownNode) downNode).getBookFullPath();
            SubDownTask subTask = new SubDownTask(2, downNode, bookId, epubHeadPath,
                    headUrl);
            // Only this branch returns true, and it is the one where the head sub task is marked
            // to run before the main task.
            subTask.setRunBeforeMainTask(true);
            startSubDownTask(subTask);
            return true;
        }
		return false;
	}
	
	@Override
	public QueueType getDefaultQueueType() {
		return QueueType.PACK_CHAP;
	}


    private boolean unzipFile(String orgFile, String outDir){
        boolean unzipSuccess = true;
        FileOutputStream dest = null;
        int count;
        byte[] buf = new byte[BUF_SIZE];
        FileInputStream fis = null;
        ZipInputStream zis = null;
        try {
            File file = new File(orgFile);
            fis = new FileInputStream(file);
            zis = new ZipInputStream(fis);
            ZipEntry entry = null;
            boolean hasValue=false;
            // The loop stops after the first entry that fails to write.
            while (unzipSuccess && ((entry = zis.getNextEntry()) != null)) {
                String zipName = entry.getName();

                // an entry named "end" marks the last pack
                if(zipName.equalsIgnoreCase("end")){
                    packDownEnd =true;
                    continue;
                }
                // The separator is added once, and later entries then see the path ending in "/".
                if(!outDir.endsWith("/")){
                    outDir+=File.separator;
                }
                File chapPathTmp = null;


                // entry names look like "<bookId>_<chapter>.cap"
                String[] split = zipName.split("_");
                // bookId is overwritten from each entry name. For "12_7.cap" this gives bookId 12
                // and chapId 6. A name without "_" or ".cap", or with non-numeric parts, throws;
                // the outer catch then makes the whole unzip fail.
                bookId=Integer.parseInt(split[0]);
                int chapId;

                String chapFile = split[1];
                chapId =Integer.parseInt(chapFile.substring(0,chapFile.indexOf(".cap")))-1;
                // The first entry sets both ends; each later one only moves the minimum or
                // maximum.
                if(startChapId==-1){
                    startChapId=endChapId=chapId;
                }

                endChapId= chapId>endChapId?chapId:endChapId ;
                startChapId = chapId<startChapId?chapId:startChapId;
                String chapPath =EpubPathUtil.getChapPathName(bookId,chapId);
                LOG.I("LOG","UNZIP chapPathTmp:"+chapPath+" isPackDownLoadEnd:"+packDownEnd);
                try {
                    dest = null;
                    chapPathTmp = new File(chapPath);
                    if(!entry.isDirectory()) {
                        if (!chapPathTmp.exists()) {
                            chapPathTmp.getParentFile().mkdirs();
                            chapPathTmp.createNewFile();
                        }
                        // This copies the rest of the current entry into the chapter file,
                        // overwriting any earlier content.
                        dest = new FileOutputStream(chapPathTmp);
                        while ((count = zis.read(buf, 0, BUF_SIZE)) != -1) {
                            dest.write(buf, 0, count);
                        }
                        dest.close();
                    }else{
                        if(!chapPathTmp.exists()){
                            if(!chapPathTmp.mkdirs()){
                                LOG.E("LOG","unzipFile mkDirs Fail");
                            }
                        }
                    }
                    hasValue=true;
                } catch (IOException ex) {
                    ex.printStackTrace();
                    if (dest != null) {
                        try {
                            dest.close();
                        } catch (IOException ignored) {
                        }
                    }
                    if (null != chapPathTmp && chapPathTmp.exists()) {
                        chapPathTmp.delete();
                    }
                    unzipSuccess = false;
                }
            }
            zis.close();
            fis.close();
            // An archive with no chapter entries, such as one holding only "end", counts as a
            // failure.
            if(!hasValue){
                unzipSuccess=false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            unzipSuccess = false;
        } finally {
            try {
                if (zis != null) {
                    zis.close();
                }
            } catch (IOException ignored) {
            }
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ignored) {
            }
        }
        return unzipSuccess;
    }

	
	@Override
	protected void onError(Exception ex) {
		super.onError(ex);
        sendError(ex);
	}

	@Override
	protected void onFinish() {


        // Unpacking happens before super.onFinish, so its result decides whether observers get
        // finish or error.
        boolean success =unzipFile(mDownloadInfo.filePathName, unzipDir);

        super.onFinish();
        if (success) {
            sendFinish();
        } else {
            sendError(new Exception("Unzip failed"));
        }
    }


    private void sendFinish() {
        downNode.doneFlags |= 0x10;
        notifyObserver(new TaskMsg(TaskMsg.MsgType.DOWN_FINISH, 16), downNode);

    }
    private void sendError(Exception ex) {
        // The exception is not attached to the message; observers get only the error type and code
        // 16.
        notifyObserver(new TaskMsg(TaskMsg.MsgType.DOWN_ERR, 16), this.downNode);
    }

    public int getBookId() {
        return bookId;
    }

    public int getStartChapId() {
        return startChapId;
    }

    public boolean isPackDownEnd() {
        return packDownEnd;
    }


    public int getEndChapId() {
        return endChapId;
    }
}
