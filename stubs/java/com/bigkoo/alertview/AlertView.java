// Stand-in for the AlertView library (not served by any registry): an action sheet shown as an
// AlertDialog list. The builder keeps the short member names the code calls.
package com.bigkoo.alertview;

import android.app.AlertDialog;
import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AlertView {
    public enum Style {
        ActionSheet,
        Alert
    }

    public interface OnItemClickListener {
        void onItemClick(Object alertView, int position);
    }

    private final Builder builder;
    private boolean cancelable = true;
    private AlertDialog dialog;

    private AlertView(Builder builder) {
        this.builder = builder;
    }

    /** Cancelable. */
    public AlertView p(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /** Shows it: the items, and the cancel text (position -1). */
    public void q() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(builder.context)
                .setTitle(builder.title)
                .setCancelable(cancelable)
                .setItems(builder.items.toArray(new String[0]), (d, which) -> {
                    if (builder.listener != null) {
                        builder.listener.onItemClick(this, which);
                    }
                });
        if (builder.cancel != null) {
            dialogBuilder.setNegativeButton(builder.cancel, (d, which) -> {
                if (builder.listener != null) {
                    builder.listener.onItemClick(this, -1);
                }
            });
        }
        dialog = dialogBuilder.show();
    }

    public static class Builder {
        private Context context;
        private String title;
        private String cancel;
        private final List<String> items = new ArrayList<>();
        private OnItemClickListener listener;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        /**
         * The style is ignored: both styles show the same list dialog, whereas the library lays
         * out an action sheet and an alert differently.
         */
        public Builder setStyle(Style style) {
            return this;
        }

        /** Cancel text. */
        public Builder j(String cancel) {
            this.cancel = cancel;
            return this;
        }

        /** Title. */
        public Builder p(String title) {
            this.title = title;
            return this;
        }

        /** Items. */
        public Builder l(String... items) {
            this.items.addAll(Arrays.asList(items));
            return this;
        }

        /** Items. */
        public Builder n(String[] items) {
            this.items.addAll(Arrays.asList(items));
            return this;
        }

        public Builder setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public AlertView build() {
            return new AlertView(this);
        }
    }
}
