/*
 * Drives Validator against real EditText fields and checks each InputType rule both through the
 * boolean it returns and through the error it sets on the field. The valid helper wraps one field
 * and also asserts that a pass leaves no error and a fail leaves one. Single-field bundles cover
 * mail, phone, password length, names and blank messages. Two-field bundles cover a password and
 * its repeat, where a mismatch marks only the repeat. A mixed list shows that fields after the
 * first failure still get their errors, while focus goes to that first failure.
 */
package com.melreno.araciste.driver.helper.validator;

import android.widget.EditText;

import com.melreno.araciste.driver.AppTestBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ValidatorTest extends AppTestBase {

    /**
     * JUnit creates a new test object for each test method, so each test gets its own validator.
     */
    private final Validator validator = new Validator(RuntimeEnvironment.getApplication());

    @Test
    public void mailAndPhoneRules() {
        assertTrue(valid(InputType.MAIL, "driver@example.com"));
        assertFalse(valid(InputType.MAIL, "driver@"));
        assertFalse(valid(InputType.MAIL, ""));

        assertTrue(valid(InputType.PHONE, "+90 532 123 45 67"));
        assertFalse(valid(InputType.PHONE, "telefon yok"));
    }

    @Test
    public void lengthAndEmptinessRules() {
        assertTrue(valid(InputType.PASSWORD, "12345678"));
        // Seven characters fail and eight pass, which puts the password minimum at eight.
        assertFalse(valid(InputType.PASSWORD, "1234567"));
        assertTrue(valid(InputType.NAME, "Al"));
        // " A " is three characters long yet fails, so the raw length alone doesn't decide a name.
        assertFalse(valid(InputType.NAME, " A "));
        assertFalse(valid(InputType.SURNAME, ""));
        assertTrue(valid(InputType.MESSAGE, "x"));
        assertFalse(valid(InputType.MESSAGE, "   "));

        EditText shortPassword = field("1234");
        validator.validate(Collections.singletonList(new ValidationBundle(shortPassword, InputType.PASSWORD)));
        // The message comes from the app's Turkish strings and is compared verbatim.
        assertEquals("Şifre en az 8 karakter olmalıdır.", shortPassword.getError().toString());
    }

    @Test
    public void repeatMustFollowTheRuleAndMatch() {
        EditText password = field("Password123");
        EditText repeat = field("Password124");
        assertFalse(validator.validate(Collections.singletonList(new ValidationBundle(password, repeat, InputType.PASSWORD))));
        // Both entries are well-formed, so only the repeat field carries the mismatch error.
        assertNull(password.getError());
        assertEquals("Şifreler eşleşmiyor.", repeat.getError().toString());

        repeat.setText("Password123");
        assertTrue(validator.validate(Collections.singletonList(new ValidationBundle(password, repeat, InputType.PASSWORD))));
        assertNull(repeat.getError());

        // The two entries match but are too short: the password rule still applies to the first
        // field, so matching alone is not enough.
        password.setText("short");
        repeat.setText("short");
        assertFalse(validator.validate(Collections.singletonList(new ValidationBundle(password, repeat, InputType.PASSWORD))));
        assertNotNull(password.getError());
    }

    @Test
    public void everyFieldIsCheckedAndTheFirstFailureTakesFocus() {
        EditText mail = field("driver@example.com");
        EditText name = field("A");
        EditText message = field("");
        // In touch mode requestFocus can be refused on a view that isn't focusable in touch mode,
        // so the failing fields are made focusable for the focus check.
        name.setFocusableInTouchMode(true);
        message.setFocusableInTouchMode(true);

        assertFalse(validator.validate(Arrays.asList(new ValidationBundle(mail, InputType.MAIL),
                new ValidationBundle(name, InputType.NAME), new ValidationBundle(message, InputType.MESSAGE))));
        assertNull(mail.getError());
        assertNotNull(name.getError());
        assertNotNull(message.getError());
        // name comes before message in the list, and name is the field that ends up focused.
        assertTrue(name.isFocused());
    }

    private boolean valid(InputType type, String text) {
        EditText editText = field(text);
        boolean valid = validator.validate(Collections.singletonList(new ValidationBundle(editText, type)));
        // Ties the returned flag to the field's error for each single-field case.
        assertEquals(valid, editText.getError() == null);
        return valid;
    }

    private static EditText field(String text) {
        EditText editText = new EditText(RuntimeEnvironment.getApplication());
        editText.setText(text);
        return editText;
    }
}
