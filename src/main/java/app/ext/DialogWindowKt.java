package app.ext;

import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import androidx.appcompat.app.AlertDialog;
import kotlin.Unit;

public final class DialogWindowKt {

    /**
     * Shows the soft keyboard for the dialog, focuses the EditText and moves the cursor to the end of its text.
     */
    public static final void showKeyboardOnFocus(AlertDialog dialog, EditText editText) {
        Window window = dialog.getWindow();
        // The keyboard is shown whenever the window gains focus.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        editText.requestFocus();
        // Posted so the cursor moves on a later pass of the message loop, after the focus change
        // has been processed.
        ViewKt.post(editText, () -> {
            editText.setSelection(editText.getText().toString().length());
            return Unit.INSTANCE;
        });
    }
}
