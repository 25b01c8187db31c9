package com.elbeto.kazoz.android.controller.enums;

import com.elbeto.kazoz.android.R;

/**
 * The buttons of the rating and reviews lists, with their labels.
 */
public enum ListButtonType {
    MORE_REVIEWS(R.string.more_reviews),
    SUBMIT(R.string.submit);

    private int name;

    ListButtonType(int name) {
        this.name = name;
    }

    public int getName() {
        return name;
    }
}
