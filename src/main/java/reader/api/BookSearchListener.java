/*
 * Callback interface with two ways to report a found book: findBook identifies it by book id, and
 * findChapBook by a chapter path name.
 */
package reader.api;

import java.util.HashMap;

/**
 * 书籍管理找到未完成下载的书籍时回调
 */
public interface BookSearchListener {

    void findBook(int downLoadStatus, String bookPathName, String extObj, int bookId, HashMap<String, Object> sourcePath);

    void findChapBook(int downLoadStatus, String bookPathName, String extObj, String chaPathName, HashMap<String, Object> sourcePath);
}
