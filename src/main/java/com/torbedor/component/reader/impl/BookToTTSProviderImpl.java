/*
 * Supplies book properties and TTS-ready book readers for the component registered at this router
 * path. createTTSBook opens the file through BookUtil, then copies the opened book's item, its
 * online-read flag and its open position into a new BookReader, with the format set from the file
 * extension. getBookProperty first asks a LayoutCore for its property and, if it gets none, wraps
 * the core's BookInfo instead.
 */
package com.torbedor.component.reader.impl;

import com.torbedor.component.reader.books.BookUtil;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.component.reader.engine.book.AbsBook;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.router.annotation.Module;
import com.torbedor.router.annotation.Provider;

import bookservice.BookPropertyFactory;

import reader.book.BookProperties;
import reader.book.BookReader;

import app.runtime.FileUtils;

@Module("read_component")
@Provider(path = "/reader/BookToTTSProviderImpl")
public class BookToTTSProviderImpl implements BookPropertyFactory {
    @Override
    public BookProperties createBookProperty(String filepath) {
        return LayoutCore.getFileBookProperty(filepath);
    }

    @Override
    public BookReader createTTSBook(String filepath) {
        AbsBook createBook = BookUtil.createBook(filepath);
        // The format comes from the path's extension, not from anything the opened book reports.
        String format = FileUtils.getExt(filepath);
        BookReader book = new BookReader();
        book.book = createBook.getBookItem();
        book.format = format;
        book.openByOnlineRead = createBook.mOpenByOnlineRead;
        // The reader gets the open position of the freshly opened book, so the TTS reader starts
        // from that same place.
        book.setOpenBookPosition(createBook.getOpenBookPosition());
        return book;
    }

    @Override
    public BookProperties getBookProperty(core core) {
        BookProperties bookProperty = null;
        // Only a LayoutCore can supply a ready-made property; any other core type goes straight to
        // the BookInfo path below.
        if (core instanceof LayoutCore) {
            bookProperty = ((LayoutCore) core).getBookProperty();
        }
        // This also catches a LayoutCore whose getBookProperty returned null, so both sources are
        // tried before giving up.
        if (bookProperty == null) {
            BookInfo bookInfo = core.getBookInfo();
            if (bookInfo != null) {
                bookProperty = new BookProperties(bookInfo);
            }
        }
        // The result is null when the core yields neither a property nor BookInfo, so callers must
        // handle null.
        return bookProperty;
    }
}
