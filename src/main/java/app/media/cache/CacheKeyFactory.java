package app.media.cache;

import androidx.media3.datasource.DataSpec;

import media.DataRequest;

public interface CacheKeyFactory extends androidx.media3.datasource.cache.CacheKeyFactory {

    /**
     * An explicit request key wins. Otherwise the URI text is the key, so requests for the same
     * URI share cache entries.
     */
    CacheKeyFactory DEFAULT = dataSpec -> {
        if (dataSpec.key != null) {
            return dataSpec.key;
        }
        return dataSpec.uri.toString();
    };


    String buildCacheKey(DataRequest dataSpec);

    /** As media3's cache asks it: the same key for media3's form of the request. */
    @Override
    default String buildCacheKey(DataSpec dataSpec) {
        return buildCacheKey(new DataRequest(dataSpec.uri, dataSpec.position, dataSpec.length, dataSpec.key));
    }
}
