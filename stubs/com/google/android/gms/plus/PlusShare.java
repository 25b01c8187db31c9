/* Stand-in for Play services' PlusShare (play-services-plus is not served here): only what the app calls. */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class PlusShare {

    /**
     * Builds a plain ACTION_SEND Intent of the given type: the text and content url as EXTRA_TEXT.
     */
    public static class Builder {
        private final Intent intent = new Intent(Intent.ACTION_SEND);
        private String text;
        private Uri contentUrl;

        public Builder(Activity activity) {
        }

        public Builder setType(String type) {
            intent.setType(type);
            return this;
        }

        public Builder setText(String text) {
            this.text = text;
            return this;
        }

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public Intent getIntent() {
            intent.putExtra(Intent.EXTRA_TEXT, contentUrl == null ? text : text + " " + contentUrl);
            return intent;
        }
    }
}
