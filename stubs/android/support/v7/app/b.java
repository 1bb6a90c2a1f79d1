/*
 * Stand-in for the support library's alert dialog and its builder, called here under their
 * obfuscated names; both hand on to the framework AlertDialog.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class b extends AlertDialog {

    b(Context context) {
        super(context);
    }

    /**
     * Builder: each setter applies to the dialog at once and returns the builder.
     */
    public static class a {
        private final b dialog;

        public a(Context context) {
            dialog = new b(context);
        }

        /** Content view. */
        public a b(View view) {
            dialog.setView(view);
            return this;
        }

        /** Cancelable. */
        public a a(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        /** Title. */
        public a a(int titleId) {
            return a(dialog.getContext().getText(titleId));
        }

        /** Title. */
        public a a(CharSequence title) {
            dialog.setTitle(title);
            return this;
        }

        /** Message. */
        public a b(int messageId) {
            return b(dialog.getContext().getText(messageId));
        }

        /** Message. */
        public a b(CharSequence message) {
            dialog.setMessage(message);
            return this;
        }

        /** Positive button. */
        public a a(int textId, DialogInterface.OnClickListener listener) {
            return a(dialog.getContext().getText(textId), listener);
        }

        /** Positive button. */
        public a a(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        /** Negative button. */
        public a b(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEGATIVE, text, listener);
            return this;
        }

        /** Neutral button. */
        public a c(CharSequence text, DialogInterface.OnClickListener listener) {
            dialog.setButton(BUTTON_NEUTRAL, text, listener);
            return this;
        }

        /** Creates the dialog. */
        public b b() {
            return dialog;
        }

        /** Creates and shows the dialog. */
        public b c() {
            dialog.show();
            return dialog;
        }
    }
}
