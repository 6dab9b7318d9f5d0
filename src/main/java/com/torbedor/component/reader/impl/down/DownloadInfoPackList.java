/*
 * Wraps a whole-book download response as a DownloadList. The constructor copies each chapter id
 * and URL pair from the parsed bean into a queue. The batch API URL and maximum chapter id are not
 * taken from the bean, so callers must set them through the setters before reading them.
 */
package com.torbedor.component.reader.impl.down;

import com.torbedor.component.reader.impl.down.bean.PackDownloadBean;

import java.util.ArrayList;
import java.util.List;

import model.DownloadList;

/**
 * 整本下载结果
 *
 */
public class DownloadInfoPackList implements DownloadList {

	private String downloadAPIUrl;
	private int maxChapId;

	/**
	 * 是否已经到头了
	 */
	private boolean end;
	/**
	 * 下载队列
	 */
	private List<ChapDownItem> downloadList;

	/**
	 * Reads result.end and result.downInfo directly, so the bean and its downInfo list must not be
	 * null; an empty downInfo gives an empty queue.
	 */
	public DownloadInfoPackList(PackDownloadBean result) {
		this.end = result.end;
		this.downloadList = new ArrayList<>();
		for (PackDownloadBean.ChapDownloadInfo item : result.downInfo) {
			downloadList.add(new ChapDownItem(item.chapterId, item.url));
		}
	}

	@Override
	public String getBatchDownloadAPIUrl() {
		return downloadAPIUrl;
	}

	@Override
	public List<ChapDownItem> getChapDownList() {
		return downloadList;
	}

	@Override
	public int getMaxChapId() {
		return maxChapId;
	}

	@Override
	public boolean isDownloadListEmpty() {
		// Guards against null as well as an empty queue, so callers can test this before
		// iterating.
		return downloadList == null || downloadList.isEmpty();
	}

	@Override
	public boolean isEnd() {
		return end;
	}

	public void setBatchDownloadAPIUrl(String url) {
		this.downloadAPIUrl = url;
	}

	public void setMaxChapId(int maxChapId) {
		this.maxChapId = maxChapId;
	}

}
