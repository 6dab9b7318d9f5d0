/*
 * Declares storage for ReadNote bookmarks, each tied to a book by its long item id.
 */
package bookservice;

import com.torbedor.router.api.IProvider;

import java.util.ArrayList;

import reader.book.ReadNote;

public interface BookMarkDao extends IProvider {

	public boolean deleteBookMarks(ArrayList<ReadNote> items);

	/**
	 * This overload removes every bookmark of one book instead of a given list.
	 */
	public boolean deleteBookMarks(long mBookItemId);

	public boolean deleteBookMark(ReadNote readNote);

	public ArrayList<ReadNote> queryBookMarks(long bookItemId);

	public long insertBookMark(ReadNote readNote);

	public boolean hasBookMark(long bookId, String range);

}
