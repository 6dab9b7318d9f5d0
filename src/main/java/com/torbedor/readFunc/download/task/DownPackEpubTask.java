/*
 * Downloads an epub pack as sub tasks, one chapter at a time. For each listed chapter not yet on
 * disk it builds a chapter sub task (flag 1) and a DRM sub task (flag 4), optionally preceded by a
 * head sub task (flag 2). start calls only shouldSkipStart, which either builds the chained
 * batches in addSubTasks, runs the head alone, or reports an error. onSubTaskSuccess ORs each
 * finished flag into chapFlags; when a chapter has both bits it leaves the map, widens the
 * inherited startChapId/endChapId range and sends progress. The pack finishes when the map
 * empties.
 */
package com.torbedor.readFunc.download.task;

import com.torbedor.readFunc.download.task.sub.AbsSubDownTask;
import com.torbedor.readFunc.download.task.sub.DownloadTask;
import com.torbedor.readFunc.download.task.sub.SubDownTask;
import com.torbedor.readFunc.download.task.sub.SubDownTaskDrm;
import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;

import java.util.HashMap;

import reader.api.ReaderConfigProvider;

import model.DownloadList;

import app.download.PackDownloadManager;

import app.download.node.DownNode;
import app.download.node.DownPackTaskInfo;

import app.runtime.FileUtils;

import epub.EpubPathUtil;

public class DownPackEpubTask extends DownPackTask {

    /**
     * Maps a 0-based chapter index to the OR of the sub task flags finished so far. It holds only
     * chapters queued in the current addSubTasks run and is changed under synchronized(this) in
     * onSubTaskSuccess.
     */
    private HashMap                                  chapFlags        = new HashMap();
    // a chapter is done once both its chapter (1) and DRM (4) sub tasks have finished
    private int                                      requiredFlags    = 5;
    /**
     * The number of chapters queued for download; zero means every listed chapter was already on
     * disk.
     */
    private int                                      subTaskCount     = 0;
    private DownloadList downloadList;

    public DownPackEpubTask(DownNode node) {
        super(node);
        // The node must be a DownPackTaskInfo, since its download list is taken through a cast.
        downloadList =((DownPackTaskInfo)node).getDownloadList();
    }



    @Override
    protected boolean shouldSkipStart() {
        // The head task is only built here; whether and how it starts depends on the download list
        // below.
        SubDownTask headTask = null;
        if (this.downNode.isDownloadHead()) {
            String headUrl = ((ReaderConfigProvider) Router.getInstance().getProvider("/func/IDownEnvProviderImpl"))
                    .getEpubHeadDownloadUrl() + bookId;
            String epubHeadPath = downNode.getBookPathName();
            headTask = new SubDownTask(2, downNode, bookId, epubHeadPath,
                    headUrl);
        }
        // There are three cases: a non-empty list chains the head in front of the chapter batches,
        // no list but a head runs the head alone, and neither sends an error with code 16.
        if (downloadList != null && !downloadList.isDownloadListEmpty()) {
            addSubTasks(headTask);

        } else if (headTask != null) {
            startSubDownTask(headTask);
        }else{
            sendError();
        }

        return false;
    }
    /**
     * This replaces the base start, so all work runs through the sub tasks set up in
     * shouldSkipStart rather than a download of this task's own URL.
     */
    @Override
    public void start() {
        shouldSkipStart();
    }

    private void addSubTasks(DownloadTask headTask) {
        // next is the leader of the current batch, and entry is the last link of the chain,
        // starting at the head task.
        AbsSubDownTask next = null;
        DownloadTask entry = headTask;
        int chapIndex;
        chapFlags.clear();
        int packCount =PackDownloadManager.defaultPackCount;
        // Forcing packCount to at least 1 keeps the modulo below from dividing by zero.
        if(packCount<=0){
            packCount=1;
        }
        int index = 0;
        for (DownloadList.ChapDownItem epub : downloadList.getChapDownList()) {
            // chapNo is 1-based and the paths and flags use 0-based indexes, so chapNo 3 becomes
            // index 2.
            chapIndex = epub.chapNo - 1;
            String chapPathName = EpubPathUtil.getSerializedEpubChapPathName(bookId,chapIndex);
            if(!FileUtils.isExist(chapPathName)) {
                SubDownTask chapTask = new SubDownTask(1, downNode, bookId, chapPathName,
                        epub.url);
                SubDownTaskDrm drmTask = new SubDownTaskDrm(4, bookId, chapIndex, false, false);
                chapTask.setChapIndex(chapIndex);
                // every packCount chapters start a new main sub task; the rest run in parallel with it
                if (index % packCount == 0) {
                    chapTask.setSubMainTask(true);

                    chapTask.addParallelSubDownTask(drmTask);

                    // With packCount 3 and five missing chapters, queue positions 0 and 3 become
                    // leaders, chained as head, leader one, leader two via nextTaskListener. The
                    // other chapters and every DRM task run in parallel with their leader.
                    if (entry != null) {
                        entry.addNextSubDownTask(chapTask, this.nextTaskListener);
                    }
                    entry = chapTask;
                    next = chapTask;
                } else {
                    // next is set by now, because queue position 0 always takes the leader branch.
                    next.addParallelSubDownTask(chapTask);
                    next.addParallelSubDownTask(drmTask);
                }


                subTaskCount += 1;
                // Registering the chapter with 0 makes onSubTaskSuccess track it; chapters left
                // out of the map are ignored there.
                chapFlags.put(chapIndex, 0);
                index += 1;

                // Without a head, the first batch leader becomes the start of the chain.
                if (headTask == null) {
                    headTask = next;
                }
            }else{
                // A chapter already on disk only widens the range; it gets no sub task and no
                // entry in chapFlags.
                updateChapRange(chapIndex);
                LOG.E("Download", "SubTask:" + chapIndex + ",file exist");
            }
        }
        // When nothing needs downloading, the pack finishes at once (after its head, if one is
        // needed) and the end state comes from the list.
        if (subTaskCount >= 1) {
            // headTask is either the head or the first leader, and the chain follows from it.
            startSubDownTask(headTask);
        } else if (headTask != null) {
            packDownEnd =downloadList.isEnd();
            startSubDownTask(headTask);
        } else {
            packDownEnd =downloadList.isEnd();
            sendFinish();

        }
    }

    @Override
    protected void onSubTaskSuccess(DownloadTask task) {
        boolean finish;
        boolean chapDone;
        int chapIndex;
        int downFlag = task.getDownloadFlag();
        switch (downFlag) {
            case 4:
            case 1: {
                chapIndex = task.getChapIndex();
                // Sub tasks with a negative chapter index are not counted.
                if (chapIndex >= 0) {
                    synchronized (this) {
                        chapDone = false;
                        finish = false;


                        Object value = chapFlags.get(chapIndex);
                        // A missing entry means the chapter is not pending, so a repeated success
                        // report cannot finish it twice.
                        if (value != null) {
                            int flag = ((Integer) value).intValue();
                            flag |= downFlag;
                            chapFlags.put(chapIndex, flag);
                            // For example, DRM first gives 4, and the chapter then gives 4|1 = 5,
                            // which matches requiredFlags and completes the chapter.
                            if ((flag & requiredFlags) == requiredFlags) {
                                chapFlags.remove(chapIndex);
                                chapDone = true;
                                if (chapFlags.isEmpty()) {
                                    finish = true;
                                } else {
                                    finish = false;
                                }
                            }
                        }
                    }
                    // Notifications are sent after leaving the lock.
                    if (chapDone) {
                        updateChapRange(chapIndex);
                        sendChapProgress(chapIndex);
                        if (finish) {
                            packDownEnd = downloadList.isEnd();
                            sendFinish();
                        }

                    }
                }
                break;
            }
            case 2: {
                // A finished head is reported as a status update with code 7.
                sendStatusUpdate();
                // With every listed chapter already on disk, the pack finishes once its head is in.
                if (subTaskCount == 0 && downloadList != null && !downloadList.isDownloadListEmpty()) {
                    sendFinish();
                }
                break;
            }
        }

    }

    /**
     * This is synchronized because it is called from sub task callbacks. -1 means no chapter has
     * been seen yet; indexes 5 and then 2 give start 2 and end 5.
     */
    private synchronized void updateChapRange(int chapIndex) {
        if (startChapId == -1) {
            endChapId = chapIndex;
            startChapId = chapIndex;
        } else {
            endChapId = chapIndex > endChapId ? chapIndex : endChapId;
            startChapId = chapIndex < startChapId ? chapIndex : startChapId;
        }
    }

    private void sendError() {
        notifyObserver(new TaskMsg(TaskMsg.MsgType.DOWN_ERR, 16),
                this.downNode);
    }
    private void sendFinish() {
        // 0x10 in doneFlags and code 16 mark the whole pack as finished.
        downNode.doneFlags |= 0x10;
        notifyObserver(new TaskMsg(TaskMsg.MsgType.DOWN_FINISH, 16),
                this.downNode);
    }

    private void sendChapProgress(int progress) {
        // This sets the chapter-done bit 1, and the message data is the finished chapter index
        // rather than a percentage.
        downNode.doneFlags |= 1;

        TaskMsg msg =new TaskMsg(TaskMsg.MsgType.DOWN_STATUS_UPDATE, 1);
        msg.setData(progress);
        notifyObserver(msg,this.downNode);

    }

    private void sendStatusUpdate() {
        notifyObserver(new TaskMsg(TaskMsg.MsgType.DOWN_STATUS_UPDATE, 7),
                this.downNode);
    }

}
