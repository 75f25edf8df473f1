/*
 * Signs a user in with email and password, then loads their profile before opening the main
 * screen. A valid form triggers a token request. On success the tokens are saved, fetchUserAndSave
 * starts a second request, and the push-messaging token is sent to the server. Only when the
 * profile arrives is it stored and MainActivity started as a fresh task. A failure in either
 * request puts the progress button in its error state, and a failed token request also clears the
 * password field.
 */
package com.melreno.araciste.driver.ui.auth;

import android.content.Intent;
import android.widget.EditText;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.api.AuthManager;
import com.melreno.araciste.driver.api.SimpleCallback;
import com.melreno.araciste.driver.base.BaseActivity;
import com.melreno.araciste.driver.fcm.MyFirebaseInstanceIDService;
import com.melreno.araciste.driver.helper.UserStorage;
import com.melreno.araciste.driver.helper.validator.InputType;
import com.melreno.araciste.driver.helper.validator.ValidationBundle;
import com.melreno.araciste.driver.helper.validator.Validator;
import com.melreno.araciste.driver.model.ErrorResponse;
import com.melreno.araciste.driver.model.TokenResponse;
import com.melreno.araciste.driver.model.User;
import com.melreno.araciste.driver.ui.MainActivity_;
import com.melreno.araciste.driver.widget.ProgressButton;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_login)
public class LoginActivity extends BaseActivity {

    @ViewById
    EditText etEmail, etPassword;

    @ViewById(R.id.pbSend)
    ProgressButton pbSend;

    private Validator validator;
    private List<ValidationBundle> bundles = new ArrayList<>();

    @AfterViews
    protected void afterView () {
        validator = new Validator(this);
        bundles.add(new ValidationBundle(etEmail, InputType.MAIL));
        bundles.add(new ValidationBundle(etPassword, InputType.PASSWORD));
    }

    @Click(R.id.pbSend)
    void onButtonClick () {
        // isLoading is checked first, so while a request is pending the validator does not run
        // again.
        if (!pbSend.isLoading() && validator.validate(bundles)) {
            pbSend.showLoader();
            // The first argument is the literal "password" and the second is null; the credentials
            // are read straight from the fields.
            Api.ACCOUNT.getToken("password", null, etEmail.getText().toString(), etPassword.getText().toString()).enqueue(new SimpleCallback<TokenResponse>() {
                @Override
                public void onError(ErrorResponse errorResponse) {
                    super.onError(errorResponse);
                    pbSend.showError();
                    // Only the password is cleared, so the user can retry without retyping the
                    // email.
                    etPassword.setText("");
                }

                @Override
                public void onSuccess(TokenResponse tokenResponse) {
                    AuthManager.saveTokens(tokenResponse);
                    // This call is asynchronous, so the registration below is sent before the
                    // profile has loaded.
                    fetchUserAndSave();
                    MyFirebaseInstanceIDService.sendRegistrationToServer(FirebaseInstanceId.getInstance().getToken());
                }
            });
        }
    }

    @Click(R.id.mltvForgotPassword)
    void onForgotButtonClick () {
        ForgotPasswordActivity_.intent(this).start();
    }

    /**
     * The main screen opens only after the user has been fetched and saved; if this call fails,
     * the login screen stays open and the button shows its error state.
     */
    private void fetchUserAndSave () {
        Api.ACCOUNT.getUserInfo().enqueue(new SimpleCallback<User>() {
            @Override
            public void onSuccess(User user) {
                UserStorage.getInstance().setUser(user).save();
                // NEW_TASK combined with CLEAR_TASK removes the login screen and everything
                // beneath it from the back stack, so pressing back on the main screen does not
                // return here.
                MainActivity_.intent(LoginActivity.this).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                finish();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                super.onError(errorResponse);
                pbSend.showError();
            }
        });
    }

}
