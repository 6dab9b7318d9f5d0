package com.torbedor.iReader.JNI;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;

import com.torbedor.iReader.JNI.controler.PageView;
import com.torbedor.iReader.JNI.engine.ZLError;
import com.torbedor.iReader.JNI.graphics.IJNIPaintInfoBar;
import com.torbedor.iReader.JNI.graphics.ITypefaceManager;
import com.torbedor.iReader.JNI.highlight.ICoreDrawCallback;
import com.torbedor.iReader.JNI.highlight.MarkLineInfo;
import com.torbedor.iReader.JNI.parser.BookInfo;
import com.torbedor.iReader.JNI.parser.ChapterItem;
import com.torbedor.iReader.JNI.ui.JNIAdItem;
import com.torbedor.iReader.JNI.ui.JNIAdItemCallback;
import com.torbedor.iReader.JNI.ui.JNIChapterPatchLoadCallback;
import com.torbedor.iReader.JNI.ui.JNIEventCallback;
import com.torbedor.iReader.JNI.ui.JNIHtmlItem;
import com.torbedor.iReader.JNI.ui.JNIInformation;
import com.torbedor.iReader.JNI.ui.JNIInformationbarArea;
import com.torbedor.iReader.JNI.ui.JNIMessageStrs;
import com.torbedor.iReader.JNI.ui.JNITTSContent;
import com.torbedor.iReader.JNI.ui.JNITokenLoader;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * Stand-in for the native reading engine's Java side (com.torbedor.iReader.JNI): a plain
 * replacement, no native code. It reads the plain book format below, splits a chapter's text into
 * pages for the surface size and font settings, draws the current page, turns pages, and keeps
 * positions and the catalog. Everything else (highlights, page items, fee pages, DRM) gets the
 * plainest answer computed from what the app gave it.
 *
 * THE BOOK FORMAT (one format for book files and chapter files; UTF-8 text):
 *   A line "@key value" is a tag, every other line is text.
 *   Book tags, before the first chapter:   @book <book id>   @title <book name>
 *                                           @author <name>    @type <book type, e.g. 24>
 *   A chapter starts with                   @chapter <chapter id, from 1>
 *   and may name itself on the next line    @name <chapter name>
 *   The lines after it, up to the next @chapter, are its paragraphs (one a line; blank lines are
 *   skipped). A file whose first non-blank line is not a tag is not a book of this format.
 *   - A book file holds the book tags and any number of chapters (none, when they come apart).
 *   - A chapter file holds one chapter (book tags optional). Chapter <id> of a book is looked for
 *     in the book's own file and in "<id>.chap" in the same folder as the book file (one folder
 *     per book); downloads of a chapter are stored there, and appendChapFile/appendEpubFile copy
 *     a chapter file there. Until the app gives a catalog (addCatalog*), the catalog is the
 *     chapters found in these files.
 *   - With no @type the type follows the file's extension: zyepub 24, epub 5, ebk3 10, else 1.
 *   Example: "@book 7\n@title A Book\n@author Someone\n@chapter 1\n@name One\nFirst line.\n..."
 *
 * Positions are "<chapter id>:<character offset>" in the chapter's text (paragraphs joined by
 * "\n"). Chapter indexes are from 0 (index = id - 1); catalog indexes count catalog entries.
 *
 * Messages sent to the JNIHandler: 90001 surface ready (first onSurfaceChange), 90002 open start,
 * 90004 open success, 90003 open fail (no file), 90005 not this format, 90009 a chapter is needed
 * on a page turn (arg1 and arg2 its chapter index, from 0), 90010 the same while scrolling, 90006
 * first page, 90007 last page, 90037 page shown (arg1 1 on the book's last page), 90034/90035
 * page division progress and end, 90017/90018 auto scroll started and stopped, 90012 show the
 * menu (a tap in the page's middle), 90103/90104 a long press down and up in listening mode (up
 * with the selected word).
 */
public class core {
    static final int MSG_SURFACE_READY = 90001;
    static final int MSG_OPEN_START = 90002;
    static final int MSG_OPEN_FAIL = 90003;
    static final int MSG_OPEN_SUCCESS = 90004;
    static final int MSG_OPEN_UNSUPPORTED = 90005;
    static final int MSG_FIRST_PAGE = 90006;
    static final int MSG_LAST_PAGE = 90007;
    static final int MSG_SHOW_MENU = 90012;
    static final int MSG_NEED_CHAP_TURN = 90009;
    static final int MSG_NEED_CHAP_SCROLL = 90010;
    static final int MSG_DIVIDE_CHANGE = 90034;
    static final int MSG_DIVIDE_END = 90035;
    static final int MSG_NAVIGATION_SUCCESS = 90037;
    static final int MSG_TTS_LONG_PRESS_DOWN = 90103;
    static final int MSG_TTS_LONG_PRESS_UP = 90104;

    /** Open errors: no such file, not this format, chapter not here yet, no chapter at all. */
    public static final int ERR_NO_FILE = 601;
    public static final int ERR_FORMAT = 603;
    public static final int ERR_CHAP_MISSING = 607;
    public static final int ERR_NO_CHAPTER = 613;

    private static String sSerialEpubDataPath;
    private static long sServerTime;
    private static long sServerTimeSetAt;

    protected final JNIHandler mHandler;

    /** A chapter of the book: index (from 0), name and text, with its paragraph starts. */
    static class Chapter {
        int index;
        String name;
        String text = "";
        int[] paraStarts = new int[0];
    }

    /** One page: its lines as {start, end, first line of a paragraph ? 1 : 0}. */
    static class Page {
        int start;
        int end;
        boolean title;
        boolean fee;
        /** A page of its own after the chapter's last page, for a footer item or a fee page's later item (the end-of-book recommendations). */
        boolean tail;
        final List<int[]> lines = new ArrayList<>();
        final List<JNIAdItem> items = new ArrayList<>();
        /** The in-page slot the app gave while the page was laid out, the line it stands before, and its height. */
        JNIAdItem slot;
        int slotLine = -1;
        float slotHeight;
        /** How far down the text area the page's text reaches. */
        float textBottom;
        /** A fee page's text, from the app's html, and the items that html names. */
        Chapter html;
        final List<JNIAdItem> htmlItems = new ArrayList<>();
    }

    /** What a parsed file holds. */
    static class Parsed {
        BookInfo info;
        final List<Chapter> chapters = new ArrayList<>();
    }

    private String mBookPath;
    private BookInfo mBookInfo;
    private boolean mOpened;
    private final TreeMap<Integer, Chapter> mChapters = new TreeMap<>();
    private final List<ChapterItem> mCatalog = new ArrayList<>();
    private List<ChapterItem> mCatalogPending;
    private boolean mCatalogComplete;

    private int mChapIndex = -1;
    private int mPageIndex;
    private List<Page> mPages = new ArrayList<>();
    private int mWaitingChap = -1;
    private boolean mTurnedForward;
    /** The page is reached from after it (a turn back, a new layout): a page put before it is not shown. */
    private boolean mStayOnPage;
    /** The app drew a view for the last between-page item put on a page. */
    private boolean mBetweenPageDrawn;
    private int mWaitingOffset;
    private ZLError mOpenError;
    private ZLError mLastError;

    private PageView mView;
    private boolean mSurfaceReady;
    private int mWidth = 1080;
    private int mHeight = 1920;

    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private int mFontSize = 48;
    private int mDefFontSize = 48;
    private int mFontColor = Color.BLACK;
    private int mBgColor = Color.WHITE;
    private String mBgImgPath;
    private float mLineSpacePer = 0.5f;
    private float mSectSpacePer = 0.5f;
    private float mTextIndent = 2f;
    private final int[] mPadding = new int[4];
    private final int[] mMargin = new int[4];
    private int mInfobarTop;
    private int mInfobarBottom;
    private float mInfobarFontSize;
    private String mFontFamily;
    private String mFontEnFamily;
    private int mLanguage;
    private int mEffectMode;
    private int mEnableFlag;
    private boolean mVerticalLayout;
    private boolean mRemoveChapterTitle;
    private boolean mMainTextUseSystemFont;
    private boolean mEnableTTSMode;
    private int mNetMaxChapterIndex;
    int mScrollSpeed = 26;

    private JNIEventCallback mEventCallback;
    private JNITokenLoader mTokenLoader;
    private JNIAdItemCallback mAdItemCallback;
    private ICoreDrawCallback mCoreDrawCallback;
    private JNIChapterPatchLoadCallback mChapterPatchLoadCallback;
    private IJNIPaintInfoBar mInfoBarPainter;
    private boolean mInfoBarPainterLooked;

    /** Items of a chapter's last page and its tail page, hidden while the reader turns between the two. */
    private final List<JNIAdItem> mKeptItems = new ArrayList<>();
    private final List<String[]> mHighlights = new ArrayList<>();
    private String mTTSMarkStart;
    private String mTTSMarkEnd;
    /** The word a long press selected: its ends, text and place on the page. */
    private String mSelectStart;
    private String mSelectEnd;
    private String mSelectText;
    private RectF mSelectRect;

    public core(JNIHandler handler) {
        mHandler = handler;
    }

    // ------------------------------------------------------------------ files

    static Parsed parse(File file) throws IOException {
        Parsed parsed = new Parsed();
        BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
        try {
            BookInfo info = new BookInfo();
            boolean seen = false;
            Chapter chapter = null;
            StringBuilder text = null;
            List<Integer> starts = null;
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.isEmpty()) {
                    continue;
                }
                boolean tag = trimmed.startsWith("@");
                if (!seen) {
                    seen = true;
                    if (!tag) {
                        return null;
                    }
                }
                String key = null;
                String value = "";
                if (tag) {
                    int space = trimmed.indexOf(' ');
                    key = space < 0 ? trimmed.substring(1) : trimmed.substring(1, space);
                    value = space < 0 ? "" : trimmed.substring(space + 1).trim();
                }
                if ("chapter".equals(key)) {
                    finish(chapter, text, starts, parsed);
                    chapter = new Chapter();
                    chapter.index = toInt(value, parsed.chapters.size() + 1) - 1;
                    text = new StringBuilder();
                    starts = new ArrayList<>();
                } else if (chapter == null && key != null) {
                    switch (key) {
                        case "book":
                            info.mBookID = toInt(value, 0);
                            break;
                        case "title":
                            info.mTitle = value;
                            break;
                        case "author":
                            info.mAuthor = value;
                            break;
                        case "type":
                            info.mBookType = toInt(value, 0);
                            break;
                        default:
                            break;
                    }
                } else if (chapter != null && "name".equals(key) && text.length() == 0) {
                    chapter.name = value;
                } else if (chapter != null) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    starts.add(text.length());
                    text.append(trimmed);
                }
            }
            finish(chapter, text, starts, parsed);
            if (!seen) {
                return null;
            }
            if (info.mBookType == 0) {
                info.mBookType = typeOfPath(file.getName());
            }
            if (info.mTitle == null) {
                String name = file.getName();
                int dot = name.lastIndexOf('.');
                info.mTitle = dot > 0 ? name.substring(0, dot) : name;
            }
            parsed.info = info;
            return parsed;
        } finally {
            reader.close();
        }
    }

    private static void finish(Chapter chapter, StringBuilder text, List<Integer> starts, Parsed parsed) {
        if (chapter == null) {
            return;
        }
        chapter.text = text.toString();
        chapter.paraStarts = new int[starts.size()];
        for (int i = 0; i < starts.size(); i++) {
            chapter.paraStarts[i] = starts.get(i);
        }
        if (chapter.name == null) {
            chapter.name = String.valueOf(chapter.index + 1);
        }
        parsed.chapters.add(chapter);
    }

    private static int typeOfPath(String name) {
        String lower = name.toLowerCase();
        if (lower.endsWith(".zyepub")) {
            return 24;
        }
        if (lower.endsWith(".epub")) {
            return 5;
        }
        if (lower.endsWith(".ebk3")) {
            return 10;
        }
        return 1;
    }

    private static int toInt(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    private static Parsed parseQuietly(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        try {
            return parse(new File(path));
        } catch (IOException e) {
            return null;
        }
    }

    /** Where chapter index (from 0) of the book at bookPath is stored apart. */
    static File chapterFile(String bookPath, int chapIndex) {
        File parent = new File(bookPath).getAbsoluteFile().getParentFile();
        return new File(parent, (chapIndex + 1) + ".chap");
    }

    private static boolean copyChapters(String bookPath, String chapPath, ZLError error) {
        Parsed parsed = parseQuietly(chapPath);
        if (parsed == null || parsed.chapters.isEmpty() || bookPath == null) {
            if (error != null) {
                error.code = ERR_FORMAT;
                error.message = "not a chapter file: " + chapPath;
            }
            return false;
        }
        for (Chapter chapter : parsed.chapters) {
            File target = chapterFile(bookPath, chapter.index);
            if (target.getAbsoluteFile().equals(new File(chapPath).getAbsoluteFile())) {
                continue;
            }
            try {
                InputStream in = new FileInputStream(chapPath);
                OutputStream out = new FileOutputStream(target);
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
                in.close();
                out.close();
            } catch (IOException e) {
                if (error != null) {
                    error.code = ERR_NO_FILE;
                    error.message = e.toString();
                }
                return false;
            }
        }
        return true;
    }

    public static BookInfo getFileBookInfo(String path) {
        Parsed parsed = parseQuietly(path);
        return parsed == null ? null : parsed.info;
    }

    public static String getFileMD5(String path) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            InputStream in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) > 0) {
                digest.update(buffer, 0, count);
            }
            in.close();
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /** The plain format carries no cover. */
    public static boolean extractCover(String bookPath, String imgPath) {
        return false;
    }

    public static boolean appendChapFile(String bookPathName, String chapPathName, int bookId, ZLError error) {
        return copyChapters(bookPathName, chapPathName, error);
    }

    public static boolean appendEpubFile(String bookPathName, String chapPathName) {
        return copyChapters(bookPathName, chapPathName, null);
    }

    public static boolean hasChap(String bookPath, int chapIndex) {
        return bookPath != null && chapterFile(bookPath, chapIndex).isFile();
    }

    /** Whether the catalog's chapter chapId (from 1) is stored beside the book. */
    public static boolean hasCatalogChap(String bookPath, int bookId, int chapId) {
        return hasChap(bookPath, chapId - 1);
    }

    /** The version of a public resource file is its "@version" tag (0 without one). */
    public static int getSerialEpubPubResVersion(String pathName) {
        if (pathName == null || !new File(pathName).isFile()) {
            return 0;
        }
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(pathName), StandardCharsets.UTF_8));
            String line;
            int version = 0;
            while ((line = reader.readLine()) != null) {
                if (line.trim().startsWith("@version")) {
                    version = toInt(line.trim().substring(8), 0);
                    break;
                }
            }
            reader.close();
            return version;
        } catch (IOException e) {
            return 0;
        }
    }

    public static void setSerialEpubDataPath(String path) {
        sSerialEpubDataPath = path;
    }

    public static void enableHaiWaiEdition() {
    }

    public static String getAdviceError(byte advice) {
        return "error " + advice;
    }

    /** Server time in seconds; 0 when it is accepted. */
    public static int setMemTime(String timeStamp) {
        try {
            return setPhoneCurtTime(Long.parseLong(timeStamp.trim()));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static int setPhoneCurtTime(long seconds) {
        if (seconds <= 0) {
            return -1;
        }
        sServerTime = seconds;
        sServerTimeSetAt = System.currentTimeMillis();
        return 0;
    }

    /** The time last set, moved on by the time since. */
    public static long getTimeStamp() {
        if (sServerTimeSetAt == 0) {
            return System.currentTimeMillis() / 1000;
        }
        return sServerTime + (System.currentTimeMillis() - sServerTimeSetAt) / 1000;
    }

    // ------------------------------------------------------------------ positions

    public static String createPosition(int chapterId, int offset, boolean flag) {
        return Math.max(1, chapterId) + ":" + Math.max(0, offset);
    }

    /** {chapter index, offset}, or null for a string that is no position. */
    static int[] parsePosition(String position) {
        if (position == null) {
            return null;
        }
        int colon = position.indexOf(':');
        if (colon <= 0) {
            return null;
        }
        try {
            int id = Integer.parseInt(position.substring(0, colon).trim());
            int offset = Integer.parseInt(position.substring(colon + 1).trim());
            return new int[] { Math.max(1, id) - 1, Math.max(0, offset) };
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Negative when a lies before b, 0 when equal, positive after; no position sorts first. */
    public static long comparePosition(String a, String b) {
        int[] pa = parsePosition(a);
        int[] pb = parsePosition(b);
        if (pa == null || pb == null) {
            return (pa == null ? 0 : 1) - (pb == null ? 0 : 1);
        }
        if (pa[0] != pb[0]) {
            return pa[0] - pb[0];
        }
        return pa[1] - pb[1];
    }

    public static int getPositionChapIndex(String position) {
        int[] p = parsePosition(position);
        return p == null ? -1 : p[0];
    }

    public String createPositionByChapter(int chapIndex, boolean flag) {
        return createPosition(chapIndex + 1, 0, flag);
    }

    public String createPositionByCatalog(int catalogIndex, boolean flag) {
        List<ChapterItem> catalog = catalog();
        if (catalogIndex < 0 || catalogIndex >= catalog.size()) {
            return null;
        }
        return createPosition(catalog.get(catalogIndex).getChapIndex() + 1, 0, flag);
    }

    public String convertPosition(String chapterStartPosition, int charIndex) {
        int[] p = parsePosition(chapterStartPosition);
        return p == null ? null : createPosition(p[0] + 1, p[1] + charIndex, false);
    }

    public String getPosition() {
        Page page = currentPage();
        return page == null ? null : createPosition(mChapIndex + 1, page.start, false);
    }

    public float getPositionPercent() {
        Page page = currentPage();
        return page == null ? 0f : percentOf(mChapIndex, page.start);
    }

    public float getPageEndPercentInBook() {
        Page page = currentPage();
        return page == null ? 0f : percentOf(mChapIndex, page.end);
    }

    public float getPercentByPosition(String position) {
        int[] p = parsePosition(position);
        return p == null ? 0f : percentOf(p[0], p[1]);
    }

    private float percentOf(int chapIndex, int offset) {
        List<ChapterItem> catalog = catalog();
        int count = catalog.size();
        int catalogIndex = getChapterCatalogIndex(chapIndex);
        if (count == 0 || catalogIndex < 0) {
            return 0f;
        }
        Chapter chapter = mChapters.get(chapIndex);
        float inChapter = chapter == null || chapter.text.isEmpty() ? 0f : Math.min(1f, offset / (float) chapter.text.length());
        return (catalogIndex + inChapter) / count;
    }

    public int getPositionCatalogIndex(String position) {
        int[] p = parsePosition(position);
        return p == null ? -1 : getChapterCatalogIndex(p[0]);
    }

    public boolean isPositionInCurPage(String position) {
        int[] p = parsePosition(position);
        Page page = currentPage();
        return p != null && page != null && p[0] == mChapIndex && p[1] >= page.start && p[1] < Math.max(page.end, page.start + 1);
    }

    public String getChapterNameByPosition(String position) {
        int[] p = parsePosition(position);
        return p == null ? null : chapterName(p[0]);
    }

    /** The text of the current page. */
    public String getPositionContent() {
        Page page = currentPage();
        Chapter chapter = mChapters.get(mChapIndex);
        if (page == null || chapter == null) {
            return null;
        }
        return chapter.text.substring(page.start, page.end);
    }

    /** The paragraphs (from 0 in the chapter) the current page shows. */
    public int[] getCurrentPageParagraphIDs() {
        Page page = currentPage();
        Chapter chapter = mChapters.get(mChapIndex);
        if (page == null || chapter == null) {
            return new int[0];
        }
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < chapter.paraStarts.length; i++) {
            int start = chapter.paraStarts[i];
            int end = i + 1 < chapter.paraStarts.length ? chapter.paraStarts[i + 1] : chapter.text.length();
            if (start < page.end && end > page.start) {
                ids.add(i);
            }
        }
        int[] result = new int[ids.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ids.get(i);
        }
        return result;
    }

    public JNITTSContent[] getTTSContent(String position, String endPosition) {
        return getTTSContent(position, 0, Integer.MAX_VALUE, 0, false, endPosition);
    }

    /** From position on, the rest of its paragraph and then whole paragraphs, at most count. */
    public JNITTSContent[] getTTSContent(String position, int skip, int count, int minLength, boolean acrossChapter, String endPosition) {
        int[] p = parsePosition(position);
        if (p == null) {
            Page page = currentPage();
            if (page == null) {
                return new JNITTSContent[0];
            }
            p = new int[] { mChapIndex, page.start };
        }
        Chapter chapter = loadChapter(p[0]);
        if (chapter == null) {
            return new JNITTSContent[0];
        }
        List<JNITTSContent> result = new ArrayList<>();
        for (int i = 0; i < chapter.paraStarts.length && result.size() < count; i++) {
            int end = i + 1 < chapter.paraStarts.length ? chapter.paraStarts[i + 1] - 1 : chapter.text.length();
            if (end <= p[1]) {
                continue;
            }
            int start = Math.max(chapter.paraStarts[i], p[1]);
            result.add(new JNITTSContent(createPosition(p[0] + 1, start, false), createPosition(p[0] + 1, end, false),
                    chapter.text.substring(start, end)));
        }
        return result.toArray(new JNITTSContent[0]);
    }

    // ------------------------------------------------------------------ book

    public int openBook(String path, String drmTokenPath) {
        close();
        mHandler.send(MSG_OPEN_START, 0, 0, null);
        if (path == null || !new File(path).isFile()) {
            mOpenError = new ZLError(ERR_NO_FILE, "no file: " + path);
            mHandler.send(MSG_OPEN_FAIL, 0, 0, null);
            return ERR_NO_FILE;
        }
        Parsed parsed = parseQuietly(path);
        if (parsed == null) {
            mOpenError = new ZLError(ERR_FORMAT, "not a book: " + path);
            mHandler.send(MSG_OPEN_UNSUPPORTED, 0, 0, null);
            return ERR_FORMAT;
        }
        mBookPath = path;
        mBookInfo = parsed.info;
        for (Chapter chapter : parsed.chapters) {
            mChapters.put(chapter.index, chapter);
        }
        File[] apart = new File(path).getAbsoluteFile().getParentFile().listFiles();
        for (int i = 0; apart != null && i < apart.length; i++) {
            if (apart[i].getName().matches("[0-9]+\\.chap")) {
                loadChapter(toInt(apart[i].getName().replace(".chap", ""), 0) - 1);
            }
        }
        mOpened = true;
        mOpenError = null;
        mHandler.send(MSG_OPEN_SUCCESS, 0, 0, null);
        return 0;
    }

    public boolean isBookOpened() {
        return mOpened;
    }

    /** Opening is done at once, so there is nothing left to cancel. */
    public void cancelOpen() {
    }

    public void close() {
        clearPageItems();
        mOpened = false;
        mBookPath = null;
        mBookInfo = null;
        mChapters.clear();
        mCatalog.clear();
        mChapIndex = -1;
        mPages = new ArrayList<>();
        mWaitingChap = -1;
        mHighlights.clear();
    }

    public BookInfo getBookInfo() {
        return mBookInfo;
    }

    public boolean isFineBook() {
        return mBookInfo != null && (mBookInfo.mBookType == 5 || mBookInfo.mBookType == 24) && !mBookInfo.mIsFromEBK3Book;
    }

    public ZLError getOpenError() {
        return mOpenError;
    }

    public ZLError getLastError() {
        return mLastError;
    }

    public boolean openPosition(String position, boolean onlineRead) {
        if (!mOpened) {
            mOpenError = new ZLError(ERR_NO_FILE, "no book open");
            return false;
        }
        int[] p = parsePosition(position);
        int chapIndex = p == null ? firstChapter() : p[0];
        int offset = p == null ? 0 : p[1];
        List<ChapterItem> catalog = catalog();
        if (catalog.isEmpty()) {
            mOpenError = new ZLError(ERR_NO_CHAPTER, "no chapter list");
            return false;
        }
        if (getChapterCatalogIndex(chapIndex) < 0) {
            chapIndex = firstChapter();
            offset = 0;
        }
        if (loadChapter(chapIndex) == null && !hasFeePage(chapIndex)
                && mBookInfo != null && (mBookInfo.mBookType == 5 || mBookInfo.mBookType == 24)) {
            mOpenError = new ZLError(ERR_CHAP_MISSING, "chapter " + (chapIndex + 1) + " not here yet");
            mWaitingChap = chapIndex;
            mWaitingOffset = offset;
            mHandler.send(MSG_NEED_CHAP_TURN, chapIndex, chapIndex, null);
            return false;
        }
        mOpenError = null;
        gotoChapter(chapIndex, offset, MSG_NEED_CHAP_TURN);
        return true;
    }

    private int firstChapter() {
        List<ChapterItem> catalog = catalog();
        return catalog.isEmpty() ? 0 : catalog.get(0).getChapIndex();
    }

    Chapter loadChapter(int chapIndex) {
        Chapter chapter = mChapters.get(chapIndex);
        if (chapter == null && mBookPath != null) {
            Parsed parsed = parseQuietly(chapterFile(mBookPath, chapIndex).getPath());
            if (parsed != null) {
                for (Chapter c : parsed.chapters) {
                    mChapters.put(c.index, c);
                }
                chapter = mChapters.get(chapIndex);
            }
        }
        return chapter;
    }

    private boolean hasFeePage(int chapIndex) {
        return mEventCallback != null && mEventCallback.onLoadFeeHtml(chapIndex) != null;
    }

    public boolean appendChap(String fileIn, ZLError zlError) {
        Parsed parsed = parseQuietly(fileIn);
        if (parsed == null || parsed.chapters.isEmpty()) {
            if (zlError != null) {
                zlError.code = ERR_FORMAT;
                zlError.message = "not a chapter file: " + fileIn;
            }
            mLastError = zlError;
            return false;
        }
        for (Chapter chapter : parsed.chapters) {
            mChapters.put(chapter.index, chapter);
        }
        return true;
    }

    public boolean appendEpub(String fileIn) {
        return appendChap(fileIn, null);
    }

    /**
     * A chapter asked for has arrived (or not): show it where the reader waits. Else the shown
     * chapter is laid out again only when it may have changed: shown as its fee page, or dropped.
     */
    public void notifyDownLoadChapFinish(boolean success) {
        Page page = currentPage();
        if (mWaitingChap >= 0 && success && loadChapter(mWaitingChap) != null) {
            int chapIndex = mWaitingChap;
            mWaitingChap = -1;
            gotoChapter(chapIndex, mWaitingOffset, MSG_NEED_CHAP_TURN);
        } else if (!success) {
            mWaitingChap = -1;
        } else if (mChapIndex >= 0 && (page == null || page.fee || !mChapters.containsKey(mChapIndex))) {
            gotoChapter(mChapIndex, page == null ? 0 : page.start, MSG_NEED_CHAP_TURN);
        }
    }

    /** A chapter the catalog doesn't name has nothing to download. */
    public boolean hasCatalogChapter(int chapIndex) {
        return getChapterCatalogIndex(chapIndex) < 0 || loadChapter(chapIndex) != null;
    }

    public boolean isMissingChap(int chapIndex) {
        return loadChapter(chapIndex) == null;
    }

    public InputStream createResStream(String path) {
        if (mBookPath != null && path != null) {
            File file = new File(new File(mBookPath).getAbsoluteFile().getParentFile(), path);
            if (file.isFile()) {
                try {
                    return new FileInputStream(file);
                } catch (IOException e) {
                    mLastError = new ZLError(ERR_NO_FILE, e.toString());
                }
            }
        }
        return new ByteArrayInputStream(new byte[0]);
    }

    /** Cover and download pages are html the plain format can't show; they are not inserted. */
    public void insertCover(int index, String htmlPath) {
    }

    public void insertEpubDownload(String htmlPath, String url) {
    }

    public void reloadChapter() {
        if (mChapIndex >= 0) {
            mChapters.remove(mChapIndex);
            notifyDownLoadChapFinish(true);
        }
    }

    // ------------------------------------------------------------------ catalog

    /** The catalog the app gave, or else the chapters the book holds. */
    List<ChapterItem> catalog() {
        if (!mCatalog.isEmpty() || mBookPath == null) {
            return mCatalog;
        }
        List<ChapterItem> own = new ArrayList<>();
        for (Chapter chapter : mChapters.values()) {
            ChapterItem item = new ChapterItem(chapter.name, chapter.index);
            item.mWordCount = chapter.text.length();
            own.add(item);
        }
        return own;
    }

    public void clearCatalogList() {
        mCatalog.clear();
    }

    public void addCatalogStart(int version, int versionProgress) {
        mCatalogPending = new ArrayList<>();
    }

    public void addCatalogItem(String name, int wordCount, int chapIndex, int editVersion, boolean deleted) {
        if (mCatalogPending == null) {
            mCatalogPending = new ArrayList<>();
        }
        if (!deleted) {
            ChapterItem item = new ChapterItem(name, chapIndex);
            item.mWordCount = wordCount;
            item.editVersion = editVersion;
            mCatalogPending.add(item);
        }
    }

    public void addCatalogData(int chapIndex, int level, String[] files, int[] words, int[] sizes) {
        if (mCatalogPending != null) {
            for (ChapterItem item : mCatalogPending) {
                if (item.getChapIndex() == chapIndex) {
                    item.mLevel = level;
                }
            }
        }
    }

    public void addCatalogOver() {
        if (mCatalogPending != null) {
            mCatalog.clear();
            mCatalog.addAll(mCatalogPending);
            mCatalogPending = null;
        }
    }

    public void setCatalogStatus(boolean complete) {
        mCatalogComplete = complete;
    }

    /** The catalog is read afresh on every question, so nothing is kept to renew. */
    public void setCatalogUpdated() {
    }

    public void setNetMaxChapterIndex(int index) {
        mNetMaxChapterIndex = index;
    }

    public int getCatalogCount() {
        return catalog().size();
    }

    public int getCatalogIndexCur() {
        return getChapterCatalogIndex(mChapIndex);
    }

    public ChapterItem getCatalogItemCur() {
        return getCatalogItemByPositon(getCatalogIndexCur());
    }

    public ChapterItem getCatalogItemByPositon(int catalogIndex) {
        List<ChapterItem> catalog = catalog();
        return catalogIndex < 0 || catalogIndex >= catalog.size() ? null : catalog.get(catalogIndex);
    }

    public int getChapterCatalogIndex(int chapIndex) {
        List<ChapterItem> catalog = catalog();
        for (int i = 0; i < catalog.size(); i++) {
            if (catalog.get(i).getChapIndex() == chapIndex) {
                return i;
            }
        }
        return -1;
    }

    public int getCatalogChapterIndex(int chapIndex) {
        return getChapterCatalogIndex(chapIndex);
    }

    public int getChapIndexCur() {
        return mChapIndex;
    }

    public String getChapterNameCur() {
        return mChapIndex < 0 ? null : chapterName(mChapIndex);
    }

    private String chapterName(int chapIndex) {
        int catalogIndex = getChapterCatalogIndex(chapIndex);
        if (catalogIndex >= 0 && catalog().get(catalogIndex).mName != null) {
            return catalog().get(catalogIndex).mName;
        }
        Chapter chapter = mChapters.get(chapIndex);
        return chapter == null ? null : chapter.name;
    }

    public int getChapterWordCount(int catalogIndex) {
        ChapterItem item = getCatalogItemByPositon(catalogIndex);
        return item == null ? 0 : item.mWordCount;
    }

    public boolean isChapterLastPageCur(boolean flag) {
        return mChapIndex >= 0 && !mPages.isEmpty() && mPageIndex == mPages.size() - 1;
    }

    public boolean isChapTailPageCur() {
        return isChapterLastPageCur(false);
    }

    public boolean isHtmlFeePageCur() {
        Page page = currentPage();
        return page != null && page.fee;
    }

    // ------------------------------------------------------------------ pages

    Page currentPage() {
        return mChapIndex < 0 || mPageIndex >= mPages.size() ? null : mPages.get(mPageIndex);
    }

    /** Lays out chapter chapIndex and shows the page holding offset; asks for it when missing. */
    boolean gotoChapter(int chapIndex, int offset, int askWhat) {
        Chapter chapter = loadChapter(chapIndex);
        if (chapter == null) {
            JNIHtmlItem fee = mEventCallback == null ? null : mEventCallback.onLoadFeeHtml(chapIndex);
            if (fee == null) {
                mWaitingChap = chapIndex;
                mWaitingOffset = offset;
                mHandler.send(askWhat, chapIndex, chapIndex, null);
                return false;
            }
            // The chapter is not asked for: the app checks its fee on the chapter change (a cache
            // download, no front fee), and once bought it shows in place of the fee page.
            clearPageItems();
            mChapIndex = chapIndex;
            mPages = feePages(chapIndex, fee);
            addTailPages(chapIndex);
            mPageIndex = 0;
            showPage();
            return true;
        }
        clearPageItems();
        mChapIndex = chapIndex;
        mPages = layout(chapter);
        addTailPages(chapIndex);
        mPageIndex = 0;
        for (int i = 0; i < mPages.size(); i++) {
            if (mPages.get(i).start <= offset) {
                mPageIndex = i;
            }
        }
        showPage();
        return true;
    }

    /**
     * Each footer item of the chapter that may take a page of its own (not a chapter-end item, not
     * forbidden one: the end-of-book recommendations) gets a page after the chapter's last page.
     */
    private void addTailPages(int chapIndex) {
        JNIAdItem[] footer = mChapterPatchLoadCallback == null ? null : mChapterPatchLoadCallback.loadChapterFooterAdItem(chapIndex);
        for (int i = 0; footer != null && i < footer.length; i++) {
            if (ownsPage(footer[i]) && !holdsItem(footer[i].adId)) {
                Page tail = new Page();
                tail.tail = true;
                tail.start = mPages.get(mPages.size() - 1).end;
                tail.end = tail.start;
                tail.htmlItems.add(footer[i]);
                mPages.add(tail);
            }
        }
    }

    /** Whether a page of the chapter already holds an item of that id (a fee page's html names it). */
    private boolean holdsItem(int adId) {
        for (Page page : mPages) {
            for (JNIAdItem item : page.htmlItems) {
                if (item.adId == adId) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean ownsPage(JNIAdItem item) {
        return item != null && !item.adForbidSelfPage && item.adType != JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value
                && item.adType != JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value;
    }

    /**
     * The fee page of chapter chapIndex from the app's html: its h1 and paragraphs are the page's
     * text, as much as the page's top two fifths hold, and each element with the id "ad_<id>"
     * becomes an item: the first fills the page below that text (id 1002 is the app's order view),
     * each one after it takes a page of its own after the fee page, in the html's order (1004, the
     * end-of-book recommendations).
     */
    private List<Page> feePages(int chapIndex, JNIHtmlItem html) {
        String data = html.htmlData == null ? "" : new String(html.htmlData, StandardCharsets.UTF_8);
        Chapter chapter = new Chapter();
        chapter.index = chapIndex;
        Matcher title = Pattern.compile("<h1[^>]*>(.*?)</h1>", Pattern.DOTALL).matcher(data);
        chapter.name = title.find() ? title.group(1) : null;
        StringBuilder text = new StringBuilder();
        List<Integer> starts = new ArrayList<>();
        for (Matcher p = Pattern.compile("<p[^>]*>(.*?)</p>", Pattern.DOTALL).matcher(data); p.find(); ) {
            text.append(text.length() > 0 ? "\n" : "");
            starts.add(text.length());
            text.append(p.group(1));
        }
        chapter.text = text.toString();
        chapter.paraStarts = starts.stream().mapToInt(Integer::intValue).toArray();
        RectF area = textArea();
        float textBottom = Math.max(mHeight * 0.4f, area.top + lineHeight() * 2);
        Page page = layout(chapter, textBottom - area.top, false).get(0);
        page.fee = true;
        page.html = chapter;
        List<Page> pages = new ArrayList<>();
        pages.add(page);
        for (Matcher item = Pattern.compile("id=\"ad_(\\d+)\"").matcher(data); item.find(); ) {
            JNIAdItem adItem = new JNIAdItem();
            adItem.adId = Integer.parseInt(item.group(1));
            adItem.adDataSourceType = chapIndex;
            if (page.htmlItems.isEmpty()) {
                adItem.adRect = new RectF(area.left, textBottom, area.right, area.bottom);
                page.htmlItems.add(adItem);
                continue;
            }
            Page own = new Page();
            own.tail = true;
            own.start = page.end;
            own.end = page.end;
            adItem.adRect = new RectF(area);
            own.htmlItems.add(adItem);
            pages.add(own);
        }
        return pages;
    }

    private float lineHeight() {
        return mFontSize * (1f + mLineSpacePer);
    }

    private RectF textArea() {
        float left = mPadding[0] + mMargin[0];
        float top = mPadding[1] + mMargin[1] + mInfobarTop;
        float right = mWidth - mPadding[2] - mMargin[2];
        float bottom = mHeight - mPadding[3] - mMargin[3] - mInfobarBottom;
        return new RectF(left, top, Math.max(right, left + mFontSize * 2), Math.max(bottom, top + lineHeight() * 2));
    }

    List<Page> layout(Chapter chapter) {
        List<Page> pages = layout(chapter, textArea().height(), true);
        mHandler.send(MSG_DIVIDE_CHANGE, 100, 0, null);
        mHandler.send(MSG_DIVIDE_END, 0, 0, null);
        return pages;
    }

    /** Splits the chapter into pages of the given text height, asking the app for in-page slots when askSlots. */
    private List<Page> layout(Chapter chapter, float height, boolean askSlots) {
        mPaint.setTextSize(mFontSize);
        RectF area = textArea();
        float width = area.width();
        float indent = mTextIndent * mFontSize;
        List<Page> pages = new ArrayList<>();
        Page page = new Page();
        float y = 0;
        if (!mRemoveChapterTitle && chapter.name != null) {
            page.title = true;
            y = lineHeight() * 1.5f + mSectSpacePer * mFontSize;
        }
        String text = chapter.text;
        for (int i = 0; i < chapter.paraStarts.length; i++) {
            int pos = chapter.paraStarts[i];
            int end = i + 1 < chapter.paraStarts.length ? chapter.paraStarts[i + 1] - 1 : text.length();
            boolean first = true;
            while (pos < end) {
                float avail = width - (first ? indent : 0);
                int count = mPaint.breakText(text, pos, end, true, Math.max(avail, mFontSize), null);
                if (count <= 0) {
                    count = 1;
                }
                if (askSlots && page.slot == null && !page.lines.isEmpty() && mEventCallback != null && y + mFontSize <= height) {
                    y = askPageSlot(page, pages.size(), area, y, first);
                }
                if (y + mFontSize > height && !page.lines.isEmpty()) {
                    page.end = page.lines.get(page.lines.size() - 1)[1];
                    page.textBottom = y;
                    pages.add(page);
                    page = new Page();
                    y = 0;
                }
                if (page.lines.isEmpty()) {
                    page.start = pos;
                }
                page.lines.add(new int[] { pos, pos + count, first ? 1 : 0 });
                y += lineHeight();
                pos += count;
                first = false;
            }
            y += mSectSpacePer * mFontSize;
        }
        page.end = page.lines.isEmpty() ? page.start : page.lines.get(page.lines.size() - 1)[1];
        page.textBottom = y;
        if (page.lines.isEmpty() && !pages.isEmpty()) {
            pages.get(pages.size() - 1).end = text.length();
        } else {
            pages.add(page);
        }
        // A page ends where the next one starts, so the "\n" between paragraphs belongs to a page.
        for (int i = 0; i + 1 < pages.size(); i++) {
            pages.get(i).end = pages.get(i + 1).start;
        }
        pages.get(pages.size() - 1).end = text.length();
        return pages;
    }

    /**
     * Asks the app for an in-page slot before the next line of [page] (at [y] in the text area):
     * a paragraph's start or a line. A slot given takes its height there, when the page holds it.
     * The app puts a slot's view getScrollTopHeight() above its rect's top (BookNativeAdViewProvider),
     * so the rects stand that much lower than the page's text: the view then starts below the last line.
     */
    private float askPageSlot(Page page, int pageIndex, RectF area, float y, boolean paragraph) {
        float shift = getScrollTopHeight();
        RectF layoutRect = new RectF(area.left, area.top + y + shift, area.right, area.bottom + shift);
        int pos = paragraph ? JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_PARAGRAPH.value : JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_LINE.value;
        // The page count is not known yet while the chapter is laid out.
        JNIAdItem item = mEventCallback.onLoadPageAdItem(mChapIndex, getCatalogIndexCur(), pageIndex, 0,
                new RectF(0, 0, mWidth, mHeight), layoutRect, pos, false);
        if (item == null || item.adRect == null || item.adRect.bottom > layoutRect.bottom) {
            return y;
        }
        item.adRect = new RectF(area.left, item.adRect.top, area.right, item.adRect.bottom);
        page.slot = item;
        page.slotLine = page.lines.size();
        page.slotHeight = item.adRect.bottom - layoutRect.top;
        return y + page.slotHeight;
    }

    private boolean isBookLastPage() {
        List<ChapterItem> catalog = catalog();
        return !catalog.isEmpty() && getCatalogIndexCur() == catalog.size() - 1 && isChapterLastPageCur(false);
    }

    /** Items for the page just shown: the app's items for it, and on a chapter's last page its footer items. */
    private void placePageItems() {
        Page page = currentPage();
        if (page == null || !page.items.isEmpty()) {
            return;
        }
        // A page's own items go first: the app gives a fee page no chapter-end entry once it holds them (isFeePage).
        insertAdItemInCurtPage(page.htmlItems.toArray(new JNIAdItem[0]));
        if (page.tail) {
            return;
        }
        List<JNIAdItem> items = new ArrayList<>();
        if (page.slot != null) {
            items.add(page.slot);
        }
        // The chapter's last page of text: its footer items, less those on pages of their own.
        boolean last = mPageIndex == mPages.size() - 1 || mPages.get(mPageIndex + 1).tail;
        JNIAdItem[] patch = mEventCallback == null ? null : mEventCallback.onLoadPagePatchAdItem(mChapIndex,
                getCatalogIndexCur(), mPageIndex, mPages.size(), last, mTurnedForward);
        for (int i = 0; patch != null && i < patch.length; i++) {
            items.add(patch[i]);
        }
        JNIAdItem[] footer = last && mChapterPatchLoadCallback != null ? mChapterPatchLoadCallback.loadChapterFooterAdItem(mChapIndex) : null;
        for (int i = 0; footer != null && i < footer.length; i++) {
            JNIAdItem item = footer[i];
            if (ownsPage(item)) {
                continue;
            }
            if (item != null && item.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_CHAPTER_END.value && item.adRect != null) {
                // A chapter-end item stands below the page's last line; with no room left there, atop a page of its own after it.
                RectF area = textArea();
                boolean room = area.top + page.textBottom + item.adRect.height() <= area.bottom;
                float top = room ? area.top + page.textBottom : area.top;
                item.adRect = new RectF(item.adRect.left, top, item.adRect.right, top + item.adRect.height());
                if (!room) {
                    if (!holdsItem(item.adId)) {
                        Page own = new Page();
                        own.tail = true;
                        own.start = page.end;
                        own.end = page.end;
                        own.htmlItems.add(item);
                        mPages.add(mPageIndex + 1, own);
                    }
                    continue;
                }
            }
            items.add(item);
        }
        insertAdItemInCurtPage(items.toArray(new JNIAdItem[0]));
    }

    private void showPage() {
        clearSelection();
        placePageItems();
        mTurnedForward = false;
        mStayOnPage = false;
        if (mEventCallback != null) {
            mEventCallback.onPageChange(JNIEventCallback.EventType.EventTypeShow.value, mChapIndex, getCatalogIndexCur(),
                    mPageIndex, mPages.size());
        }
        mHandler.send(MSG_NAVIGATION_SUCCESS, isBookLastPage() ? 1 : 0, 0, null);
        if (mView != null) {
            mView.invalidate();
        }
    }

    private void relayout() {
        Page page = currentPage();
        if (page != null && !page.fee) {
            mStayOnPage = !page.lines.isEmpty();
            gotoChapter(mChapIndex, page.start, MSG_NEED_CHAP_TURN);
        }
    }

    /** Turns to the next page (the tap point only tells where the turn starts). */
    public void onNextPage(int x, int y) {
        if (mChapIndex < 0) {
            return;
        }
        mTurnedForward = true;
        if (mPageIndex + 1 < mPages.size()) {
            clearPageItems(mPages.get(mPageIndex + 1).tail);
            mPageIndex++;
            showPage();
            return;
        }
        ChapterItem next = getCatalogItemByPositon(getCatalogIndexCur() + 1);
        if (next == null) {
            mTurnedForward = false;
            mHandler.send(MSG_LAST_PAGE, 0, 0, null);
            return;
        }
        gotoChapter(next.getChapIndex(), 0, MSG_NEED_CHAP_TURN);
    }

    /** A tap in the page's middle: the app shows its menu. */
    public void onTapMenu() {
        mHandler.send(MSG_SHOW_MENU, 0, 0, null);
    }

    public void onPrevPage() {
        if (mChapIndex < 0) {
            return;
        }
        mStayOnPage = true;
        if (mPageIndex > 0) {
            clearPageItems(mPages.get(mPageIndex).tail);
            mPageIndex--;
            showPage();
            return;
        }
        ChapterItem prev = getCatalogItemByPositon(getCatalogIndexCur() - 1);
        if (prev == null) {
            mHandler.send(MSG_FIRST_PAGE, 0, 0, null);
            return;
        }
        gotoChapter(prev.getChapIndex(), Integer.MAX_VALUE, MSG_NEED_CHAP_TURN);
    }

    public boolean onGotoPosition(String position) {
        int[] p = parsePosition(position);
        return p != null && gotoChapter(p[0], p[1], MSG_NEED_CHAP_TURN);
    }

    public boolean onGotoPercent(float percent) {
        List<ChapterItem> catalog = catalog();
        if (catalog.isEmpty()) {
            return false;
        }
        float at = Math.max(0f, Math.min(1f, percent)) * catalog.size();
        int catalogIndex = Math.min(catalog.size() - 1, (int) at);
        int chapIndex = catalog.get(catalogIndex).getChapIndex();
        Chapter chapter = loadChapter(chapIndex);
        int offset = chapter == null ? 0 : (int) ((at - catalogIndex) * chapter.text.length());
        return gotoChapter(chapIndex, offset, MSG_NEED_CHAP_SCROLL);
    }

    /** Goes to page pageIndex of the current chapter. */
    public void onGotoPage(int pageIndex) {
        if (pageIndex >= 0 && pageIndex < mPages.size()) {
            clearPageItems();
            mPageIndex = pageIndex;
            showPage();
        }
    }

    /** Where page pageIndex of the current chapter starts in its text, -1 for no such page. */
    public int getPageMinSrcOffset(int pageIndex) {
        return pageIndex >= 0 && pageIndex < mPages.size() ? mPages.get(pageIndex).start : -1;
    }

    public boolean onKey(int keyCode, int keyAction) {
        if (keyAction != 2) {
            return keyCode == 2 || keyCode == 3;
        }
        if (keyCode == 3) {
            onNextPage(0, 0);
            return true;
        }
        if (keyCode == 2) {
            onPrevPage();
            return true;
        }
        return false;
    }

    public void onRefreshPage(boolean all) {
        if (mView != null) {
            mView.invalidate();
        }
    }

    public void onRefreshInfobar() {
        onRefreshPage(false);
    }

    public boolean isTwoPage() {
        return false;
    }

    public void onSurfaceChange(int width, int height) {
        mWidth = width;
        mHeight = height;
        relayout();
        if (!mSurfaceReady) {
            mSurfaceReady = true;
            mHandler.send(MSG_SURFACE_READY, width, height, null);
        }
    }

    PageView mainView(android.content.Context context) {
        if (mView == null) {
            mView = new PageView(context, this);
        }
        return mView;
    }

    public float getScrollTopHeight() {
        return textArea().top;
    }

    public float getPageLayoutHeight() {
        return textArea().height();
    }

    /** Draws the current page on the canvas given. */
    public void drawPage(Canvas canvas) {
        canvas.drawColor(mBgColor);
        Page page = currentPage();
        Chapter chapter = page != null && page.html != null ? page.html : mChapters.get(mChapIndex);
        if (mCoreDrawCallback != null) {
            mCoreDrawCallback.drawPageBegin();
        }
        if (page != null && chapter != null) {
            mPaint.setColor(mFontColor);
            mPaint.setTextSize(mFontSize);
            RectF area = textArea();
            if (page.title) {
                mPaint.setTextSize(mFontSize * 1.2f);
                mPaint.setFakeBoldText(true);
                canvas.drawText(chapter.name, area.left, area.top + mFontSize * 1.2f, mPaint);
                mPaint.setFakeBoldText(false);
                mPaint.setTextSize(mFontSize);
            }
            float[] tops = lineTops(page);
            for (int i = 0; i < tops.length; i++) {
                int[] line = page.lines.get(i);
                canvas.drawText(chapter.text, line[0], line[1], lineLeft(line), tops[i] + mFontSize, mPaint);
            }
            if (mSelectRect != null && mCoreDrawCallback != null) {
                mCoreDrawCallback.drawSelectRend(canvas, mSelectRect, mSelectRect, 0);
            }
        }
        drawInfoBar(canvas, chapter);
        // The page's items show each time the page is drawn.
        for (int i = 0; page != null && mAdItemCallback != null && i < page.items.size(); i++) {
            mAdItemCallback.onShow(page.items.get(i));
        }
        if (mCoreDrawCallback != null) {
            mCoreDrawCallback.drawPageEnd();
            if (page != null) {
                mCoreDrawCallback.drawDecorationAfterDrawPage(canvas, createPosition(mChapIndex + 1, page.start, false),
                        createPosition(mChapIndex + 1, page.end, false));
            }
        }
    }

    /** Where each line of the page starts down the page (its top), as drawn. */
    private float[] lineTops(Page page) {
        float[] tops = new float[page.lines.size()];
        float y = textArea().top + (page.title ? lineHeight() * 1.5f + mSectSpacePer * mFontSize : 0);
        for (int i = 0; i < tops.length; i++) {
            if (i == page.slotLine) {
                y += page.slotHeight;
            }
            if (page.lines.get(i)[2] == 1 && i > 0) {
                y += mSectSpacePer * mFontSize;
            }
            tops[i] = y;
            y += lineHeight();
        }
        return tops;
    }

    private float lineLeft(int[] line) {
        return textArea().left + (line[2] == 1 ? mTextIndent * mFontSize : 0);
    }

    /** The app's info bar painter, found by name as the native engine does. */
    private void drawInfoBar(Canvas canvas, Chapter chapter) {
        if (!mInfoBarPainterLooked) {
            mInfoBarPainterLooked = true;
            try {
                mInfoBarPainter = (IJNIPaintInfoBar) Class.forName("com.torbedor.app.JNIPaintInfoBar").getConstructor().newInstance();
                mInfoBarPainter.setPaintParam(mFontColor, 1f);
            } catch (Throwable e) {
                mInfoBarPainter = null;
            }
        }
        if (mInfoBarPainter == null || (mInfobarTop <= 0 && mInfobarBottom <= 0)) {
            return;
        }
        JNIInformation information = new JNIInformation();
        information.mChapName = chapter == null ? "" : chapterName(mChapIndex);
        information.mPageIndex = mPageIndex + 1;
        information.mPageCount = mPages.size();
        information.mReadPercent = getPositionPercent();
        information.mPowerPercent = 1f;
        JNIInformationbarArea area = new JNIInformationbarArea();
        area.mShowBarFlag = (mInfobarTop > 0 ? 1 : 0) | (mInfobarBottom > 0 ? 2 : 0);
        area.mLeft = mPadding[0] + mMargin[0];
        area.mRight = mWidth - mPadding[2] - mMargin[2];
        area.mWidth = area.mRight - area.mLeft;
        area.mTop = mMargin[1];
        area.mBottom = mHeight - mMargin[3] - mInfobarBottom;
        area.mBarHeightT = mInfobarTop;
        area.mBarHeightB = mInfobarBottom;
        mInfoBarPainter.drawToCanvas(information, canvas, area, true);
    }

    // ------------------------------------------------------------------ page items

    /** The page being left takes its items, and the views the app added for them, with it. */
    private void clearPageItems() {
        clearPageItems(false);
    }

    /**
     * keep: the turn is between a chapter's last page and its tail page, which stay side by side as
     * a real engine keeps the pages beside the one shown: the items of the page left are hidden,
     * and destroyed with the next page left on another turn.
     */
    private void clearPageItems(boolean keep) {
        if (mView != null) {
            mView.removeAllViews();
        }
        Page page = currentPage();
        if (page != null) {
            for (JNIAdItem item : page.items) {
                if (mAdItemCallback != null) {
                    mAdItemCallback.onHide(item);
                }
            }
            mKeptItems.addAll(page.items);
            page.items.clear();
        }
        if (keep) {
            return;
        }
        for (JNIAdItem item : mKeptItems) {
            if (mAdItemCallback != null) {
                mAdItemCallback.onDestory(item);
            }
        }
        mKeptItems.clear();
    }

    /** Puts items on the current page; the draw callback builds their views in the page view. */
    public void insertAdItemInCurtPage(JNIAdItem[] items) {
        Page page = currentPage();
        if (page == null || items == null) {
            return;
        }
        Page textPage = page;
        for (JNIAdItem item : items) {
            if (page != textPage) {
                // The items after a between-page item are the text page's: it places them when it is shown.
                break;
            }
            if (item == null) {
                continue;
            }
            if (item.adType == JNIAdItem.JNIAdItemType.AD_ITEM_PAGE_BETWEEN_PAGE.value && !item.adForbidSelfPage && !page.lines.isEmpty()
                    && (mStayOnPage ? mBetweenPageDrawn : drawsBetweenPage(item))) {
                // A between-page item the app draws (the book's detail page) is a page of its own
                // before this one; it shows its item when it is the page turned to.
                if (!mStayOnPage) {
                    clearPageItems();
                }
                Page between = new Page();
                between.start = page.start;
                between.end = page.start;
                mPages.add(mPageIndex, between);
                if (mStayOnPage) {
                    mPageIndex++;
                    continue;
                }
                page = between;
            }
            page.items.add(item);
            if (mCoreDrawCallback != null && mView != null) {
                mCoreDrawCallback.onDrawPageAdItem(mView, item);
            }
        }
    }

    /** Whether the app draws a view for a between-page item; one it draws nothing for (a short book) takes no page. */
    private boolean drawsBetweenPage(JNIAdItem item) {
        int views = mView == null ? 0 : mView.getChildCount();
        if (mCoreDrawCallback != null && mView != null) {
            mCoreDrawCallback.onDrawPageAdItem(mView, item);
        }
        // Drawn, it moves to a page of its own: clearPageItems takes this page's views, its view too.
        mBetweenPageDrawn = mView != null && mView.getChildCount() > views;
        return mBetweenPageDrawn;
    }

    public JNIAdItem[] getCurtPageAdList() {
        Page page = currentPage();
        return page == null ? new JNIAdItem[0] : page.items.toArray(new JNIAdItem[0]);
    }

    /** The items of the page [scene] pages on from the current one (0: the current page). */
    public JNIAdItem[] getPageAdList(int scene) {
        int index = mPageIndex + scene;
        return mChapIndex >= 0 && index >= 0 && index < mPages.size() ? mPages.get(index).items.toArray(new JNIAdItem[0]) : null;
    }

    public RectF getPageAdLayoutRect(int adDataSourceType) {
        Page page = currentPage();
        if (page != null) {
            for (JNIAdItem item : page.items) {
                if (item.adDataSourceType == adDataSourceType) {
                    return item.adRect;
                }
            }
        }
        return null;
    }

    /** The type of the last item on the current page, -1 with none. */
    public int getLashAdTypeCur() {
        Page page = currentPage();
        return page == null || page.items.isEmpty() ? -1 : page.items.get(page.items.size() - 1).adType;
    }

    public void reloadChapterPatchItem(boolean all) {
        onRefreshPage(all);
    }

    public void setAdItemCallback(JNIAdItemCallback callback) {
        mAdItemCallback = callback;
    }

    public void setCoreDrawCallback(ICoreDrawCallback callback) {
        mCoreDrawCallback = callback;
    }

    public void setChapterPatchLoadCallback(JNIChapterPatchLoadCallback callback) {
        mChapterPatchLoadCallback = callback;
    }

    public JNIEventCallback getEventCallback() {
        return mEventCallback;
    }

    public void setEventCallback(JNIEventCallback callback) {
        mEventCallback = callback;
    }

    public JNITokenLoader getTokenLoader() {
        return mTokenLoader;
    }

    public void setTokenLoader(JNITokenLoader loader) {
        mTokenLoader = loader;
    }

    // ------------------------------------------------------------------ highlights and listening

    public void addHighlightItem(long id, int markType, String positionStart, String positionEnd) {
        mHighlights.add(new String[] { String.valueOf(id), String.valueOf(markType), positionStart, positionEnd });
    }

    public void clearHighlightItems() {
        mHighlights.clear();
    }

    public void addTTSMark(String positionStart, String positionEnd, boolean byStart) {
        mTTSMarkStart = positionStart;
        mTTSMarkEnd = positionEnd;
        if (byStart && !isPositionInCurPage(positionStart)) {
            onGotoPosition(positionStart);
        }
    }

    public void clrTTSMark() {
        mTTSMarkStart = null;
        mTTSMarkEnd = null;
    }

    /** The start (or end) of the marked listening span, else of the selected word, else of the current page. */
    public String getHighlightPosition(boolean start) {
        if (mTTSMarkStart != null) {
            return start ? mTTSMarkStart : mTTSMarkEnd;
        }
        if (mSelectStart != null) {
            return start ? mSelectStart : mSelectEnd;
        }
        return getPosition();
    }

    /**
     * A long press at (x, y) of the page selects the word there: the app's highlighter gets its
     * ends and shows its window. In listening mode the app also hears the press (90103).
     */
    public void onLongPress(int x, int y) {
        Page page = currentPage();
        Chapter chapter = mChapters.get(mChapIndex);
        if (page == null || page.fee || chapter == null) {
            return;
        }
        if (mEnableTTSMode) {
            mHandler.send(MSG_TTS_LONG_PRESS_DOWN, 0, 0, null);
        }
        float[] tops = lineTops(page);
        mPaint.setTextSize(mFontSize);
        for (int i = 0; i < tops.length; i++) {
            if (y < tops[i] || y >= tops[i] + lineHeight()) {
                continue;
            }
            int[] line = page.lines.get(i);
            float left = lineLeft(line);
            String text = chapter.text;
            int start = line[0] + mPaint.breakText(text, line[0], line[1], true, Math.max(0, x - left), null);
            int end = start;
            while (start > line[0] && Character.isLetterOrDigit(text.charAt(start - 1))) {
                start--;
            }
            while (end < line[1] && Character.isLetterOrDigit(text.charAt(end))) {
                end++;
            }
            if (start == end) {
                return;
            }
            mSelectStart = createPosition(mChapIndex + 1, start, false);
            mSelectEnd = createPosition(mChapIndex + 1, end, false);
            mSelectText = text.substring(start, end);
            mSelectRect = new RectF(left + mPaint.measureText(text, line[0], start), tops[i],
                    left + mPaint.measureText(text, line[0], end), tops[i] + lineHeight());
            if (mCoreDrawCallback != null) {
                MarkLineInfo info = new MarkLineInfo();
                info.topMarkRect.set(mSelectRect);
                info.bottomMarkRect.set(mSelectRect);
                info.topLineRect.set(mSelectRect);
                info.bottomLineRect.set(mSelectRect);
                info.isVerticalLayout = mVerticalLayout;
                mCoreDrawCallback.setPoints(new PointF(x, y), info, 3);
                mCoreDrawCallback.notifyJavaHighlighter(0);
            }
            if (mView != null) {
                mView.invalidate();
            }
            return;
        }
    }

    /** The finger lifted after a long press: in listening mode the app gets the selected word (90104). */
    public void onLongPressUp() {
        if (mEnableTTSMode) {
            mHandler.send(MSG_TTS_LONG_PRESS_UP, 0, 0, new JNIMessageStrs(mSelectText, null));
        }
    }

    /** Drops the selection and closes the highlighter's window; false when nothing was selected. */
    public boolean clearSelection() {
        if (mSelectStart == null) {
            return false;
        }
        mSelectStart = null;
        mSelectEnd = null;
        mSelectText = null;
        mSelectRect = null;
        if (mCoreDrawCallback != null) {
            mCoreDrawCallback.notifyJavaHighlighter(1);
        }
        if (mView != null) {
            mView.invalidate();
        }
        return true;
    }

    public String[] getUnSupportFonts() {
        return new String[0];
    }

    // ------------------------------------------------------------------ settings

    public void applyConfigChange() {
        relayout();
    }

    public void setConfigFontSize(int size) {
        mFontSize = Math.max(1, size);
    }

    public void setConfigDefFontSize(int size) {
        mDefFontSize = size;
    }

    public void setConfigFontColor(int color) {
        mFontColor = color;
        if (mInfoBarPainter != null) {
            mInfoBarPainter.setPaintParam(color, 1f);
        }
    }

    public void setConfigBg(int color, String imgPath, boolean useImg) {
        mBgColor = color;
        mBgImgPath = useImg ? imgPath : null;
    }

    public void setConfigLineSpacePer(float per) {
        mLineSpacePer = per;
    }

    public void setConfigLineSpaceInnerPer(float per) {
    }

    public void setConfigSectSpacePer(float per) {
        mSectSpacePer = per;
    }

    public void setConfigSectSpaceInnerPer(float per) {
    }

    public void setConfigTextIndent(float em) {
        mTextIndent = em;
    }

    public void setConfigPadding(int left, int top, int right, int bottom) {
        mPadding[0] = left;
        mPadding[1] = top;
        mPadding[2] = right;
        mPadding[3] = bottom;
    }

    public void setConfigMargin(int left, int top, int right, int bottom) {
        mMargin[0] = left;
        mMargin[1] = top;
        mMargin[2] = right;
        mMargin[3] = bottom;
    }

    public void setConfigInfobarH(int height) {
        setConfigInfobarH(height, height);
    }

    public void setConfigInfobarH(int top, int bottom) {
        mInfobarTop = top;
        mInfobarBottom = bottom;
    }

    public void setConfigInfobarFontSize(float size) {
        mInfobarFontSize = size;
    }

    public String getConfigFontFamily() {
        return mFontFamily;
    }

    /** The family goes through the app's typeface manager, found by name as the native engine does. */
    public void setConfigFontFamily(String family) {
        mFontFamily = family;
        Typeface typeface = null;
        try {
            ITypefaceManager manager = (ITypefaceManager) Class.forName("com.torbedor.app.TypeFaceManager").getMethod("getInstance").invoke(null);
            if (manager != null && family != null) {
                typeface = manager.getTypeFace(manager.getHyFontPath(family), Typeface.NORMAL);
            }
        } catch (Throwable e) {
            typeface = null;
        }
        mPaint.setTypeface(typeface);
    }

    public String getConfigFontEnFamily() {
        return mFontEnFamily;
    }

    public void setConfigFontEnFamily(String family) {
        mFontEnFamily = family;
    }

    public void setConfigLanguage(int language) {
        mLanguage = language;
    }

    public int getLanguageMode() {
        return mLanguage;
    }

    public void setConfigEffectMode(int mode) {
        mEffectMode = mode;
    }

    public void setConfigEnableFlag(int flags) {
        mEnableFlag = flags;
    }

    public void setConfigIsVerticalLayout(boolean vertical) {
        mVerticalLayout = vertical;
    }

    public void setConfigScrollMode(int mode) {
    }

    public void setConfigScrollSpeed(int speed) {
        mScrollSpeed = speed;
    }

    public void setConfigActiveImageBorder(float border) {
    }

    public void setConfigMiddleRidge(int width) {
    }

    public void setConfigLowMemory(boolean low) {
    }

    public void setInformationIdeaRectParam(RectF rect) {
    }

    public void setTitleHAlign(int align) {
    }

    public void setDetailPageAdID(int adId) {
    }

    public void setTouchMinMoveDistance(int distance) {
    }

    public void setHighlighterTurnPageTime(int millis) {
    }

    public void setHighlighterTurnPageCountLimit(int count) {
    }

    public void setForceFullscreenBgContainLayout(boolean force) {
    }

    public void setEnableRemoveChapterTitle(boolean enable) {
        mRemoveChapterTitle = enable;
    }

    public boolean isMainTextUseSystemFont() {
        return mMainTextUseSystemFont;
    }

    public void setIsMainTextUseSystemFont(boolean use) {
        mMainTextUseSystemFont = use;
    }

    public void setMainTextUseSystemFont(boolean use) {
        mMainTextUseSystemFont = use;
    }

    public void setEnableEnglishTTSMode(boolean enable) {
        mEnableTTSMode = enable;
    }

    public void setEnableHighlight(boolean enable) {
    }

    public void setUseNewHighLighterStyle(boolean use) {
    }

    public void setEnableBgDivide(boolean enable) {
    }

    public void setEnableAdMode(boolean enable) {
    }

    public void setEnablePageTurnScrollAction(boolean enable) {
    }

    public void setEnableFlingInTTSMode(boolean enable) {
    }

    public void setEnableSerialFullProgress(boolean enable) {
    }

    public void setEnableRemoveCopyRightPage(boolean enable) {
    }

    public void setEnableRemoveChapterEndSpace(boolean enable) {
    }

    public void setEnableLayoutFeeHtmlOnePage(boolean enable) {
    }

    public void setEnableLayoutAdInPageTwoByFeeHtml(boolean enable) {
    }

    public void setEnableInPageAdStopInFling(boolean enable) {
    }

    public void setEnableInsertDetailPage(boolean enable) {
    }

    public void setEnableAdPageResetPosition(boolean enable) {
    }

    public void setEnableDrawBarInfo(boolean enable) {
    }

    public void setEnableShortStoryMode(boolean enable) {
    }
}
