package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melreno.araciste.driver.R;

/**
 * The button of the forms: shows its text, or a spinner while loading. The whole view is the
 * clickable target (its children never take the touch), so click listeners set on it fire.
 * Normal, error and success states each have their own background.
 */
public class ProgressButton extends FrameLayout {

    private static final int[] ATTRS = {android.R.attr.text};

    private TextView textView;
    private ProgressBar progressBar;
    private boolean loading;

    public ProgressButton(Context context) {
        super(context);
        init(null);
    }

    public ProgressButton(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public ProgressButton(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    private void init(@Nullable AttributeSet attrs) {
        inflate(getContext(), R.layout.widget_progress_button, this);
        textView = findViewById(R.id.widget_progress_button_text);
        progressBar = findViewById(R.id.widget_progress_button_progress);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, ATTRS);
            CharSequence text = a.getText(0);
            a.recycle();
            if (text != null) textView.setText(text);
        }

        // Pressed feedback drawn over whichever state background is set.
        TypedValue value = new TypedValue();
        if (getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true)) {
            setForeground(ContextCompat.getDrawable(getContext(), value.resourceId));
        }

        setClickable(true);
        setFocusable(true);
        showNormal();
    }

    public void setText(String text) {
        textView.setText(text);
    }

    /**
     * Hides the text and spins until hideLoader; callers check isLoading to ignore repeated taps.
     * A new attempt drops an earlier error or success colour.
     */
    public void showLoader() {
        loading = true;
        setBackgroundResource(R.drawable.widget_progress_button_normal);
        textView.setVisibility(View.INVISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    public void hideLoader() {
        loading = false;
        progressBar.setVisibility(View.GONE);
        textView.setVisibility(View.VISIBLE);
    }

    public boolean isLoading() {
        return loading;
    }

    /**
     * The state methods also stop the loader, so the text shows again with the state colour.
     */
    public void showNormal() {
        hideLoader();
        setBackgroundResource(R.drawable.widget_progress_button_normal);
    }

    public void showError() {
        hideLoader();
        setBackgroundResource(R.drawable.widget_progress_button_error);
    }

    public void showSuccess() {
        hideLoader();
        setBackgroundResource(R.drawable.widget_progress_button_success);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        textView.setEnabled(enabled);
    }
}
