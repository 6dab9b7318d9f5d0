/*
 * Empty note manager that keeps nothing: getNote returns null, counts are zero and getNoteList
 * returns a new empty list on each call, so it never returns null.
 */
package com.torbedor.component.reader.impl;

import androidx.annotation.NonNull;

import com.torbedor.component.reader.api.INoteManagerProvider;
import com.torbedor.iReader.JNI.highlight.MarkRenderDrawParam;

import java.util.ArrayList;

import reader.book.BookItem;
import reader.book.Highlight;

public class DefaultNoteManagerProvider implements INoteManagerProvider<Highlight> {

    @Override
    public void addNote(Highlight item) {

    }

    @Override
    public Highlight getNote(long id) {
        return null;
    }

    @Override
    public int getNoteInfoNum(@NonNull MarkRenderDrawParam param, @NonNull NoteInfoType queryType) {
        return 0;
    }

    @NonNull
    @Override
    public ArrayList<Highlight> getNoteList() {
        return new ArrayList<>();
    }

    @Override
    public void init(@NonNull BookItem item) {

    }
}
