/*
 * Plain-text book type that opens like Book_TEXT but at the last saved read position in mBookItem,
 * and reports 1 as its default book type.
 */
package com.torbedor.component.reader.books;

import reader.book.BookProperties;

import epub.EpubPathUtil;

public class Book_TXT extends Book_TEXT {
	public Book_TXT(String path) {
		super(path);
	}

	@Override
	public boolean openPosition(){
		if (mCore == null)
			return false;
		// The properties stay in a local here, so mProperty is left as it was.
		BookProperties bookProperty = getBookProperty();
		if (bookProperty != null) {
			mBookItem.mAuthor = bookProperty.getBookAuthor();
			mBookItem.mName = bookProperty.getBookName();
			mBookItem.mBookID = bookProperty.getBookId();
			mBookItem.mType = bookProperty.getBookType();
			mBookItemProvider.updateBook(mBookItem);
		}
		mCore.insertCover(1, EpubPathUtil.getCoverDir() + "copyright.xhtml");
		mCore.insertCover(2, EpubPathUtil.getCoverDir() + "copyright.xhtml");
		initHighlightTable();

		return mCore.openPosition(mBookItem.mReadPosition, mOpenByOnlineRead);
	}

	@Override
	public int getDefaultBookType() {
		return 1;
	}
}
