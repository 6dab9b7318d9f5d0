package com.torbedor.component.reader.impl.note.idea;

/**
 * Where a note sits in the book by paragraph: chapter, paragraph and offset, its kind and
 * version, and the highlight row (notesId) it belongs to.
 */
public class ParagraphIdeaBean {
    public long notesId;
    public long bookId;
    public int chapterId;
    public String chapterName;
    public double paragraphId;
    public int paragraphOffset;
    /**
     * 2 for a public idea, other values private.
     */
    public int noteType;
    public int versionId;
}
