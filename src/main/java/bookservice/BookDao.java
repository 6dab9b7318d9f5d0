/*
 * Declares a provider for book records: createBookItem builds a BookItem from a file path, and
 * insertBook stores it and returns a long key for queryBook. queryBookByBookId and
 * deleteBookByBookId use a separate int book id.
 */
package bookservice;

import com.torbedor.router.api.IProvider;

import reader.book.BookItem;

public interface BookDao extends IProvider {
    /**
     * Description:根据bookPath创建书籍
     */
    public BookItem createBookItem(String mBookPath);

    /**
     * Description:插入书籍
     */
    public long insertBook(BookItem item);

    /**
     * Description:按照bookItemId查询书籍
     */
    public BookItem queryBook(long bookItemId);

    /**
     * Description:按照bookPath查询书籍
     */
    public BookItem queryBookByPath(String bookPath);

    /**
     * Description:按照bookId查询书籍
     */
    public BookItem queryBookByBookId(int bookId);

    /**
     * 删除一本书
     */
    public void deleteBookByBookId(int id);

    /**
     * 更新书籍
     */
    public void updateBook(BookItem bookItem);
}
