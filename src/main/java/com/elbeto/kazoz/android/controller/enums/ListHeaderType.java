package com.elbeto.kazoz.android.controller.enums;

import com.elbeto.kazoz.android.R;

/**
 * The section headers of the rating and reviews lists, with their titles.
 */
public enum ListHeaderType {
    REVIEWS(R.string.rating_and_reviews),
    SHARE_OPINION(R.string.share_opinion);

    private int name;

    ListHeaderType(int name) {
        this.name = name;
    }

    public int getName() {
        return name;
    }
}
