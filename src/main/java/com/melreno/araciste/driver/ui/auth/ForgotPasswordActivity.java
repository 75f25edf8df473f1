/*
 * Sends a password-reset message for one email address. The email field is checked by the
 * validator as a mail input and then posted through Api.ACCOUNT.resetPassword. The progress button
 * acts as a busy flag, so repeated taps are ignored until the callback's afterAllCompleted hook
 * calls hideLoader. On success the server's description is shown as a toast and the screen closes.
 */
package com.melreno.araciste.driver.ui.auth;

import android.widget.EditText;
import android.widget.Toast;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.api.SimpleCallback;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.base.BaseActivity;
import com.melreno.araciste.driver.helper.validator.InputType;
import com.melreno.araciste.driver.helper.validator.ValidationBundle;
import com.melreno.araciste.driver.helper.validator.Validator;
import com.melreno.araciste.driver.model.BaseResponse;
import com.melreno.araciste.driver.model.SendResetPasswordMessage;
import com.melreno.araciste.driver.widget.ProgressButton;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_forgot_password)
public class ForgotPasswordActivity extends BaseActivity {

    @ViewById(R.id.etEmail)
    EditText etEmail;

    @ViewById(R.id.pbSend)
    ProgressButton pbSend;

    private Validator validator;
    private List<ValidationBundle> bundles = new ArrayList<>();

    @AfterViews
    protected void afterView () {
        validator = new Validator(this);
        // Built once after the views are bound; buttonWasClicked relies on this list and the
        // validator being ready.
        bundles.add(new ValidationBundle(etEmail, InputType.MAIL));
    }

    @Click(R.id.pbSend)
    void buttonWasClicked () {
        if (!pbSend.isLoading()) {
            // Nothing is sent unless validation passes, and the loader is shown only on this path,
            // so a failed check leaves the button usable.
            if (validator.validate(bundles)) {
                pbSend.showLoader();
                SendResetPasswordMessage passwordMessage = new SendResetPasswordMessage();
                passwordMessage.setEmail(etEmail.getText().toString());
                Api.ACCOUNT.resetPassword(passwordMessage).enqueue(new SimpleCallback<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse data) {
                        // The application context keeps the toast valid after finish removes this
                        // activity.
                        Toast.makeText(App_.getInstance(), data.getDescription(), Toast.LENGTH_LONG).show();
                        finish();
                    }

                    @Override
                    public void afterAllCompleted() {
                        super.afterAllCompleted();
                        hideLoader();
                    }
                });
            }
        }
    }

    /**
     * Runs on the UI thread because it is reached from the network callback.
     */
    @UiThread
    void hideLoader () {
        pbSend.hideLoader();
    }
}
