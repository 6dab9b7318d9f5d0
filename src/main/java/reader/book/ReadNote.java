/*
 * Mutable note record for a spot in a book, holding the note's id, the owning book's id, a
 * position, style, summary, date and percent. Each setter writes one public field, so fields can
 * also be set directly.
 */
package reader.book;

public class ReadNote {
    public long id;
    public long bookId;
    public String position;
    public int style;
    public String summary;
    public long date;
    public float percent;

    public void setID(long mID) {
        this.id = mID;
    }

    public void setBookID(long mBookID) {
        this.bookId = mBookID;
    }

    public void setPositon(String position) {
        this.position = position;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setDate(long date) {
        this.date = date;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

}
