/*
 * Declares how a caller gets BookProperties from a book path or from a native core object, and
 * builds a BookReader from a path.
 */
package bookservice;

import com.torbedor.iReader.JNI.core;
import com.torbedor.router.api.IProvider;

import reader.book.BookProperties;
import reader.book.BookReader;

public interface BookPropertyFactory extends IProvider {

	/**
	 * 根据bookPath创建书籍属性
	 */
	public BookProperties createBookProperty(String bookPath);

	/**
	 * 创建一个objBook
	 */
	public BookReader createTTSBook(String bookPath);

	/**
	 * 根据底层参数重新获取Property
	 */
	public BookProperties getBookProperty(core native_book);

}
