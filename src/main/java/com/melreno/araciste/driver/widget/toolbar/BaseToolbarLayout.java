package com.melreno.araciste.driver.widget.toolbar;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.content.res.AppCompatResources;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.melreno.araciste.driver.R;

/**
 * Common part of the app's toolbars: the purple bar and the left/right button callbacks.
 */
public abstract class BaseToolbarLayout extends FrameLayout {

    public interface ButtonClickListener {
        void onLeftButtonClick();

        void onRightButtonClick();
    }

    private ButtonClickListener buttonClickListener;

    public BaseToolbarLayout(Context context) {
        super(context);
        initBackground();
    }

    public BaseToolbarLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initBackground();
    }

    public BaseToolbarLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBackground();
    }

    /**
     * A background given in the layout wins.
     */
    private void initBackground() {
        if (getBackground() == null) setBackgroundResource(R.color.greyPurple);
    }

    public void setButtonClickListener(ButtonClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }

    /**
     * Reports a left button tap; false when nobody listens.
     */
    protected boolean performLeftButtonClick() {
        if (buttonClickListener == null) return false;
        buttonClickListener.onLeftButtonClick();
        return true;
    }

    protected boolean performRightButtonClick() {
        if (buttonClickListener == null) return false;
        buttonClickListener.onRightButtonClick();
        return true;
    }

    /**
     * The icons are placeholder shapes under the buttons' words; AppCompatResources loads them on
     * every API level.
     */
    protected void setIcon(ImageView imageView, @DrawableRes int icon) {
        imageView.setImageDrawable(AppCompatResources.getDrawable(getContext(), icon));
    }
}
