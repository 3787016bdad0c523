/*
 * Stand-in for the Share2 library (not served by the registry): shares text through the system
 * share sheet (ACTION_SEND in a chooser).
 */
package gdut.bsx.share2;

import android.app.Activity;
import android.content.Intent;

public class Share2 {
    private final Builder builder;

    private Share2(Builder builder) {
        this.builder = builder;
    }

    public void shareBySystem() {
        if (builder.activity == null) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType(builder.contentType);
        send.putExtra(Intent.EXTRA_TEXT, builder.textContent);
        builder.activity.startActivity(Intent.createChooser(send, builder.title));
    }

    public static class Builder {
        private final Activity activity;
        private String contentType = "text/plain";
        private String textContent;
        private String title;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public Builder setTextContent(String textContent) {
            this.textContent = textContent;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Share2 build() {
            return new Share2(this);
        }
    }
}
