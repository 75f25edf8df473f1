/*
 * Lets a signed-in user change their password: three masked fields are checked for emptiness, then
 * by the shared validator, and only then sent as a ChangePassword request through Api.ACCOUNT. The
 * validator and its bundles are built once in afterView, so a click depends on that having run
 * first. The progress button doubles as a busy flag that ignores taps while a request is in
 * flight, and hideLoader clears it from the callback's afterAllCompleted hook. A successful
 * response shows the server's description as a toast and closes the screen.
 */
package com.melreno.araciste.driver.ui.auth;

import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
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
import com.melreno.araciste.driver.model.ChangePassword;
import com.melreno.araciste.driver.widget.ProgressButton;
import com.melreno.araciste.driver.widget.alertdialog.CustomAlertDialogBuilder;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_change_password)
public class ChangePasswordActivity extends BaseActivity {

    @ViewById
    EditText etOldPassword, etNewPassword, etReNewPassword;
    @ViewById(R.id.pbSend)
    ProgressButton pbSend;

    private Validator validator;
    /**
     * Filled once in afterView and reused on every click, so the validator checks the same two
     * bundles each time.
     */
    private List<ValidationBundle> bundles = new ArrayList<>();

    @AfterViews
    protected void afterView () {
        validator = new Validator(this);
        bundles.add(new ValidationBundle(etOldPassword, InputType.PASSWORD));
        // The new password and its repeat share one bundle, so the validator receives both fields
        // together.
        bundles.add(new ValidationBundle(etNewPassword, etReNewPassword, InputType.PASSWORD));
        etOldPassword.setTransformationMethod(new PasswordTransformationMethod());
        etNewPassword.setTransformationMethod(new PasswordTransformationMethod());
        etReNewPassword.setTransformationMethod(new PasswordTransformationMethod());
    }

    @Click(R.id.pbSend)
    void buttonWasClicked () {
        if (!pbSend.isLoading()) {
            String strOldPass = etOldPassword.getText().toString(), strNewPass = etNewPassword.getText().toString(), strReNewPass = etReNewPassword.getText().toString();
            // If any of the three fields is blank, the alert branch runs and the validator is
            // never consulted.
            if (!TextUtils.isEmpty(strOldPass) && !TextUtils.isEmpty(strNewPass) && !TextUtils.isEmpty(strReNewPass)) {
                if (validator.validate(bundles)) {
                    // Showing the loader makes isLoading true, which blocks duplicate submissions
                    // until hideLoader runs.
                    pbSend.showLoader();
                    sendRequest();
                }
            } else {
                new CustomAlertDialogBuilder(this, "Passwords field can not be empty");
            }
        }
    }

    private void sendRequest() {
        ChangePassword changePassword = new ChangePassword();
        changePassword.setCurrentPassword(etOldPassword.getText().toString());
        changePassword.setPassword(etNewPassword.getText().toString());
        changePassword.setConfirmPassword(etReNewPassword.getText().toString());
        Api.ACCOUNT.changePassword(changePassword).enqueue(new SimpleCallback<BaseResponse>() {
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

    /**
     * Runs on the UI thread because it is reached from the network callback.
     */
    @UiThread
    void hideLoader () {
        pbSend.hideLoader();
    }
}
