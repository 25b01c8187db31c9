/*
 * Fluent setup contract where each method returns a Configurable, so calls can be chained in one
 * expression; the flag and start-index setters take one value each.
 */
package com.elbeto.kazoz.android.controller.interfaces;

public interface Configurable {
    Configurable config();

    Configurable hasHeaders(boolean show);

    Configurable hasMargins(boolean margins);

    Configurable hasLoadMore(boolean loadMore);

    Configurable withStartIndex(int startIndex);

}
