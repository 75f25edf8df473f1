/*
 * Base for the app's activities: it reports foreground state to App_, registers with the event bus
 * only while started, hides the soft keyboard when a tap ends outside the focused field, and
 * offers translation and alert-dialog helpers. GcmIntentService reads the foreground flag set here
 * to choose between a bus event and a system notification.
 */
package com.melreno.araciste.driver.base;

import android.app.Activity;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.MaterialDialog.SingleButtonCallback;
import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.location.LocationReceiverService;
import com.melreno.araciste.driver.multilanguage.MultiLanguageHelper;

public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onResume() {

        super.onResume();

        // Set after super.onResume(), so the flag turns true only once the activity is resumed;
        // LocationReceiverService.restartIfStopped runs on every resume.
        App_.getInstance().setInForeground(true);

        LocationReceiverService.restartIfStopped();
    }

    @Override
    protected void onPause() {

        // Cleared before super.onPause(), so pushes arriving during the pause already take the
        // system-notification path.
        App_.getInstance().setInForeground(false);

        super.onPause();
    }

    @Override
    protected void onStart() {
        // Paired with unregister in onStop, so this activity receives bus events only while
        // started.
        App_.getInstance().getBus().register(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        App_.getInstance().getBus().unregister(this);
        super.onStop();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        // Only ACTION_UP while a view holds focus gets special handling; every other event uses
        // the default dispatch at the end.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            View view = getCurrentFocus();

            if (view != null) {

                // The event is dispatched first so the tap can move focus, and comparing focus
                // before and after shows whether another view took it.
                boolean ret = super.dispatchTouchEvent(ev);

                View viewTmp = getCurrentFocus();

                // If nothing holds focus after dispatch, the view focused before is the one
                // compared and possibly cleared.
                View viewNew = viewTmp != null ? viewTmp : view;

                // Focus unchanged: the keyboard stays only if the tap lies inside the view's
                // screen bounds. Example: a view at (100, 200) sized 300×50 gives rect (100, 200,
                // 400, 250); a tap at (150, 220) returns early, while (150, 300) falls through.
                if (viewNew.equals(view)) {
                    Rect rect = new Rect();
                    int[] coordinates = new int[2];

                    view.getLocationOnScreen(coordinates);

                    rect.set(coordinates[0], coordinates[1], coordinates[0] + view.getWidth(),
                            coordinates[1] + view.getHeight());

                    int x = (int) ev.getX(), y = (int) ev.getY();

                    if (rect.contains(x, y))
                        return ret;
                } else if (viewNew instanceof EditText)
                    return ret;

                // Reached when the tap ended outside the still-focused view or focus moved to a
                // view that is not an EditText; the dispatch result is returned either way.
                InputMethodManager inputMethodManager = (InputMethodManager)
                        getSystemService(Activity.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(viewNew.getWindowToken(), 0);
                viewNew.clearFocus();

                return ret;
            }
        }

        return super.dispatchTouchEvent(ev);
    }

    //region translation

    /**
     * Call this method from child activity to get translated value for any text
     */
    protected String translate(String page, String key) {
        return MultiLanguageHelper.getInstance().translate(page, key);
    }

    protected String translate(String key) {
        return MultiLanguageHelper.getInstance().translate(key);
    }

    /**
     * The resource id is resolved with getString and that text is the lookup key, so resource ids
     * and raw strings share one lookup.
     */
    protected String translate(String page, @StringRes int key) {
        return MultiLanguageHelper.getInstance().translate(page, getString(key));
    }

    protected String translate(@StringRes int key) {
        return MultiLanguageHelper.getInstance().translate(getString(key));
    }

    //endregion

    //region Alert Dialogs

    public void showAlert(String message, String positiveBtnText, SingleButtonCallback positivelistener) {
        // Every showAlert variant does nothing once the activity is finishing, and builds a
        // non-cancelable dialog that closes only through its buttons.
        if (!isFinishing()) {
            new MaterialDialog.Builder(this)
                    .title(translate(getString(R.string.alert_title)))
                    .content(message)
                    .cancelable(false)
                    .positiveText(positiveBtnText)
                    .onPositive(positivelistener)
                    .show();
        }
    }

    public void showAlert(String message, String title, String positiveBtnText, SingleButtonCallback positivelistener) {
        if (!isFinishing()) {
            new MaterialDialog.Builder(this)
                    .title(title)
                    .content(message)
                    .cancelable(false)
                    .positiveText(positiveBtnText)
                    .onPositive(positivelistener)
                    .show();
        }
    }

    /**
     * The OK button's callback only dismisses the dialog.
     */
    public void showAlert(String message) {
        if (!isFinishing()) {
            new MaterialDialog.Builder(this)
                    .title(translate(getString(R.string.alert_title)))
                    .content(message)
                    .cancelable(false)
                    .positiveText(translate(R.string.alert_ok))
                    .onPositive(new SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    public void showAlert(String title, String message) {
        if (!isFinishing()) {
            new MaterialDialog.Builder(this)
                    .title(title)
                    .content(message)
                    .cancelable(false)
                    .positiveText(translate(R.string.alert_ok))
                    .onPositive(new SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    public void showAlert(String message, String positiveBtnText, String negativeBtnText, SingleButtonCallback positivelistener, SingleButtonCallback negativelistener) {
        if (!isFinishing()) {
            new MaterialDialog.Builder(this)
                    .title(translate(getString(R.string.alert_title)))
                    .content(message)
                    .cancelable(false)
                    .negativeText(negativeBtnText)
                    .onNegative(negativelistener)
                    .positiveText(positiveBtnText)
                    .onPositive(positivelistener)
                    .show();
        }
    }

    //endregion
}
