/*
 * Shows an update prompt as an AlertDialog, built from the values gathered on a Builder, and wires
 * its buttons to the Builder's UpdateListener. Each Builder setter stores one value and returns
 * the builder so calls chain. show reads the values once, so changing the builder afterwards does
 * not alter a dialog already shown.
 */
package dialog;

import android.app.Activity;
import android.app.AlertDialog;

import listener.UpdateListener;

/**
 * The dialog that offers a new version of the app. A forced update has no cancel button.
 */
public class UpdateDialog {
    /**
     * Returns the shown dialog so the caller can dismiss it later; the listener is read when a
     * button is tapped, so it must be set by then.
     */
    public static AlertDialog show(Builder builder) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(builder.activity)
                .setTitle(builder.title)
                .setMessage(builder.content)
                .setCancelable(builder.cancelable)
                .setPositiveButton(builder.sureText, (d, which) -> builder.listener.onConfirm());
        // With forceUpdate set, only the confirm button exists; whether back dismisses the dialog
        // still follows cancelable.
        if (!builder.forceUpdate) {
            dialog.setNegativeButton(builder.cancelText, (d, which) -> builder.listener.onCancel());
        }
        AlertDialog alertDialog = dialog.create();
        // Set on the created dialog, because AlertDialog.Builder has no touch-outside setter.
        alertDialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        alertDialog.show();
        return alertDialog;
    }

    public static class Builder {
        private Activity activity;
        private String title;
        private String content;
        private String sureText;
        private String cancelText;
        /**
         * Defaults to false, so the dialog has a cancel button unless this is set.
         */
        private boolean forceUpdate;
        private boolean cancelable;
        /**
         * Defaults to false, like cancelable, so both ways of dismissing stay off unless set.
         */
        private boolean canceledOnTouchOutside;
        private UpdateListener listener;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContent(String content) {
            this.content = content;
            return this;
        }

        public Builder setSureText(String sureText) {
            this.sureText = sureText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setForceUpdate(boolean forceUpdate) {
            this.forceUpdate = forceUpdate;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean canceledOnTouchOutside) {
            this.canceledOnTouchOutside = canceledOnTouchOutside;
            return this;
        }

        public Builder setListener(UpdateListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
