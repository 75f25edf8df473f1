package com.melreno.araciste.driver.helper.validator;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.multilanguage.MultiLanguageHelper;

import java.util.List;

/**
 * Checks fields against the rule of their InputType. A failing field shows the (translated) reason
 * as its error; a passing one has its error cleared.
 */
public class Validator {

    private final Context context;

    private final ValidatorConfig config = new ValidatorConfig();

    public Validator(Context context) {
        this.context = context;
    }

    /**
     * Every bundle is checked, so all failing fields show their errors at once. The first failing
     * field gets the focus. True when every bundle passes.
     */
    public boolean validate(List<ValidationBundle> bundles) {
        EditText firstInvalid = null;

        for (ValidationBundle bundle : bundles) {
            EditText invalid = validate(bundle);
            if (invalid != null && firstInvalid == null) {
                firstInvalid = invalid;
            }
        }

        if (firstInvalid != null) {
            firstInvalid.requestFocus();
            return false;
        }
        return true;
    }

    /**
     * Returns the field that failed, or null when the bundle passes.
     */
    private EditText validate(ValidationBundle bundle) {
        EditText editText = bundle.getEditText();
        EditText repeatEditText = bundle.getRepeatEditText();

        String error = check(editText, bundle.getInputType());
        editText.setError(error);
        if (error != null) {
            if (repeatEditText != null) {
                repeatEditText.setError(null);
            }
            return editText;
        }

        if (repeatEditText == null) {
            return null;
        }

        String repeatError = check(repeatEditText, bundle.getInputType());
        if (repeatError == null && !editText.getText().toString().equals(repeatEditText.getText().toString())) {
            repeatError = message(R.string.helpers_validation_not_matching);
        }
        repeatEditText.setError(repeatError);

        return repeatError != null ? repeatEditText : null;
    }

    /**
     * The error message for the field's text, or null when it follows the rule.
     */
    private String check(EditText editText, InputType inputType) {
        String text = editText.getText().toString();
        String trimmed = text.trim();

        switch (inputType) {
            case MAIL:
                return Patterns.EMAIL_ADDRESS.matcher(trimmed).matches()
                        ? null : message(R.string.helpers_validation_mail);

            case PHONE:
                return Patterns.PHONE.matcher(trimmed).matches()
                        ? null : message(R.string.helpers_validation_phone);

            case PASSWORD:
                return text.length() >= config.getMinPasswordLength()
                        ? null : message(R.string.helpers_validation_password_length, config.getMinPasswordLength());

            case NAME:
            case SURNAME:
            case NAME_SURNAME:
                return trimmed.length() >= config.getMinNameSurnameLength()
                        ? null : message(R.string.helpers_validation_name_length, config.getMinNameSurnameLength());

            case MESSAGE:
                return trimmed.length() > 0
                        ? null : message(R.string.helpers_validation_empty);

            default:
                return null;
        }
    }

    /**
     * The string translated, then filled with the arguments (e.g. the minimum length).
     */
    private String message(int resId, Object... args) {
        String translated = MultiLanguageHelper.getInstance().translate(context.getString(resId));
        return args.length > 0 ? String.format(translated, args) : translated;
    }
}
