/*
 * Runs DownloadHelper end to end against a StubServer that each test starts afresh, after
 * AppContext and the reader have been initialised with that server's base URL. Each download test
 * builds a DownNode with DownloadBuilder, starts it, and then polls with await, which idles the
 * main looper until a listener shows that the work has ended. It then checks the files written at
 * EpubPathUtil paths, what the server was asked for, and that the helper no longer holds the task.
 * Results are written from callbacks and read by the polling loop, so they sit in volatile fields,
 * copy-on-write lists or one-element arrays.
 */
package app.download.facade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.torbedor.app.net.api.IHttp;
import com.torbedor.app.net.api.NetworkTest;
import com.torbedor.readBasics.download.Download;
import com.torbedor.readFunc.download.task.TaskFailReason;
import com.torbedor.readFunc.download.task.sub.DownloadTask;
import com.torbedor.readFunc.download.task.sub.SubDownTaskDrm;
import com.torbedor.readFunc.download.task.sub.SubDownTaskManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.download.callback.BookDownListener;
import app.download.callback.ChapPackDownListener;
import app.download.callback.SimpleChapDownListener;
import app.download.callback.PublicResDownloadListener;
import app.download.node.ChapPackDownNode;
import app.download.node.DownNode;
import app.runtime.AppContext;
import epub.EpubPathUtil;
import reader.AppInstance;
import stubserver.StubResponse;
import stubserver.StubServer;

/**
 * Downloads through DownloadHelper from the running server stand-in: a chapter, a pack of
 * chapters, a whole book, a cancelled task, a failing one, and a file already on disk.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    /**
     * Book ids the stub server answers for, used both in request URLs and in local file paths.
     */
    private static final int BOOK = 70001;
    /**
     * Per the assertions below, this book's pack covers chapters 0 and 1, and its chapter 9
     * answers 404.
     */
    private static final int BOOK_SHORT = 70002;

    private StubServer server;

    @Before
    public void setUp() {
        // as UtilsInit does at the app's start
        AppContext.init(RuntimeEnvironment.getApplication());
        // The server must be running before initReader, because that call receives its base URL.
        server = StubServer.start(0);
        // as the reader's init does at the app's start; the reading component's router table
        // registers the download environment (IDownEnvProviderImpl) that reads it
        AppInstance.getInstance().initReader(false, RuntimeEnvironment.getApplication(), "reader", "test", server.getBaseUrl());
    }

    @After
    public void tearDown() {
        // Stopping the server after each test gives the next test a new server with an empty
        // request log.
        server.stop();
    }

    private String url(String path) {
        // Paths are appended directly to the base URL, so each one must begin with "/".
        return server.getBaseUrl() + path;
    }

    /** Runs the main looper until done, for at most 20 seconds. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // The deadline is 20 seconds from the first check.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            // Running the queued main-thread work each round lets callbacks posted to the main
            // looper reach the listeners.
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) {
                // fail throws AssertionError, which ends the test instead of looping forever.
                fail("download did not end");
            }
            // The 20 ms sleep gives download threads time to progress between checks, which allows
            // about 1000 rounds before the deadline.
            Thread.sleep(20);
        }
    }

    private static String read(String path) throws Exception {
        // This throws if the file is missing, which fails the test; the content is decoded as
        // UTF-8.
        return new String(Files.readAllBytes(new File(path).toPath()), StandardCharsets.UTF_8);
    }

    /**
     * Each callback overwrites its field, so the fields hold the last node started or finished and
     * the last failure reason.
     */
    static class ChapResult extends SimpleChapDownListener {
        volatile DownNode started;
        volatile DownNode finished;
        volatile TaskFailReason reason;

        @Override
        public void onStart(DownNode node) {
            started = node;
        }

        @Override
        public void onFinish(DownNode node) {
            finished = node;
        }

        @Override
        public void onError(TaskFailReason reason, DownNode node) {
            this.reason = reason;
        }

        boolean ended() {
            // A start alone does not count as an end; either a finish or a failure does.
            return finished != null || reason != null;
        }
    }

    @Test
    public void chapterIsDownloadedToItsPlaceAndTheListenerHearsItFinished() throws Exception {
        ChapResult result = new ChapResult();
        ChapResult everyChapter = new ChapResult();
        // This listener is registered with the helper rather than on the node, so it must also
        // hear about the chapter built below.
        DownloadHelper.addChapDownListener(null, everyChapter, false);
        DownNode node = new DownloadBuilder()
                .createChapter(BOOK, 1, null, url("/download/download/chapter?book_id=" + BOOK + "&chapter_id=2"), null)
                .setListener(null, result, false)
                .create();

        DownloadHelper.start(node);
        // The test waits for both listeners because each one is notified separately.
        await(() -> result.ended() && everyChapter.ended());

        assertNull(result.reason);
        assertSame(node, result.started);
        assertSame(node, result.finished);
        assertSame(node, everyChapter.finished);
        assertTrue(read(EpubPathUtil.getChapPathName(BOOK, 1)).startsWith("@chapter 2\n@name Chapter 2 The Storm\n"));
        // Once the chapter has finished, its key is no longer held by the helper.
        assertFalse(DownloadHelper.containsDownload(node.getKey()));
    }

    @Test
    public void packOfChaptersIsUnpackedToTheChapterFiles() throws Exception {
        // One-element arrays let the anonymous listener store results into effectively final
        // locals.
        final ChapPackDownNode[] finished = new ChapPackDownNode[1];
        final TaskFailReason[] failed = new TaskFailReason[1];
        ChapPackDownListener listener = new ChapPackDownListener() {
            @Override
            public void onStart(ChapPackDownNode node) {
            }

            @Override
            public void onHeadFinish(DownNode node) {
            }

            @Override
            public void onFinish(ChapPackDownNode node) {
                finished[0] = node;
            }

            @Override
            public void onError(TaskFailReason reason, ChapPackDownNode node) {
                failed[0] = reason;
            }

            @Override
            public void updata(ChapPackDownNode node, int beginChapId, int endChapId, int curtChapId, float percent) {
            }
        };
        String packUrl = url("/zybook/u/p/zybook3/u/p/api.php?Act=batchDownloadChapteres&bid=" + BOOK_SHORT);
        // The predicate passed here returns true for every book and chapter pair.
        DownNode node = new DownloadBuilder()
                .createPurchasedPackage(BOOK_SHORT, 1, packUrl, (bookId, chapId) -> true)
                .setLister(null, listener, false)
                .create();

        DownloadHelper.start(node);
        await(() -> finished[0] != null || failed[0] != null);

        assertNull(failed[0]);
        assertSame(node, finished[0]);
        // The finished pack spans chapters 0 to 1, and its percentage ends at exactly 1.
        assertEquals(0, finished[0].getStartChapID());
        assertEquals(1, finished[0].getEndChapID());
        assertEquals(1f, finished[0].getDownPercent(), 0f);
        // The local chapter numbers are one below the server's, so chapter 0 holds "@chapter 1"
        // and chapter 1 holds "@chapter 2".
        assertTrue(read(EpubPathUtil.getChapPathName(BOOK_SHORT, 0)).startsWith("@chapter 1\n"));
        assertTrue(read(EpubPathUtil.getChapPathName(BOOK_SHORT, 1)).startsWith("@chapter 2\n"));
        // Pack downloads are looked up by book id rather than by a path.
        assertFalse(DownloadHelper.containsPackDownload(BOOK_SHORT));
    }

    static class BookResult implements BookDownListener {
        volatile DownNode finished;
        volatile TaskFailReason reason;
        /**
         * The test thread calls contains on this list while callbacks append to it, which a
         * copy-on-write list allows.
         */
        final List<Integer> statuses = new CopyOnWriteArrayList<>();

        @Override
        public void onFinish(DownNode node) {
            finished = node;
        }

        @Override
        public void onError(TaskFailReason reason, DownNode node) {
            this.reason = reason;
        }

        @Override
        public void onStatusUpdate(int status, DownNode node) {
            statuses.add(status);
        }
    }

    @Test
    public void wholeBookIsDownloadedThroughTheQueue() throws Exception {
        BookResult result = new BookResult();
        String bookPath = EpubPathUtil.getBookDir() + BOOK + ".txt";
        DownNode node = new DownloadBuilder()
                .createBook(BOOK, bookPath, url("/download/download/book?book_id=" + BOOK), 0, null)
                .setLister(null, result, false)
                .create();

        DownloadHelper.start(node);
        await(() -> result.finished != null || result.reason != null);

        assertNull(result.reason);
        assertSame(node, result.finished);
        String book = read(bookPath);
        assertTrue(book.startsWith("@book " + BOOK + "\n@title The Lighthouse Keeper\n"));
        assertTrue(book.contains("@chapter 4\n@name Chapter 4 The Letter\n"));
        assertFalse(DownloadHelper.containsDownload(bookPath));
    }

    @Test
    public void bookIsReportedRunningThenPausedAndItsPauseStartsTheWaitingBook() throws Exception {
        // The latch keeps the "/held" response open, so the first book stays in the running state
        // until it is released.
        CountDownLatch release = new CountDownLatch(1);
        server.route("/held", req -> {
            try {
                // The 20 second cap matches await's limit, so a server thread cannot stay blocked
                // long after a failed test.
                release.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // After release the route answers 503, so the held book could not finish even if it
            // were resumed.
            return StubResponse.Companion.status(503, "released");
        });
        BookResult running = new BookResult();
        String runningPath = EpubPathUtil.getBookDir() + BOOK + ".held";
        // The first book is started first and blocks on "/held"; the second book, started after
        // it, is expected to wait.
        DownloadHelper.start(new DownloadBuilder().createBook(BOOK, runningPath, url("/held"), 0, null)
                .setLister(null, running, false).create());
        BookResult waiting = new BookResult();
        String waitingPath = EpubPathUtil.getBookDir() + BOOK_SHORT + ".waiting";
        DownloadHelper.start(new DownloadBuilder()
                .createBook(BOOK_SHORT, waitingPath, url("/download/download/book?book_id=" + BOOK_SHORT), 0, null)
                .setLister(null, waiting, false).create());
        await(() -> running.statuses.contains(Download.STATUS_RUN));
        // While the first book is running, the waiting book must not have finished.
        assertNull(waiting.finished);

        // Pausing by the path key should let the waiting book run, which the next await checks.
        DownloadHelper.pauseDownload(runningPath);
        await(() -> waiting.finished != null || waiting.reason != null);
        // The request is released only after the waiting book has ended, so nothing can complete
        // the held book before its statuses are checked; it is then cancelled.
        release.countDown();
        DownloadHelper.cancelDownload(runningPath);

        assertNull(waiting.reason);
        assertTrue(running.statuses.contains(Download.STATUS_PAUSE));
        // The held book reported a pause and never reported a finish.
        assertFalse(running.statuses.contains(Download.STATUS_FINISH));
    }

    @Test
    public void drmTaskStartedAfterACancelWithTheSameKeyIsNotMergedIntoIt() {
        DownloadTask.SubTaskListener none = new DownloadTask.SubTaskListener() {
            @Override
            public void onSuccess(DownloadTask task) {
            }

            @Override
            public void onFailed(DownloadTask task, Exception e, Object extData) {
            }
        };
        SubDownTaskManager manager = SubDownTaskManager.getInstance();
        SubDownTaskDrm first = new SubDownTaskDrm(4, BOOK, 3, false, true);
        assertTrue(manager.startTask(first, none));

        manager.cancelTask(first.getKey());

        // startTask returns true again, so the new task is accepted as a fresh start rather than
        // joined to the cancelled one.
        assertTrue(manager.startTask(new SubDownTaskDrm(4, BOOK, 3, false, true), none));
        manager.cancelTask(first.getKey());
    }

    @Test
    public void cancelledTaskLeavesTheQueueWithoutDownloading() {
        String bookPath = EpubPathUtil.getBookDir() + BOOK_SHORT + ".txt";
        // setPauseDown(true) makes start queue the book as paused, so no request is sent.
        DownNode node = new DownloadBuilder()
                .createBook(BOOK_SHORT, bookPath, url("/download/download/book?book_id=" + BOOK_SHORT), 0, null)
                .setPauseDown(true)
                .create();
        DownloadHelper.start(node);
        assertTrue(DownloadHelper.hasPauseDownload(bookPath));

        DownloadHelper.cancelDownload(bookPath);
        // After the cancel, starting by the same path finds nothing to resume.
        DownloadHelper.startDownload(bookPath);

        assertFalse(DownloadHelper.containsDownload(bookPath));
        assertFalse(new File(bookPath).exists());
        // The server's request log stays empty, which shows the cancelled book was never fetched.
        assertTrue(server.getRequests().isEmpty());
    }

    @Test
    public void failedChapterDownloadReportsItsReason() throws Exception {
        ChapResult result = new ChapResult();
        DownNode node = new DownloadBuilder()
                .createChapter(BOOK_SHORT, 8, null, url("/download/download/chapter?book_id=" + BOOK_SHORT + "&chapter_id=9"), null)
                .setListener(null, result, false)
                .create();

        DownloadHelper.start(node);
        await(result::ended);

        assertNull(result.finished);
        assertEquals(TaskFailReason.DOWN_CHAP_ERR, result.reason);
        assertTrue(result.reason.getDetail().contains("404"));
    }

    @Test
    public void secondRequestForADownloadedFileIsAnsweredFromDisk() throws Exception {
        // The same public resource is requested twice, each time with a new node and listener, and
        // both rounds must finish.
        for (int i = 0; i < 2; i++) {
            final DownNode[] finished = new DownNode[1];
            final TaskFailReason[] failed = new TaskFailReason[1];
            DownNode node = new DownloadBuilder().createPubRes(BOOK).setListener(null, new PublicResDownloadListener() {
                @Override
                public void onFinish(DownNode node) {
                    finished[0] = node;
                }

                @Override
                public void onError(TaskFailReason reason, DownNode node) {
                    failed[0] = reason;
                }
            }).create();
            DownloadHelper.start(node);
            await(() -> finished[0] != null || failed[0] != null);
            assertNull(failed[0]);
            assertSame(node, finished[0]);
        }

        // Exactly one hit on the resource URL means the second round was served from the file
        // already on disk.
        long served = server.getRequests().stream().filter(r -> r.getPath().equals("/download/download/book_pub_url")).count();
        assertEquals(1, served);
        assertTrue(read(EpubPathUtil.getSerializedEpubResPathName(BOOK, 0)).startsWith("@version 3\n"));
    }
}
