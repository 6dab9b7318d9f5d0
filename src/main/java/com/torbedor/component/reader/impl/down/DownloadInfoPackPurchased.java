/*
 * Carries whole-book download parameters as public fields; the getters expose the book id, the
 * maximum chapter id, and the batch download API as the download URL.
 */
package com.torbedor.component.reader.impl.down;

import download.DownloadInfo;

/**
 * 整本下载信息
 */
public class DownloadInfoPackPurchased extends DownloadInfo {

	/**
	 * 书籍 id
	 */
	public int bookId;
	public int type;
	/**
	 * 批量下载 api URL
	 */
	public String batchDownAPI;
	/**
	 * 最大章节 id
	 */
	public int maxChapId;

	@Override
	public int getBookId() {
		return bookId;
	}

	@Override
	public String getDownloadUrl() {
		return batchDownAPI;
	}

	@Override
	public int getMaxChapId() {
		return maxChapId;
	}

}
