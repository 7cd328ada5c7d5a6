package app.ext;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class EditTextKt {

    /**
     * Gets the trimmed text of an EditText.
     * @param editText The EditText.
     * @return String with leading and trailing whitespace removed.
     */
    public static final String getTrimmedText(EditText editText) {
        // Kotlin's trim removes every character for which isWhitespace holds, Unicode spaces
        // included.
        return StringsKt.trim(editText.getText().toString()).toString();
    }

    /**
     * Runs a function with the [String] generated after an EditText is edited.
     * @param editText The EditText.
     * @param onTextChangedAction The function to run.
     */
    public static final void onTextChanged(EditText editText, final Function1<? super String, Unit> onTextChangedAction) {
        // Each call adds another listener. Calling twice on one EditText runs the action twice per
        // edit.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Fires after every change, programmatic setText included. A null editable yields
                // the string "null".
                onTextChangedAction.invoke(String.valueOf(editable));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
    }
}
