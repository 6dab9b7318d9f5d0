// Stand-in for the BidMachine SDK (not on Maven Central): the style of an element of its IAB ad
// renderer, with the text content it sets.
package io.bidmachine.iab.utils;

public class IabElementStyle {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
