/*
 * Holds one book's shelf record as public mutable fields, most of which callers fill directly. The
 * file-path constructor derives a display name from the path, getPinYinALL lazily fills the full
 * pinyin from that name, and small predicates turn numeric type codes into yes/no answers.
 */
package reader.book;

import java.util.Calendar;

import util.PinYinUtil;

public class BookItem {
    public long mID;
    public boolean mIsDeleteable;
    public String mName;
    public String mFile;
    public String mFrom;
    public int mChapterCount;
    public long mLastDate;
    public String mLastPageTitle;
    public String mTags;
    public String mClass = "书架";
    public String mLastRestoreDate;
    public String isPurchased;
    public int mDownStatus;
    public int mDownTotalSize;
    public int mResourceVersion;
    public int mReadCatalogIndex;
    public int mReadZoom;
    public float mReadOffsetX;
    public float mReadOffsetY;
    public long mReadTime;
    public long mLastUpdateDate;
    public int mType;
    public int mBookNoteNum = 0;
    public String mReadSumary;
    public int mReadTotalTime;
    public String mReadPosition;
    public String mCharset;
    public int mAutoOrder;
    public int mBookMarkNum = 0;
    public String mISBN;
    public String mResourceName;
    public int mBookSrc;
    public int mResourceType;
    public float mReadPercent;
    public String mPublisher;
    public String lastUpdateTime;
    public int mBookOverStatus;
    public int mNewChapCount;
    public String mPicUrl;
    public String mDRMToken;
    public String mLastUploadDate;
    public int mBookCloudStatus = 0;
    public String mCoverPath;
    public int mShelfOrderWeight;
    public String mPinYin;
    public String mPinYinAll; // 所有的拼音.
    public int mBookID;
    public boolean mIsUserDefCover;
    public boolean mShelfHide;
    public String mDownUrl;
    public String mAuthor;
    public int mResourceId;
    public int mWordCount;

    /**
     * Sets mID to -1 and then derives mName from the path; the no-arg constructor leaves mID at 0
     * and mName null.
     */
    public BookItem(String file) {
        mID = -1;
        setFileName(file);
    }

    public BookItem() {
    }

    /**
     * Computes mPinYinAll from mName on the first call, or while it is still empty, and caches it.
     * Any exception from the conversion is swallowed, so the result can stay null or empty and the
     * conversion is tried again on the next call.
     */
    public String getPinYinALL() {
        try {
            if (mPinYinAll == null || mPinYinAll.equals("")) {
                this.mPinYinAll = PinYinUtil.getPinYin(mName);
            }
        } catch (Exception e) {

        }
        return mPinYinAll;
    }

    public boolean isMagazine() {
        return mResourceType == 1;
    }

    public boolean isCartoon() {
        return mResourceType == 2;
    }

    public boolean isEnd() {
        return mBookOverStatus == 1;
    }

    /**
     * Returns the text between the first 《 and the last 》 when both occur in that order. For
     * example, "a《b》c" gives "b" and "《》" gives "", while a title lacking either mark comes back
     * unchanged. A null title throws NullPointerException.
     */
    public String replaceBookTitle(String title) {
        String out = title;
        int sign1 = title.indexOf("《");
        int sign2 = title.lastIndexOf("》");
        if (sign1 != -1 && sign2 != -1 && sign1 < sign2 && (sign1 + 1 <= out.length())) {
            out = out.substring(sign1 + 1, sign2);
        }
        return out;
    }
    /**
     * Strips any directory, then the last extension, then the title marks: "/sd/《Dune》.epub"
     * becomes "《Dune》.epub", then "《Dune》", then "Dune". A path ending in '/' yields an empty
     * name, and a null value throws.
     */
    public void setFileName(String value) {
        mFile = value;
        int index = mFile.lastIndexOf('/');
        if (-1 != index) {
            mName = mFile.substring(index + 1, mFile.length());
        } else {
            mName = mFile;
        }

        // Only the text from the last dot on is dropped, so "a.b.txt" becomes "a.b" and ".txt"
        // becomes "".
        index = mName.lastIndexOf(".");
        if (-1 != index) {
            mName = mName.substring(0, index);
        }
        mName = replaceBookTitle(mName);
    }

    /**
     * Stamps the current wall-clock time as milliseconds since the epoch.
     */
    public final void setLastDate() {
         mLastDate = Calendar.getInstance().getTimeInMillis();
    }
}
