package com.melreno.araciste.driver.widget.alertdialog;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.multilanguage.MultiLanguageHelper;

/**
 * Shows the message at once, in a non-cancelable dialog with a single OK button. Creating the
 * builder is enough; callers do not call show().
 */
public class CustomAlertDialogBuilder extends MaterialDialog.Builder {

    public CustomAlertDialogBuilder(@NonNull Context context, String message) {
        this(context, message, null);
    }

    /**
     * @param activityToFinish finished when OK is tapped (e.g. a screen whose job is done)
     */
    public CustomAlertDialogBuilder(@NonNull Context context, String message, @Nullable final Activity activityToFinish) {
        super(context);
        MultiLanguageHelper multiLanguageHelper = MultiLanguageHelper.getInstance();
        title(multiLanguageHelper.translate(context.getString(R.string.alert_title)));
        content(message);
        cancelable(false);
        positiveText(multiLanguageHelper.translate(context.getString(R.string.alert_ok)));
        onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                dialog.dismiss();
                if (activityToFinish != null) activityToFinish.finish();
            }
        });
        // Like BaseActivity.showAlert: nothing is shown over a closing screen.
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            show();
        }
    }
}
