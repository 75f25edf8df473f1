package com.melreno.araciste.driver.multilanguage;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;

/**
 * A TextView whose text goes through MultiLanguageHelper.translate, whether it comes from the
 * layout, a string or a string resource id (all of them end in setText(CharSequence, BufferType)).
 * Text without a translation is shown as it is, spans included.
 */
public class MultiLanguageTextView extends AppCompatTextView {

    public MultiLanguageTextView(Context context) {
        super(context);
    }

    public MultiLanguageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiLanguageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (TextUtils.isEmpty(text) || isInEditMode()) {
            super.setText(text, type);
            return;
        }

        String original = text.toString();
        String translated = MultiLanguageHelper.getInstance().translate(original);
        super.setText(original.equals(translated) ? text : translated, type);
    }
}
