package com.torbedor.component.reader.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torbedor.iReader.JNI.JNIHandler;
import com.torbedor.iReader.JNI.UICore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The reading engine as LayoutCore drives it (LayoutCore itself waits for the reader's ConfigMgr):
 * a book file opens, its pages follow one another, and position and catalog say where the reader is.
 */
@RunWith(RobolectricTestRunner.class)
public class EngineTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final List<Message> messages = new ArrayList<>();

    private final JNIHandler handler = new JNIHandler() {
        private final Handler main = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                messages.add(Message.obtain(msg));
            }
        };

        @Override
        public Handler getHandler() {
            return main;
        }
    };

    private File write(String name, String text) throws Exception {
        File file = new File(folder.getRoot(), name);
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes(StandardCharsets.UTF_8));
        out.close();
        return file;
    }

    private List<Integer> delivered() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Integer> whats = new ArrayList<>();
        for (Message message : messages) {
            whats.add(message.what);
        }
        return whats;
    }

    @Test
    public void opensBookAndTurnsPages() throws Exception {
        StringBuilder chapter = new StringBuilder("@book 7\n@title A Book\n@author Someone\n@chapter 1\n@name One\n");
        for (int i = 1; i <= 12; i++) {
            chapter.append("Paragraph ").append(i).append(" of the first chapter, long enough to wrap a line.\n");
        }
        File book = write("7.zyepub", chapter.toString());
        write("2.chap", "@chapter 2\n@name Two\nThe second chapter.\n");

        UICore core = new UICore(handler);
        core.createMainView(org.robolectric.RuntimeEnvironment.getApplication());
        core.setConfigFontSize(40);
        core.setConfigPadding(20, 20, 20, 20);
        core.onSurfaceChange(600, 400);
        assertEquals(0, core.openBook(book.getPath(), null));
        assertTrue(core.openPosition(null, false));
        assertEquals(List.of(90001, 90002, 90004, 90034, 90035, 90037), delivered());

        String page1 = core.getPositionContent();
        assertTrue(page1, page1.startsWith("Paragraph 1 of the first chapter"));
        StringBuilder drawn = new StringBuilder();
        core.drawPage(new Canvas() {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                drawn.append(text).append('|');
            }

            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                drawn.append(text, start, end);
            }
        });
        assertEquals("One|" + page1.replace("\n", ""), drawn.toString());
        assertEquals("1:0", core.getPosition());
        assertEquals(2, core.getCatalogCount());
        assertEquals(0, core.getCatalogIndexCur());
        assertEquals("One", core.getChapterNameCur());

        core.onNextPage(500, 300);
        String page2 = core.getPositionContent();
        assertEquals("1:" + page1.length(), core.getPosition());
        assertTrue(chapter.toString().contains((page1 + page2).trim()));
        assertFalse(page2.isEmpty());

        while (core.getCatalogIndexCur() == 0) {
            core.onNextPage(500, 300);
        }
        assertEquals("Two", core.getChapterNameCur());
        assertEquals("The second chapter.", core.getPositionContent());
        assertTrue(core.isChapterLastPageCur(false));
    }

    @Test
    public void missingChapterIsAskedForAndOtherFilesFail() throws Exception {
        File book = write("8.zyepub", "@book 8\n@title Serial\n@chapter 1\nOnly the first chapter is here.\n");
        UICore core = new UICore(handler);
        core.openBook(book.getPath(), null);
        core.addCatalogStart(1, 1);
        core.addCatalogItem("One", 6, 0, 0, false);
        core.addCatalogItem("Two", 4, 1, 0, false);
        core.addCatalogOver();

        assertFalse(core.openPosition(UICore.createPosition(2, 0, false), false));
        assertEquals(607, core.getOpenError().code);
        delivered();
        Message ask = messages.get(messages.size() - 1);
        assertEquals(90009, ask.what);
        assertEquals(1, ask.arg2);

        write("2.chap", "@chapter 2\n@name Two\nNow it came.\n");
        core.notifyDownLoadChapFinish(true);
        assertEquals("Now it came.", core.getPositionContent());
        assertEquals(1, core.getCatalogIndexCur());
        assertEquals(90037, (int) delivered().get(messages.size() - 1));

        messages.clear();
        File text = write("plain.txt", "no tags here\n");
        assertEquals(603, new UICore(handler).openBook(text.getPath(), null));
        assertEquals(List.of(90002, 90005), delivered());
    }
}
