package common;

/**
 * A typed entry: its type and its content.
 */
public class BaseEntry {
    public final String type;
    public final String content;

    public BaseEntry(String type, String content) {
        this.type = type;
        this.content = content;
    }
}
