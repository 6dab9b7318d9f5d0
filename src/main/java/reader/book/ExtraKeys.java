/*
 * String keys for extras passed with a book launch; putting and reading an extra must both use the
 * same key text.
 */
package reader.book;

/**
 * 附加键值。
 */
public class ExtraKeys {
	public static String filePathKey = "FilePath";
	public static String chapIndexKey = "ChapIndex";
	public static String gotoChapterKey = "gotoChapter";
	public static String onlineReadKey = "OnlineRead";
	public static String shelfHideKey = "ShelfHide";
	public static String fromWebKey = "FromWeb";
	public static String readPositionKey = "readPosition";
	public static String bookIdKey = "BookId";
}
