/*
 * Declares a chapter list source for one book. init takes the BookItem and a ChapterListener and
 * returns a ChapterItem list. The listener's callbacks carry version changes, an update count, and
 * success or failure.
 */
package bookservice;

import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.router.api.IProvider;

import java.util.ArrayList;

import reader.book.BookItem;

public interface ChapterListProvider extends IProvider {

	public interface ChapterListener {
		void onChapListVersionChange(int chapListVersion, int chapListPvs);

		void onContentVersionChange(int chapListVersion, int chapListPvs);

		void onGetChapStatusSuccess(int updateChapCount);

		void onGetChapListSuccess(boolean chapContentReadable, boolean noNetworkReadCache);

		void onGetChapListFailed(boolean chapContentReadable, Throwable e);
	}

	public ArrayList<ChapterItem> init(BookItem mBook, ChapterListener listener);

	boolean isComplete();

	int getChapListPvs();

	int getServerChapListVersion();

	int getLocalChapListVersion();

	/**
	 * Returns a list chosen by the isLocal and isWeb flags and an int disType.
	 */
	public ArrayList<ChapterItem> getChapterList(boolean isLocal, int disType, boolean isWeb);


}
