/*
 * Ties a book record to a native core. Once setCore has been called, openPosition fetches the
 * book's properties through a router-provided factory on first use, copies author, name and id
 * into the BookItem, then asks the core to open at openBookPosition. Chapter lists come from a
 * second router-provided handler created by the first getChapterList call. Until then the
 * chapter-version getters return 0.
 */
package reader.book;

import bookservice.BookPropertyFactory;
import bookservice.ChapterListProvider;

import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.router.api.Router;

import java.util.ArrayList;

public class BookReader {
    protected core core;
    protected String openBookPosition;
    private BookProperties bookProperty;
    public BookItem book;
    public boolean autoOpen;
    public String label;
    /**
     * 文件格式（扩展名）
     */
    public String format;
    public boolean openByOnlineRead;

    public core getCore() {
        return core;
    }

    public void setCore(core cr) {
        core = cr;
    }

    public void setOpenBookPosition(String openBookPosition) {
        this.openBookPosition = openBookPosition;
    }

    public String getOpenBookPosition() {
        return this.openBookPosition;
    }

    /**
     * 默认情况下，使用此函数打开图书。需要 提前调用 setCore
     */
    private boolean openBookCore() {
        // Without a core nothing opens and the properties are never fetched.
        if (core == null)
            return false;
        // Properties are fetched only once, and later opens do not rewrite the BookItem fields.
        // book must be non-null whenever properties are found.
        if (core != null && bookProperty == null) {
            bookProperty = getBookProperty();
            if (bookProperty != null) {
                book.mAuthor = bookProperty.getBookAuthor();
                book.mName = bookProperty.getBookName();
                book.mBookID = bookProperty.getBookId();
            }
        }
        initHighlightTable();

        return core.openPosition(openBookPosition, autoOpen);
    }

    /**
     * Empty hook run just before every open, so a subclass can prepare highlights before the core
     * opens the position.
     */
    public void initHighlightTable() {
    }
    /**
     * Looks up the factory by route path and caches what it returns. A null factory from the
     * router throws NullPointerException, and a null result causes another lookup on the next
     * call.
     */
    public BookProperties getBookProperty() {
        if (bookProperty == null) {
            BookPropertyFactory bookPropertyFactory = (BookPropertyFactory) Router.getInstance().
                    getProvider("/reader/BookToTTSProviderImpl");
            bookProperty = bookPropertyFactory.getBookProperty(core);
        }
        return bookProperty;
    }

    public int getChapterCount() {
        return core == null ? 0 : core.getCatalogCount();
    }

    /**
     * The first call only creates and initialises the handler, returning whatever init returns and
     * ignoring reset. Later calls ask the handler for a list sized by the core's current catalog
     * count.
     */
    public ArrayList<ChapterItem> getChapterList(boolean reset, ChapterListProvider.ChapterListener chapterListener) {
        if (chapterListHandler == null) {
            chapterListHandler = (ChapterListProvider) Router.getInstance().
                    getProvider("/reader/ChapterListHandlerEPUBImpl");
          return  chapterListHandler.init(book,chapterListener);
        }

        return chapterListHandler.getChapterList(reset, getChapterCount(),false);
    }
    private ChapterListProvider chapterListHandler;

    /**
     * 是否已经加载完成 目录
     */
    public boolean getIsCompleted() {
        // Throws NullPointerException if getChapterList has not yet created the handler.
        return chapterListHandler.isComplete();
    }
    public int getChapterPvs() {
        return  chapterListHandler == null? 0:chapterListHandler.getChapListPvs();
    }
    public int getChapterVs() {
        if (chapterListHandler == null) return 0;
        // Prefers the server version when it is positive, otherwise the local one; for example,
        // server 0 and local 3 gives 3.
        return chapterListHandler.getServerChapListVersion() > 0? chapterListHandler.getServerChapListVersion():chapterListHandler.getLocalChapListVersion();
    }

    public boolean needDownloadChap(int chapIdx) {
        // True when the core lacks the chapter; with no core it is false, so no download is
        // requested.
        return core == null ? false : !core.hasCatalogChapter(chapIdx);
    }

    public void downLoadChapByCache(int chapIdx) {

    }
    public boolean openPosition() {
        return openBookCore();
    }
}
