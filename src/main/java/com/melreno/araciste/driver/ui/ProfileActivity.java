/*
 * Lets the signed-in user edit their name and last name and replace their profile picture. After
 * the views are bound, the fields are filled from the stored user and four validators are
 * registered. Saving validates all four fields, sends only name and last name, then updates the
 * stored user and posts it on the app bus. A tap on the picture checks the storage permission and
 * opens the EasyImage chooser. The picked file comes back through onActivityResult into the
 * EasyImage callbacks, is resized by ImageUploadHelper and uploaded as multipart; isUploading and
 * the progress bar cover both the resize and the upload.
 */
package com.melreno.araciste.driver.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.api.SimpleCallback;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.base.BaseActivity;
import com.melreno.araciste.driver.helper.ImageUploadHelper;
import com.melreno.araciste.driver.helper.UserStorage;
import com.melreno.araciste.driver.helper.validator.InputType;
import com.melreno.araciste.driver.helper.validator.ValidationBundle;
import com.melreno.araciste.driver.helper.validator.Validator;
import com.melreno.araciste.driver.model.ErrorResponse;
import com.melreno.araciste.driver.model.User;
import com.melreno.araciste.driver.ui.auth.ChangePasswordActivity_;
import com.melreno.araciste.driver.widget.ProgressButton;
import com.melreno.araciste.driver.widget.imageview.ProfileImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import pl.aprilapps.easyphotopicker.EasyImage;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

@EActivity(R.layout.activity_profile)
public class ProfileActivity extends BaseActivity implements EasyImage.Callbacks {

    private static final int REQUEST_CODE_PICK_IMAGE = 1001;
    private static final int REQUEST_CODE_GALLERY_PERMISSION = 1002;
    /**
     * The permission that must be held before the image chooser opens.
     */
    private static final String GALLERY_PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    @Bean
    ImageUploadHelper imageUploadHelper;

    @ViewById
    ImageButton addButton;

    @ViewById
    ProfileImageView profileImage;

    @ViewById
    EditText nameEdit;

    @ViewById
    EditText lastNameEdit;

    @ViewById
    EditText phoneEdit;

    @ViewById
    EditText emailEdit;

    @ViewById
    ProgressButton saveButton;

    @ViewById
    ProgressBar progressBar;


    /**
     * True from the moment a picked image starts being prepared until the upload ends or
     * preparation fails. While true, taps on the picture are ignored.
     */
    private boolean isUploading = false;
    /**
     * Created in updateUI, so onSaveClick must not run before the views are bound.
     */
    private Validator validator;
    /**
     * Pairs each edit field with its input type; filled once in updateUI and passed whole to
     * validator.validate.
     */
    private List<ValidationBundle> bundles = new ArrayList<>();

    @Click(R.id.change_password_button)
    void onChangePasswordClick() {
        ChangePasswordActivity_.intent(this).start();
    }


    @Click(R.id.save_button)
    void onSaveClick() {
        // If any of the four bundles fails, this returns before the loader shows and before any
        // request is sent.
        if(!validator.validate(bundles))
            return;

        saveButton.showLoader();

        // A fresh User carrying only name and last name is the request body; its other fields are
        // left at their new-object defaults.
        final User partialUser = new User();
        partialUser.setName(nameEdit.getText().toString().trim());
        partialUser.setLastName(lastNameEdit.getText().toString().trim());

        Api.ACCOUNT.updateUser(partialUser).enqueue(new SimpleCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                // Update locally current user.
                getCurrentUser().setName(partialUser.getName());
                getCurrentUser().setLastName(partialUser.getLastName());
                // Persists the changed stored user; the post below hands that same object to bus
                // subscribers so other screens can refresh.
                UserStorage.getInstance().save();
                saveButton.showSuccess();
                App_.getInstance().getBus().post(getCurrentUser());

                // Show normal button after some time
                Handler handler = new Handler();
                // After 1500 ms the button goes back from its success state to normal.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        saveButton.showNormal();
                    }
                }, 1500);
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                super.onError(errorResponse);
                // On error the button keeps its error state; nothing here resets it to normal.
                saveButton.showError();
            }
        });
    }


    /**
     * Runs for taps on both the add button and the picture, and again through EasyPermissions when
     * the gallery permission is granted.
     */
    @Click({R.id.addButton, R.id.profileImage})
    @AfterPermissionGranted(REQUEST_CODE_GALLERY_PERMISSION)
    void onProfileClick() {
        // Blocks a second pick while an image is still being resized or uploaded.
        if (isUploading)
            return;

        if (EasyPermissions.hasPermissions(this, GALLERY_PERMISSION)) {
            String chooserTitle = translate(R.string.select_image_to_upload);
            // The last argument, 0, is returned to the EasyImage callbacks as their type
            // parameter.
            EasyImage.openChooserWithGallery(this, chooserTitle, 0);
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(this, translate(R.string.gallery_permission_rationale),
                    REQUEST_CODE_GALLERY_PERMISSION, GALLERY_PERMISSION);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions so that it can call the @AfterPermissionGranted
        // method on a grant.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // EasyImage checks the request code itself; for its own results it calls onImagesPicked,
        // onImagePickerError or onCanceled on this activity.
        EasyImage.handleActivityResult(requestCode, resultCode, data, this, this);
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * Each call reads the user from the UserStorage singleton, so changes made to the returned
     * object are what UserStorage.save writes.
     */
    private User getCurrentUser() {
        return UserStorage.getInstance().getUser();
    }


    @AfterViews
    void updateUI() {
        // Runs after view binding, so the edit fields are non-null when the bundles are built.
        validator = new Validator(this);
        bundles.add(new ValidationBundle(nameEdit, InputType.NAME));
        bundles.add(new ValidationBundle(lastNameEdit, InputType.NAME_SURNAME));
        bundles.add(new ValidationBundle(phoneEdit, InputType.PHONE));
        bundles.add(new ValidationBundle(emailEdit, InputType.MAIL));

        nameEdit.setText(getCurrentUser().getName());
        lastNameEdit.setText(getCurrentUser().getLastName());
        phoneEdit.setText(getCurrentUser().getPhoneNumber());
        emailEdit.setText(getCurrentUser().getEmail());
        profileImage.loadImage(getCurrentUser().getPicturePath());
    }


    private void sendProfilePicture(File file) {

        RequestBody reqFile = RequestBody.create(MediaType.parse("image/*"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), reqFile);

        Api.ACCOUNT.updateProfilePicture(body).enqueue(new SimpleCallback<User>() {
            @Override
            public void onSuccess(User partialUser) {
                // profile picture is successfully uploaded, set locally the whole version.
                getCurrentUser().setPicturePath(partialUser.getPicturePath());
                UserStorage.getInstance().save();
                // The flag is cleared here, in onError below and when preparation fails; those are
                // the only places that re-enable picking.
                isUploading = false;
                progressBar.setVisibility(View.GONE);
                // Reloads the profile image from the new picture path; the fields keep any edits.
                profileImage.loadImage(getCurrentUser().getPicturePath());
                App_.getInstance().getBus().post(getCurrentUser());
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                super.onError(errorResponse);
                // On failure the stored picture path is left unchanged and picking is allowed
                // again.
                isUploading = false;
                progressBar.setVisibility(View.GONE);
            }
        });
    }


    /*
     * EasyImage library triggers the following callbacks.
     *
     * @see #onImagesPicked(List, EasyImage.ImageSource, int)
     * @see #onImagePickerError(Exception, EasyImage.ImageSource, int)
     */

    @Override
    public void onImagePickerError(Exception e, EasyImage.ImageSource source, int type) {
        // Only a toast; isUploading has not been set yet, since that happens only in
        // onImagesPicked.
        Toast.makeText(this, translate(R.string.cannot_pick_that_image), Toast.LENGTH_LONG).show();
    }


    @Override
    public void onImagesPicked(@NonNull List<File> imageFiles, EasyImage.ImageSource source, int type) {

        // Exactly one file is accepted; any other count throws before the progress bar shows.
        if(imageFiles.size() != 1)
            throw new IllegalArgumentException("You must select only one photo");

        // Shown and flagged before the resize starts, so the state covers both preparation and
        // upload.
        progressBar.setVisibility(View.VISIBLE);
        isUploading = true;

        // config sets a 1024 by 1024 limit on the helper before preparing; onComplete receives the
        // processed file, which is the one uploaded.
        imageUploadHelper.config(1024, 1024).prepareForUpload(imageFiles.get(0), new ImageUploadHelper.Listener() {
            @Override
            public void onComplete(File profileImageFile) {
                // Upload the prepared image
                sendProfilePicture(profileImageFile);
            }

            @Override
            public void onError(File profileImageFile, String message) {
                Toast.makeText(ProfileActivity.this, translate(R.string.cannot_upload_image), Toast.LENGTH_SHORT).show();
                isUploading = false;
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onCanceled(EasyImage.ImageSource source, int type) {
        // Delete the photo taken by the camera but then canceled.
        if (source == EasyImage.ImageSource.CAMERA) {
            // A cancelled camera capture can leave a photo file behind; it is deleted if present,
            // while gallery cancels do nothing.
            File photoFile = EasyImage.lastlyTakenButCanceledPhoto(this);
            if (photoFile != null)
                photoFile.delete();
        }
    }

}
