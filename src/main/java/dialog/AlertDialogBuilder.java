/*
 * Adds two chainable setters that return this builder's own type. setTitle and setMessage return
 * AlertDialog.Builder, which would lose setTitleText and setContentText partway through a chain.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * The app's message dialog; its int is the dialog's theme. setTitleText and setContentText are
 * setTitle and setMessage under the names that the home screen chains.
 */
public class AlertDialogBuilder extends AlertDialog.Builder {
    public AlertDialogBuilder(Context context, int theme) {
        super(context, theme);
    }

    public AlertDialogBuilder setTitleText(CharSequence title) {
        setTitle(title);
        return this;
    }

    public AlertDialogBuilder setContentText(CharSequence message) {
        setMessage(message);
        return this;
    }
}
