/*
 * Gives the search page's views short static names, each copied from a generated R.id value. The
 * fields are static but not final, so callers read them when the code runs and never get them
 * inlined as compile-time constants. Being abstract, the class cannot be instantiated directly.
 */
package app.res;

import com.torbedor.readnovel.R;

/**
 * View ids of the search page's layouts.
 */
public abstract class ViewIds {
    public static int back = R.id.search_back;
    public static int searchEditTv = R.id.search_edit_tv;
    public static int searchSrcText = R.id.search_src_text;
    public static int clearIv = R.id.search_clear_iv;
    public static int clearTv = R.id.search_clear_tv;
    public static int titleTv = R.id.search_title_tv;
    public static int labelFlowLayout = R.id.search_label_flow_layout;
    public static int bookCover = R.id.search_book_cover;
    public static int bookScore = R.id.search_book_score;
    public static int bookName = R.id.search_book_name;
    public static int nameSpace = R.id.search_name_space;
    public static int bookDesc = R.id.search_book_desc;
    public static int bookInfo = R.id.search_book_info;
    public static int labelView = R.id.search_label_view;
    public static int bookAuthor = R.id.search_book_author;
    public static int searchSugTv = R.id.search_sug_tv;
    public static int labelText = R.id.search_label_text;
}
