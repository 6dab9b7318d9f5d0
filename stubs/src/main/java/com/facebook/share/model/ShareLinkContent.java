// Stand-in for the Facebook sharing SDK's link content: the link and the quote to share.
package com.facebook.share.model;

import android.net.Uri;

/**
 * Holds only the link and quote, while Facebook's ShareLinkContent is a ShareContent that also
 * carries a hashtag, people, place and ref.
 */
public final class ShareLinkContent {
    private final Uri contentUrl;
    private final String quote;

    private ShareLinkContent(Builder builder) {
        contentUrl = builder.contentUrl;
        quote = builder.quote;
    }

    public Uri getContentUrl() {
        return contentUrl;
    }

    public String getQuote() {
        return quote;
    }

    public static final class Builder {
        private Uri contentUrl;
        private String quote;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Builder setQuote(String quote) {
            this.quote = quote;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
