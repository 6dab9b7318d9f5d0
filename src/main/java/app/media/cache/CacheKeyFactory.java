package app.media.cache;

import media.DataRequest;

public interface CacheKeyFactory {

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
}
