/*
 * Copies one requested byte range into a media3 cache by reading it through a CacheDataSource,
 * which stores what it reads. cache walks the range from its start, skips blocks the cache already
 * holds and reads each hole in turn, reporting progress as bytes arrive. When a hole ends early or
 * has unknown length, the resource's end has been reached and the request length is fixed there.
 * cancel may come from another thread and stops the walk at the next check.
 */
package app.media.cache;

import media.DataRequest;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.media3.common.C;
import androidx.media3.datasource.DataSpec;
import androidx.media3.datasource.cache.Cache;
import androidx.media3.datasource.cache.CacheDataSource;

import java.io.IOException;
import java.io.InterruptedIOException;

public final class CacheWriter {


    public interface ProgressListener {

        void onProgress(long requestLength, long bytesCached, long newBytesCached);
    }


    private final DataRequest dataSpec;
    @Nullable
    private final ProgressListener listener;
    /**
     * The caller's buffer is reused if one is given; otherwise 131072 bytes (128 KiB) are
     * allocated for each writer.
     */
    private final byte[] buffer;

    /**
     * Volatile, so a cancel on another thread is seen by the worker's loop.
     */
    private volatile boolean canceled;


    @Nullable
    private final String cacheKey;
    private long position;
    private final CacheDataSource cache;
    private long bytesCached;


    public CacheWriter(
            CacheDataSource cache,
            DataRequest dataSpec,
            @Nullable byte[] temporaryBuffer,
            @Nullable ProgressListener listener) {
        this.cache = cache;
        cache.getCache();
        this.dataSpec = dataSpec;
        this.buffer = temporaryBuffer != null ? temporaryBuffer : new byte[128 * 1024];
        this.listener = listener;
        // The key is built once from the request's uri and key through the source's key factory,
        // and every later open reuses it, so reads and lookups share one cache entry.
        this.cacheKey = cache.getCacheKeyFactory().buildCacheKey(dataSpecOf(dataSpec.key, dataSpec.position, dataSpec.length));
        this.position = dataSpec.position;

    }

    @WorkerThread
    public void cache() throws IOException {
        checkInterruption();
        long absoluteStreamPosition = dataSpec.position;
        long length = dataSpec.length;
        Cache c = cache.getCache();
        long endPosition = length == C.LENGTH_UNSET ? C.LENGTH_UNSET : absoluteStreamPosition + length;
        bytesCached = 0;
        onNewBytesCached(endPosition, c.getCachedBytes(cacheKey, absoluteStreamPosition, length));
        position = absoluteStreamPosition;
        while (endPosition == C.LENGTH_UNSET || position < endPosition) {
            checkInterruption();
            long left = endPosition == C.LENGTH_UNSET ? Long.MAX_VALUE : endPosition - position;
            // A positive result is the length of a cached block to skip; a negative one is minus
            // the hole's length. Example: a request from 1000 with length 5000 gives endPosition
            // 6000; a cached block of 2000 moves position to 3000, then a result of -1500 reads a
            // 1500-byte hole.
            long blockLength = c.getCachedLength(cacheKey, position, left);
            if (blockLength > 0) {
                position += blockLength;
                continue;
            }
            // A hole: read it through the cache data source, which writes what it reads.
            long holeLength = blockLength == -Long.MAX_VALUE ? C.LENGTH_UNSET : -blockLength;
            long read = readBlockToCache(endPosition, holeLength);
            if (holeLength == C.LENGTH_UNSET || read < holeLength) {
                // The resource ends here, so the request's length is now known.
                endPosition = position;
                onNewBytesCached(endPosition, 0);
                break;
            }
        }
    }

    private long readBlockToCache(long endPosition, long length) throws IOException {
        long read = 0;
        try {
            cache.open(dataSpecOf(cacheKey, position, length));
            while (true) {
                checkInterruption();
                int n = cache.read(buffer, 0, buffer.length);
                if (n == C.RESULT_END_OF_INPUT) {
                    break;
                }
                read += n;
                position += n;
                onNewBytesCached(endPosition, n);
            }
        } finally {
            // Closing in finally releases the source even when reading fails or is canceled.
            cache.close();
        }
        return read;
    }

    private void onNewBytesCached(long endPosition, long newBytesCached) {
        if (newBytesCached > 0) {
            bytesCached += newBytesCached;
        }
        if (listener != null) {
            // With endPosition 6000 and a start of 1000 the listener sees 5000; while the end is
            // unknown it sees LENGTH_UNSET.
            long requestLength = endPosition == C.LENGTH_UNSET ? C.LENGTH_UNSET : endPosition - dataSpec.position;
            listener.onProgress(requestLength, bytesCached, newBytesCached);
        }
    }

    private DataSpec dataSpecOf(@Nullable String key, long position, long length) {
        return new DataSpec.Builder().setUri(dataSpec.uri).setKey(key).setPosition(position).setLength(length).build();
    }


    public void cancel() {
        canceled = true;
    }

    private void checkInterruption() throws InterruptedIOException {
        if (canceled) {
            throw new InterruptedIOException();
        }
    }
}
