/*
 * Downloads one chapter file to the path given by the node's chapter and reports to observers
 * through TaskMsg messages: finish and error carry code 1, the status update carries code 10.
 * initDownload must run first, because it reads the ChapterDownNode into the fields and sets up
 * the base download with init. start sends the status update and then runs the base start.
 * shouldSkipStart may also launch an epub head download as a separate sub task, and the chapter
 * download goes ahead either way.
 */
package com.torbedor.readFunc.download.task;

import com.torbedor.readFunc.download.queue.QueueType;
import com.torbedor.readFunc.download.task.sub.SubDownTask;
import com.torbedor.readFunc.download.task.sub.SubDownTaskManager;
import com.torbedor.router.api.Router;
import com.torbedor.utils.LOG;

import url.UrlUtils;

import reader.api.ReaderConfigProvider;

import app.book.BookManagerHelper;

import app.download.node.ChapterDownNode;
import app.download.node.DownNode;

import app.runtime.FileUtils;

public class DownChapTask extends AbsTask {

	private int          chapId;
	private String       chapTitle;
	private int          bookId;
	private boolean      downloadHead;
	private boolean      headScheduled;

	public DownChapTask(DownNode node) {
		super(node);
	}

	@Override
	protected boolean shouldSkipStart() {
        boolean isNeedDownloadHead= downNode.isDownloadHead();

		// The head is fetched by a sub task run through SubDownTaskManager with subTaskListener.
		// Returning false afterwards lets the main chapter download start whether or not a head
		// was scheduled.
		if (isNeedDownloadHead) {
			this.headScheduled = true;

            // The head URL is the configured epub head base URL with bookId appended, then passed
            // through appendURLParam.
            String headUrl = UrlUtils.appendURLParam(((ReaderConfigProvider) Router.getInstance().getProvider("/func/IDownEnvProviderImpl"))
                    .getEpubHeadDownloadUrl() + bookId);

            String epubHeadPath = downNode.getBookPathName();
            // flag 2: epub head download
            SubDownTask subTask = new SubDownTask(2, downNode, bookId, epubHeadPath,headUrl);

            SubDownTaskManager.getInstance().startTask(subTask,subTaskListener);
        }
		return false;
	}

	@Override
	public void cancel() {
		super.cancel();


        LOG.e(new Exception("Download chap fail by cancel"));

	}

	@Override
	public QueueType getDefaultQueueType() {
		return QueueType.NORMAL_CHAP;
	}

	@Override
	public void initDownload() {

		ChapterDownNode chapNode = downNode.getNodeChapter();

		this.bookId = chapNode.bookId;
		this.chapId = chapNode.chapId;
		this.chapTitle = chapNode.bookPath;
		downloadHead = chapNode.isDownloadHead();
		String chapPath = chapNode.chapPath;

		// The fields and chapPath must be set before this call, since init takes the chapter URL
		// and path before the base initDownload runs.
		init(chapNode.url, chapPath, 0, true);
		super.initDownload();
		int chapIndex = downNode.getChapId();
		// When the node's chapId is nonzero, any existing file at chapPath is deleted so the
		// chapter is written afresh; with chapId 0 the file is kept.
		if (chapIndex != 0) {
			FileUtils.delete(chapPath);
		}
	}

	@Override
	protected void cancelSubTasks() {
		LOG.E("Download", "onMainTaskCancel");
		super.cancelSubTasks();
	}

	@Override
	public void onError(Exception ex) {
		sendError(ex);
	}

	@Override
	public void onFinish() {
		sendFinish();
	}

	private void sendError(Exception ex) {
		TaskMsg msg = new TaskMsg(TaskMsg.MsgType.DOWN_ERR, 1);
		msg.setData(ex);
		notifyObserver(msg, this.downNode);
	}

	private void sendFinish() {
		// Bit 1 in doneFlags marks a finished chapter download, while pack tasks set 0x10.
		downNode.doneFlags |= 1;
		notifyObserver(new TaskMsg(TaskMsg.MsgType.DOWN_FINISH, 1), this.downNode);
	}

	private void sendStatusUpdate() {
		notifyObserver(new TaskMsg(TaskMsg.MsgType.DOWN_STATUS_UPDATE, 10), this.downNode);
	}

	@Override
	public void save() {
		BookManagerHelper.checkProvider(Router.getInstance().getProvider("/func/BookManagerProviderImpl"));
	}

	@Override
	public void setURL(String url) {
		// The node keeps the raw URL, and only the base download gets the copy with parameters
		// appended.
		this.downNode.url = url;
		super.setURL(UrlUtils.appendURLParam(url));
	}

	@Override
	public void start() {
		sendStatusUpdate();
		super.start();

	}

}
