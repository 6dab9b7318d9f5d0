/*
 * Base class for an opened book that ties a stored BookItem record to a layout core. The
 * constructor looks up or inserts the BookItem by path, refreshes property fields for types 24 and
 * 5, and takes the saved read position as the opening position. The core is supplied later through
 * setCore, and most accessors return a neutral value while it is null, so the order is construct,
 * setCore, then openBook. Static helpers delete a book's database row and its files on a worker
 * thread, and recover a book id from the directory name for type 24.
 */
package com.torbedor.component.reader.engine.book;

import com.torbedor.component.reader.config.ConfigMgr;
import com.torbedor.component.reader.core.LayoutCore;
import com.torbedor.iReader.JNI.core;
import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.parser.Positon;
import com.torbedor.net.httpserver.IHttpStream;
import com.torbedor.router.api.Router;
import com.torbedor.threadpool.ThreadPoolTaskHandler;
import com.torbedor.threadpool.task.ReaderShortTask;

import bookservice.BookDao;
import bookservice.BookMarkDao;
import bookservice.ChapterListProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import epub.EpubPathUtil;

import reader.book.BookItem;
import reader.book.BookProperties;
import reader.book.ReadNote;

import app.runtime.FileUtils;
import app.runtime.StringUtil;

public abstract class AbsBook {

	/**
	 * These parser error codes sit in a separate numeric range from the 0 to 12 open statuses and
	 * the large DRM failure codes below.
	 */
	public static final int      OPEN_BOOKPARSER_ERROR_INVALID_DATA         = 0x198;
	public static final int      OPEN_BOOKPARSER_ERROR_INVALID_TOKEN        = 0x195;
	public static final int      OPEN_BOOKPARSER_ERROR_TOKEN_EXPIRE         = 0x197;
	public static final int      OPEN_BOOKPARSER_ERROR_INVALID_SERVER_TIME  = 0x196;
	public static final int      OPEN_BOOK_STATUS_OK                        = 0;
	public static final int      OPEN_BOOK_FAIL_UNKNOW                      = 1;
	public static final int      OPEN_BOOK_FAIL_CANCEL                      = 2;
	public static final int      OPEN_BOOK_FAIL_BLACKLIST                   = 3;                          //黑名单
	public static final int      OPEN_BOOK_FAIL_NOTSUPPORT                  = 4;
	public static final int      OPEN_BOOK_FAIL_INVALID_FILE                = 5;                          //文件无效
	public static final int      OPEN_BOOK_FAIL_DRM_BY_NET_INVALID          = 6;
	public static final int      OPEN_BOOK_FAIL_DRM_BY_NO_TIMESTAMP         = 7;                          //DRM NO TIMESTAMP
	public static final int      OPEN_BOOK_FAIL_DRM_BY_INVALID              = 8;
	public static final int      OPEN_BOOK_POSITON_FAIL                     = 9;
	public static final int      OPEN_BOOK_FAIL_NET_ERROR                   = 10;
	public static final int      OPEN_BOOK_FAIL_BOOK_VIEW_INIT_ERROR        = 11;
	public static final int      OPEN_BOOK_FAIL_SDCARD_ERROR                = 12;                         //SD卡错误
	public static final int      OPEN_BOOK_FAIL_DRM_NO_COPYRIGHT            = 600002;                     //DRM NO ENOUGHT RIGHT
	public static final int      OPEN_BOOK_FAIL_DRM_SAFE_AUTH_FAIL          = 600001;                     //证书失效
	public static final int      OPEN_BOOK_FAIL_DRM_AUTH_FAIL               = 20706;                      //证书失效
	public static final int      OPEN_BOOK_FAIL_DRM_BY_USR_INVALID          = 20707;                      //Account Invalid
	public static final int      OPEN_BOOK_FAIL_DRM_BY_NEED_FEE             = 20708;                      //Need fee
	public static final int      OPEN_BOOK_SUCCESS                          = OPEN_BOOK_STATUS_OK;
	public static final int      OPEN_BOOK_FAIL_DRM_BY_DRM_TIMEOUT          = 20704;                      //DRM的证书失效
	protected static final int   OPENSTATE_CLOSE                            = 0;
	protected static final int   OPENSTATE_STARTOPEN                        = 1;
	protected static final int   OPENSTATE_OPENING                          = 2;                          //正在打开文件
	protected static final int   OPENSTATE_OPENED                           = 3;
	/**
	 * Seeded from the BookItem's stored read position in the constructor, and replaceable through
	 * setOpenBookPosition.
	 */
	protected        String      mOpenPosition;
	protected        String      mLastGotoPosition;
	protected core mCore;
	/**
	 * Starts as OPEN_BOOK_FAIL_UNKNOW, so that is the reason reported until code elsewhere records
	 * a more specific one.
	 */
	protected        int         mOpenFailReason                            = OPEN_BOOK_FAIL_UNKNOW;
	public           boolean     mOpenByOnlineRead;
	/**
	 * 当前图书的章节列表
	 */
	protected        List<ChapterItem> mChapters;
	/**
	 * 是否是优品
	 */
	protected boolean isFineBookNotFromEbk;
	/**
	 * True only when no stored BookItem matched the path and a new one was inserted.
	 */
	protected boolean mIsFirstOpen;
	protected BookDao   mBookItemProvider;
	protected BookItem  mBookItem;
	protected BookMarkDao mBookMarkProvider;
	protected IHttpStream mMediaStream;
	/**
	 * Filled lazily by getBookProperty; getLayoutType and isZYEpubTrail read it directly and treat
	 * null as "no data".
	 */
	public    BookProperties mProperty;

	protected AbsBook(String path){
		mBookItemProvider = (BookDao) Router.getInstance().getProvider("/reader/BookItemProviderImpl");
		mBookItem = mBookItemProvider.queryBookByPath(path);
		mBookMarkProvider = (BookMarkDao) Router.getInstance().getProvider("/reader/BookMarkProviderImpl");

		// The type comes from the path, independent of the stored item's mType, and decides
		// whether the file's properties are read.
		int type = com.torbedor.component.reader.util.BookUtil.Companion.getInitBookType(path);
		if(mBookItem == null){
			mIsFirstOpen = true;
			// New records get the subclass's default type and source 4, and the id returned by
			// insertBook is saved back into the item.
			mBookItem = mBookItemProvider.createBookItem(path);
			mBookItem.mType = getDefaultBookType();
			mBookItem.mBookSrc = 4;
			if(type == 24 || type == 5){
				processBookPropertyAndUpdateItem(path);
			}
			mBookItem.mID = mBookItemProvider.insertBook(mBookItem);
		}else {
			if(type == 24 || type == 5){
				processBookPropertyAndUpdateItem(path);
				// An existing item is written back only while its row still exists, so the refresh
				// does not recreate a row that has been deleted.
				if (null != mBookItemProvider.queryBook(mBookItem.mID)) {
					mBookItemProvider.updateBook(mBookItem);
				}
			}
		}
		// Runs on both paths, so the opening position always reflects the item as loaded or
		// created.
		mOpenPosition = mBookItem.mReadPosition;
	}

	/**
	 * 删除缓存
	 * 
	 * @param bookId
	 * @param chapDir
	 */
	public static void clearChapCache(long bookId, String chapDir) {
		try {
			File e = new File(chapDir);
			if(e.exists()) {
				String[] fl = e.list();
				int len = fl == null ? 0 : fl.length;
				// The underscore keeps ids apart: for id 12 the prefix "12_" matches "12_3" but
				// not "123_3" or "112_3".
				String preBid = String.valueOf(bookId) + "_";
				for(int i = 0; i < len; ++i) {
					String fn = fl[i];
					// indexOf == 0 amounts to a startsWith check.
					if(fn.indexOf(preBid) == 0) {
						// The path is built by plain concatenation, so chapDir must end with a
						// separator. Any exception stops the scan silently.
						FileUtils.delete(chapDir + fn);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * @param filePath 图书路径
	 * @return 工厂方法， 创建图书类
	 */
	public static AbsBook createBookByPath(String filePath){
		return null;
	}

	/**
	 * 删除书籍
	 * @param item
	 */
	public static void deleteBookByBookItem(final BookItem item) {
		deleteBookByBookItem(item, true);
	}

	/**
	 * 物理删除文件
	 *
	 * @see #deleteBookByBookItem(BookItem)
	 */
	public static void deleteBookFileResource(BookItem item) {
		if(item == null){
			return;
		}
		String filePath = item.mFile;
		String dir = EpubPathUtil.getChapDir();
		String coverPathName = EpubPathUtil.getCoverPathName(filePath);
		// Runs before the id-based paths are built, so a type-24 item with id 0 gets the id
		// recovered from its directory name.
		fixSerializedEpubBookId(item);
		String serializedEpubBookDir = EpubPathUtil.getSerializedEpubBookDir(item.mBookID);
		String bookCachePathName = EpubPathUtil.getBookCachePathNamePostfix(filePath);
		String chapListPathName = EpubPathUtil.getChapListPathName_New(item.mBookID);

		// Type 24 removes the whole per-book directory. Other types remove the book file itself
		// plus the chapter cache entries prefixed with its id.
		if (item.mType == 24) {
			fixSerializedEpubBookId(item);
			FileUtils.deleteDirectorySafe(new File(serializedEpubBookDir));
		} else {
			FileUtils.deleteFileSafe(filePath);
			clearChapCache(item.mBookID, dir);
		}
		// The cache, cover and chapter-list files are removed for every type, after the
		// type-specific deletion.
		FileUtils.deleteFileSafe(bookCachePathName);
		FileUtils.deleteFileSafe(coverPathName);
		FileUtils.deleteFileSafe(chapListPathName);
	}

	public static void fixSerializedEpubBookId(BookItem item) {
		// Only type 24 items with id 0 whose file lies under the serialized-epub root are changed.
		if (item.mType == 24 && item.mBookID == 0) {
			if (!StringUtil.isEmptyNull(item.mFile) && item.mFile.startsWith(EpubPathUtil.getSerializedEpubRootDir())) {
				try {
					int slashLastIdx = item.mFile.lastIndexOf(File.separator);
					// The id is the name of the file's parent directory. For example,
					// ".../123/book.epub" gives slashLastIdx before "book.epub" and preSlashIdx
					// before "123", so mBookID becomes 123. A name that does not parse is logged
					// and the id stays 0.
					int preSlashIdx = item.mFile.lastIndexOf(File.separator, slashLastIdx - 1);
					item.mBookID = Integer.parseInt(item.mFile.substring(preSlashIdx + 1, slashLastIdx));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void deleteBookByBookItem(final BookItem item, final boolean delteBookList) {
		if(item == null){
			return;
		}

		// The work runs on the thread pool, so this method returns before the row or any file has
		// been removed.
		ReaderShortTask task = new ReaderShortTask(new Runnable() {
			@Override
			public void run() {
				long id = item.mID;
				String path = item.mFile;
				if(delteBookList) {
					BookDao bookItemProvider = (BookDao) Router.getInstance().getProvider("/reader/BookItemProviderImpl");
					// The row is deleted by the item's local id narrowed to int, and only when
					// delteBookList is true; the files are removed either way.
					bookItemProvider.deleteBookByBookId((int) id);
				}

				deleteBookFileResource(item);
			}
		});
		ThreadPoolTaskHandler.addTask(task);
	}

	/**
	 * 从文件读取图书属性
	 */
	public static BookProperties getBookProperty(String path) {
		return LayoutCore.getFileBookProperty(path);
	}

	/**
	 * 从文件读取图书属性并更新书籍信息
	 */
	private void processBookPropertyAndUpdateItem(String path) {
		// The item's resource fields are updated only when the file yields properties, and the
		// fine-book flag reaches the core only if a LayoutCore is already set.
		BookProperties bookProperty = LayoutCore.getFileBookProperty(path);
		if (bookProperty != null) {
			mBookItem.mResourceId = bookProperty.getBookMagazineId();
			mBookItem.mResourceName = bookProperty.getBookMagazineName();
			mBookItem.mResourceType = bookProperty.getZYBookType();
			boolean isFineBook = bookProperty.fromEbk3;
			isFineBookNotFromEbk = isFineBook;
			if(mCore != null && mCore instanceof LayoutCore) {
				((LayoutCore) mCore).setFineBook(isFineBook);
			}
            // A book id that is already set is kept; the file's id only fills in a zero.
            if(mBookItem.mBookID == 0) {
                mBookItem.mBookID = bookProperty.getBookId();
            }
		}
	}

	public void closeBook(){
		;
	}

	public void downLoadChapByCache(int chapId){}

	public final BookItem getBookItem() {
		return mBookItem;
	}

	/**
	 * @return 图书属性， 如果没有则返回null
	 */
	public BookProperties getBookProperty(){
		// A LayoutCore's own cached property comes first. Otherwise one is built from the core's
		// BookInfo, which needs mCore to be set, because a null core fails here.
		if (isUICore() && mProperty==null){
			mProperty=((LayoutCore) mCore).getBookProperty();
		}
		if (mProperty == null) {
			BookInfo bookInfo = mCore.getBookInfo();
			if (bookInfo != null) {
				mProperty=new BookProperties(bookInfo);
			}
		}
		return mProperty;
	}

	/**
	 * @return 获得图书的书签
	 */
	public abstract ArrayList<ReadNote> getBookMarkList();

	public int getChapterCatalogIndex() {
		if (mCore == null)
			return 0;

		// The core's current chapter index is mapped through its catalog lookup before it is
		// returned.
		return mCore.getChapterCatalogIndex(mCore.getChapIndexCur());
	}

	/**
	 * @return 获得图书的章节数
	 */
	public abstract int getChapterCount();

	/**
	 * @param pos 阅读位置
	 * @return 该位置所在的章节名称
	 */
	public String getChapterNameByPosition(String pos) {
		if (mCore == null)
			return null;

		return mCore.getChapterNameByPosition(pos);
	}

	public int getChapterPvs() {
		return 0;
	}

	public int getChapterVs() {
		return 0;
	}

	public abstract ArrayList<ChapterItem> getChapterList(boolean force, ChapterListProvider.ChapterListener async);

	/**
	 * 字符集
	 */
	public abstract String getCharset();

	/**
	 * @return 内核
	 */
	public core getCore() {
		return mCore;
	}

	public int getCountTotalWord() {
		// Sums the word counts for catalog indices 0 to count - 1, so a book with no catalog
		// entries gives 0. A core must be set.
		int cc = mCore.getCatalogCount();
		int count = 0;
		for(int i = 0; i < cc; i++) {
			count += mCore.getChapterWordCount(i);
		}

		return count;
	}

	public int getCurrChapIndex() {
		if (mCore == null)
			return 0;
		return mCore.getChapIndexCur();
	}

	public String getCurrReadPostion() {
		if (mCore == null)
			return "";
		return mCore.getPosition();
	}

	/**
	 * 获取当前页的段落ID
	 */
	public int[] getCurrentPageParagraphIDs(){
		if (mCore == null) {
			return null;
		}
		return mCore.getCurrentPageParagraphIDs();
	}

	/**
	 * 创建图书的类型
	 */
	public abstract int getDefaultBookType();

	public abstract IHttpStream getMediaStream();

	public String getLastGotoPosition() {
		return mLastGotoPosition;
	}
	public LayoutCore getLayoutCore() {
		if (isUICore()) return (LayoutCore) mCore;
		return null;
	}

	public int getLayoutType() {
		// Stays 0 until getBookProperty has filled mProperty, and that 0 falls through to the
		// user-setting branch of isFinalVerticalLayout.
		if(mProperty == null){
			return 0;
		}

		return mProperty.getLayoutType();
	}

	public String getOpenBookPosition() {
		return mOpenPosition;
	}

	/**
	 * @return 错误时的类型
	 * @see #OPEN_BOOK_FAIL_BLACKLIST
	 * @see #OPEN_BOOK_FAIL_UNKNOW
	 * @see #OPEN_BOOK_FAIL_CANCEL
	 * @see #OPEN_BOOK_FAIL_NOTSUPPORT
	 * @see #OPEN_BOOK_FAIL_BOOK_VIEW_INIT_ERROR
	 * @see #OPEN_BOOK_FAIL_SDCARD_ERROR
	 */
	public final int getOpenFailReason() {
		return mOpenFailReason;
	}

	/**
	 * 跟{@link #getRealChapIndexNoFix0(int)}的区别：负数修正为0
	 */
	public int getRealChapIndex(int userInterClueChapId) {
		if(mCore == null) {
			return 0;
		}else {
			if(mCore.getBookInfo() != null) {
				// Only types 5 and 24 go through the catalog mapping; every other type returns the
				// id unchanged.
				if(mCore.getBookInfo().mBookType == 5 || mCore.getBookInfo().mBookType == 24) {
					userInterClueChapId = mCore.getChapterCatalogIndex(userInterClueChapId);
					// A negative catalog index is clamped to 0, so -1 becomes 0, whereas
					// getRealChapIndexNoFix0 would return -1.
					if (userInterClueChapId<0){
						userInterClueChapId = 0;
					}
				}
			}
			return userInterClueChapId;
		}
	}

	/**
	 * 内核ID转UI id，不修正负数
	 */
	public int getRealChapIndexNoFix0(int interCoreClueChapId) {
		if (mCore == null) {
			return 0;
		}else {
			if(mCore.getBookInfo() != null){
				if (mCore.getBookInfo().mBookType == 5 || mCore.getBookInfo().mBookType == 24) {
					interCoreClueChapId = mCore.getChapterCatalogIndex(interCoreClueChapId);
				}
			}
			return interCoreClueChapId;
		}
	}

	public void initHighlightTable() {
	}

	/**
	 * 统一栏目的竖排，规则是：后台配置 > 默认设置 > 如果支持，用上次选择
	 * @return 是否进入时使用竖排
	 */
	public boolean isFinalVerticalLayout(){
		// Layout type 2 forces vertical and 1 forces horizontal. For any other value, including 0,
		// vertical is used only when the default book type supports it and the read config has
		// vertical layout on.
		if (getLayoutType() == 2) {
			return true;
		}else if (getLayoutType() == 1) {
			return false;
		}else {
			return isSupportVerticalLayout() && ConfigMgr.getInstance().getReadConfig().mIsVLayout;
		}
	}

	/**
	 * @return 是否是优品
	 */
	public boolean isFineBook() {
		return isFineBookNotFromEbk;
	}

	/**
	 * true：书库中没有该书，新建了书籍信息；false：书库中已有该书
	 */
	public final boolean isFirstOpen() {
		return mIsFirstOpen;
	}

	/**
	 * book is loaded
	 * @return false:book is closed;true:book is open;
	 */
	public final boolean isOpened() {
		// Needs both a core and an opened book in that core.
		return mCore != null && mCore.isBookOpened();
	}

	/**
	 * @return 是否支持竖排
	 */
	public boolean isSupportVerticalLayout() {
		// Decided by the subclass's default type rather than by the stored item's mType.
		int type = getDefaultBookType();
		return type == 1 || type == 2
				|| type == 5
				|| type == 8
				|| type == 9
				|| type == 10
				|| type == 24
				|| type == 25;
	}

	/**
	 * 是否是书城书
	 */
	public abstract boolean isZYEpub();

	public boolean isUICore() {
		return mCore instanceof LayoutCore;
	}

	public abstract boolean needDownloadChap(int chapId);

	public boolean isZYEpubTrail() {
		return mProperty != null && mProperty.isZYEpubTrail();
	}

	protected int myRun() {
		// Returns -1 without touching the core when there is no item or its file is missing;
		// otherwise it returns openBook's result from the core.
		if (mBookItem == null || !FileUtils.isExist(mBookItem.mFile))
			return -1;

		// 打开图书
		return mCore.openBook(mBookItem.mFile, null);
	}

	public abstract void save(float readPercent, float fileLenDecompressed);

	public abstract void save(Object object, float readPercent, float fileLenDecompressed);

	/**
	 * 加载图书
	 */
	public void openBook() {
		// Opens only when a core is set and its book is not already open, and the result of myRun
		// is discarded.
		if (mCore != null && !mCore.isBookOpened())
			myRun();
	}

	/**
	 * 书签操作
	 */
	public abstract boolean addBookMark(String content, float chapterPercent,
			float fileLenPercent);
	
	public abstract boolean bookMarkIsExsit(String content, float chapterPercent, float fileLenPercent);

	/**
	 * 删除多条书签
	 */
	public abstract boolean delBookMarks(ArrayList<ReadNote> listMark);

	/**
	 * 删除单个书签
	 * */
	public abstract boolean delBookMark(ReadNote markItem);

	public abstract boolean canScroll();

	public abstract boolean canGoto();

	public abstract boolean canAddBookMark();

	public abstract boolean canFanjianConversion();

	public abstract boolean canCopy();

	public abstract boolean canShowTips();

	public abstract boolean canTextToSpeach();

	public abstract boolean canBookRecomend();

	public abstract int getPictureCreaterType();

	public abstract Positon getPosition(String strPos);

	public boolean openPosition() {
		return false;
	}

	/**
	 * 修改图书的编码
	 */
	public abstract String setCharset(String charset);

	public void setCore(core engine) {
		// Has to be called before openBook and the core-backed getters; until then they return 0,
		// "" or null.
		mCore = engine;
	}

	public void setLastGotoPosition(String value) {
		mLastGotoPosition = value;
	}

	public void setOpenBookPosition(String value) {
		mOpenPosition = value;
	}

	public void setOpenByOnlineRead(boolean openByOnline){
		this.mOpenByOnlineRead = openByOnline;
	}
}
