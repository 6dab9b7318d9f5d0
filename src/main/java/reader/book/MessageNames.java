/*
 * Turns a numeric message code into a readable label of the form "code->NAME" for known codes; any
 * other code comes back as its decimal digits alone.
 */
package reader.book;

public class MessageNames {
    /**
     * For example, getMsgName(90004) returns "90004->MSG_JNI_BOOK_OPEN_SUCCESS", while
     * getMsgName(5) returns just "5".
     */
    public static String getMsgName(int what) {
        // Set before the switch so that codes with no case, including negative ones, still get a
        // label.
        String name = String.valueOf(what);
        // The cases are not in numeric order. Adding a code means adding a new case with an unused
        // value, because duplicate case labels do not compile.
        switch (what) {
            case 121:
                name = "121->MSG_ONLINE_EBK3_DOWNLOAD_RECV";
                break;
            case 411:
                name = "411->MSG_RELOAD_CHAPTER_FOOT_PATCH";
                break;
            case 1141:
                name = "1141->MSG_SERIALIZED_EPUB_CHAP_LIST_PARSE_FINISH";
                break;
            case 2:
                name = "2->MSG_APP_SHOW_TOAST";
                break;
            case 2006:
                name = "2006->MSG_READ_CLOUD_FINISH";
                break;
            case 90001:
                name = "90001->MSG_JNI_SURFACE_READY";
                break;
            case 90002:
                name = "90002->MSG_JNI_BOOK_OPEN_START";
                break;
            case 90003:
                name = "90003->MSG_JNI_BOOK_OPEN_FAIL";
                break;
            case 90004:
                name = "90004->MSG_JNI_BOOK_OPEN_SUCCESS";
                break;
            case 90006:
                name = "90006->MSG_JNI_PAGE_TURN_ALREADY_FIRST_PAGE";
                break;
            case 90016:
                name = "90016->MSG_JNI_NEED_DOWN_CHAPLIST";
                break;
            case 90037:
                name = "90037->MSG_JNI_NAVIGACION_SUCCESS";
                break;
            case 90039:
                name = "90039->MSG_JNI_TRY_DOWNLOAD_CACHE";
                break;
            case 90056:
                name = "90056->MSG_JNI_NEED_DOWN_DRM_TOKEN";
                break;
            case 90071:
                name = "90071->MSG_FEE_DATA_SUCC";
                break;
            case 90072:
                name = "90072->MSG_FEE_DATA_ERROR";
                break;
            case 90074:
                name = "90074->MSG_DOWNLOAD_CHAP_SUCCESS";
                break;
            case 91073:
                name = "91073->MSG_BACKGROUND_DOWNLOAD_FINISH";
                break;
        }
        return name;
    }
}
