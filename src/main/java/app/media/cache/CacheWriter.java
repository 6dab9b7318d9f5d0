package app.media.cache;

import media.DataRequest;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import java.io.IOException;
import java.io.InterruptedIOException;

public final class CacheWriter {


    public interface ProgressListener {

        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }


    private final DataRequest dataSpec;
    @Nullable
    private final ProgressListener listener;
    private final byte[] buffer;

    /**
     * Volatile, so a cancel() from another thread is seen by the thread running cache().
     */
    private volatile boolean canceled;


    @Nullable
    private final String cacheKey;
    private long position;
    private final io.bidmachine.media3.datasource.cache.a_2 cache;


    public CacheWriter(
            io.bidmachine.media3.datasource.cache.a_2 cache,
            DataRequest dataSpec,
            @Nullable byte[] temporaryBuffer,
            @Nullable ProgressListener listener) {
        this.cache = cache;
        cache.getCache();
        this.dataSpec = dataSpec;
        // With no buffer given, the default is 128 * 1024 = 131072 bytes.
        this.buffer = temporaryBuffer != null ? temporaryBuffer : new byte[128 * 1024];
        this.listener = listener;
        // The key is fixed once, from the request given at construction.
        this.cacheKey = cache.getCacheKeyFactory().buildCacheKey(dataSpec);
        this.position = dataSpec.position;

    }

    @WorkerThread
    public void cache() throws IOException {
        checkInterruption();
        long absoluteStreamPosition = dataSpec.position;
        long length = dataSpec.length;

        throw null;
    }


    public void cancel() {
        canceled = true;
    }

    private void checkInterruption() throws InterruptedIOException {
        // Cancellation shows up as InterruptedIOException, which callers of cache() must handle.
        if (canceled) {
            throw new InterruptedIOException();
        }
    }
}
