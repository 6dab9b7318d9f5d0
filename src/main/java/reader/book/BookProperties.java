/*
 * Wraps a book's title, two type codes and a sparse map of typed properties keyed by small integer
 * ids. The BookInfo constructor copies parser fields into the map under fixed ids. Typed getters
 * read the values back and fall back to the caller's default when an id is absent or holds another
 * type. The value under id 10 is read as a bit mask by the can* checks.
 */
package reader.book;

import android.util.SparseArray;

import com.torbedor.iReader.JNI.parser.BookInfo;

public class BookProperties {
	private String bookName = null;
	private int bookType = 0;
	private int zyBookType = 0;
	public boolean fromEbk3;
	/**
	 * Keyed by property id and holding whatever setProperty stored, so each getter's type check
	 * decides whether a stored value is used.
	 */
	protected SparseArray properties = new SparseArray();

	public BookProperties(String bookName, int bookType, int zyBookType) {
		this.bookName = bookName;
		this.bookType = bookType;
		this.zyBookType = zyBookType;
	}

	public BookProperties(BookInfo info) {
		bookName = info.mTitle;
		bookType = info.mBookType;
		zyBookType = info.mBookProperty;
		// These ids are the ones the getters below read (0 id, 1 author, 2 epub, 3 trail, 4 and 5
		// magazine, 6 cartoon, 10 flags, 11 layout). Changing an id on only one side makes that
		// getter return its default.
		setProperty(1, info.mAuthor);
		setProperty(0, info.mBookID);
		setProperty(2, info.mIsTorbeDorEpub);
		setProperty(3, info.mIsTrail);
		setProperty(4, info.mMagaID);
		setProperty(5, info.mMagaName);
		setProperty(10, info.mProhibitFlag);
		setProperty(11, info.mLayoutType);
		setProperty(6, info.mCartChapID);
		// 仅书籍类型为5或24且不是来自EBK3书籍时为true
		if (bookType != 5 && bookType != 24 || info.mIsFromEBK3Book) {
			fromEbk3 = false;
			return;
		}
		fromEbk3 = true;
	}

	public int getBookId() {
		return getPropertyInt(0, 0);
	}

	public String getBookName() {
		return bookName;
	}

	public int getBookType() {
		return bookType;
	}

	public int getZYBookType() {
		return zyBookType;
	}

	public boolean isOnline() {
		return bookType == 10;
	}
	public boolean isZYCartoon() {
		return zyBookType == 2;
	}
	public boolean isZYMagazine() {
		return zyBookType == 1;
	}
	public boolean isZYEpub() {
		return getPropertyBoolean(2, false);
	}
	public boolean isZYEpubTrail() {
		return getPropertyBoolean(3, false);
	}
	/**
	 * 获取期刊ID
	 */
	public int getBookMagazineId() {
		return getPropertyInt(4, 0);
	}

	public String getBookMagazineName() {
		return getPropertyString(5, null);
	}

	/**
	 * Each can* check tests one bit of the flags under id 10 and allows the action only when that
	 * bit is clear. Flags 5 (bits 1 and 4) block speech and copy but allow conversion. Absent
	 * flags default to 0, which allows all three.
	 */
	public boolean canTextToSpeach() {
		return (getPropertyInt(10, 0) & 1) != 1;
	}

	public boolean canFanjianConversion() {
		return (getPropertyInt(10, 0) & 2) != 2;
	}
	public boolean canCopy() {
		return (getPropertyInt(10, 0) & 4) != 4;
	}

	public String getBookAuthor() {
		return getPropertyString(1, null);
	}

	public int getCartoonPaintId() {
		return getPropertyInt(6, 0);
	}

	public int getLayoutType() {
		return getPropertyInt(11, 0);
	}



	/**
	 * 获取属性值
	 * 
	 * @param id
	 *            属性ID
	 * @param def
	 *            默认值
	 */
	public boolean getPropertyBoolean(int id, boolean def) {
		Object obj = properties.get(id);
		if (obj != null && obj instanceof Boolean)
			return (Boolean) obj;
		else
			return def;
	}

	/**
	 * 获取属性值
	 * 
	 * @param id
	 *            属性ID
	 * @param def
	 *            默认值
	 */
	public int getPropertyInt(int id, int def) {
		// A value stored under another boxed type, such as a Long read here, is not narrowed; def
		// is returned instead.
		Object obj = properties.get(id);
		if (obj != null && obj instanceof Integer)
			return (Integer) obj;
		else
			return def;
	}

	/**
	 * 获取属性值
	 * 
	 * @param id
	 *            属性ID
	 * @param def
	 *            默认值
	 */
	public long getPropertyLong(int id, long def) {
		Object obj = properties.get(id);
		if (obj != null && obj instanceof Long)
			return (Long) obj;
		else
			return def;
	}

	/**
	 * 获取属性值
	 * 
	 * @param id
	 *            属性ID
	 * @param def
	 *            默认值
	 */
	public String getPropertyString(int id, String def) {
		Object obj = properties.get(id);
		if (obj != null && obj instanceof String)
			return (String) obj;
		else
			return def;
	}

	/**
	 * 设置属性
	 * 
	 * @param id
	 *            属性ID
	 * @param obj
	 *            属性值
	 */
	public void setProperty(int id, Object obj) {
		// Replaces any earlier value for the same id; storing null makes every getter return its
		// default for that id.
		properties.put(id, obj);
	}
}
