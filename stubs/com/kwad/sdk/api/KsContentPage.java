// Stand-in for the Kuaishou content SDK's KsContentPage (not served): only the item type the listener names.
package com.kwad.sdk.api;

public interface KsContentPage {
    class ContentItem {
    }
}
