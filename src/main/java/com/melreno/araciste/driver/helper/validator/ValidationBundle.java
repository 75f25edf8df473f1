package com.melreno.araciste.driver.helper.validator;

import android.widget.EditText;

/**
 * A field and the rule it must follow. With a repeat field (a password and its repeat) both must
 * follow the rule and hold the same text.
 */
public class ValidationBundle {

    private final EditText editText;

    private final EditText repeatEditText;

    private final InputType inputType;

    public ValidationBundle(EditText editText, InputType inputType) {
        this(editText, null, inputType);
    }

    public ValidationBundle(EditText editText, EditText repeatEditText, InputType inputType) {
        this.editText = editText;
        this.repeatEditText = repeatEditText;
        this.inputType = inputType;
    }

    public EditText getEditText() {
        return editText;
    }

    /**
     * Null when the bundle has a single field.
     */
    public EditText getRepeatEditText() {
        return repeatEditText;
    }

    public InputType getInputType() {
        return inputType;
    }
}
