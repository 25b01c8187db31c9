/* Stand-in for Twitter Kit's TweetComposer (not served here): only what the app calls. */
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URL;

public class TweetComposer {

    /**
     * Builds a plain share Intent: the text and url as EXTRA_TEXT, the image as EXTRA_STREAM.
     */
    public static class Builder {
        private String text;
        private URL url;
        private Uri image;

        public Builder(Context context) {
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder url(URL url) {
            this.url = url;
            return this;
        }

        public Builder image(Uri image) {
            this.image = image;
            return this;
        }

        public Intent createIntent() {
            Intent intent = new Intent(Intent.ACTION_SEND);
            String body = text == null ? "" : text;
            if (url != null) {
                body = body + " " + url;
            }
            intent.putExtra(Intent.EXTRA_TEXT, body.trim());
            if (image != null) {
                intent.putExtra(Intent.EXTRA_STREAM, image);
                intent.setType("image/*");
            } else {
                intent.setType("text/plain");
            }
            return intent;
        }
    }
}
