/*
 * Row view for one additional cost, with two modes chosen in bind. An item with no price that is
 * not yet checked gets text fields and a check button, and any other item gets read-only labels
 * and a remove button. The row keeps the item, listener and position from bind and reports clicks
 * through that listener. Remove calls pop. Check parses the entered price, updates the item and
 * calls changed, after which the adapter rebinds the row in read-only mode.
 */
package com.melreno.araciste.driver.ui.trip.finish;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.helper.DebuggingHelper;
import com.melreno.araciste.driver.model.CostItem;
import com.melreno.araciste.driver.ui.trip.SelectListener;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.expense_item)
public class AdditionalCostItemView extends LinearLayout {

    public static final String TAG = AdditionalCostItemView.class.getSimpleName();

    @ViewById
    TextView tvAdditionalCostName;
    @ViewById
    TextView tvAdditionalCostPrice;

    @ViewById
    EditText etAdditionalCostName;
    @ViewById
    EditText etAdditionalCostPrice;
    @ViewById
    ImageView ivCheck;
    @ViewById
    ImageView ivRemove;

    /**
     * Set by bind and read by the click handlers, so a row reports the item and position it was
     * last bound to.
     */
    CostItem costItem;
    SelectListener<CostItem> selectListener;
    int position;

    public AdditionalCostItemView(Context context) {
        super(context);
    }

    public AdditionalCostItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public AdditionalCostItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void bind(CostItem costItem, SelectListener<CostItem> expenseListener, int position) {
        this.costItem = costItem;
        this.selectListener = expenseListener;
        this.position = position;

        Log.d(TAG, "bind: getDumpString: " + DebuggingHelper.getDumpString(costItem));
        // Example: a new item priced 0 and unchecked opens for entry; one checked at 0, or any
        // nonzero price, shows as text.
        if (costItem.getPrice() == 0 && !costItem.isChecked()) {

            etAdditionalCostName.setText(costItem.getName());
            // String concatenation of a double gives its Java form, so zero appears as 0.0 in the
            // field.
            etAdditionalCostPrice.setText("" + costItem.getPrice());

            tvAdditionalCostPrice.setVisibility(GONE);
            tvAdditionalCostName.setVisibility(GONE);
            etAdditionalCostPrice.setVisibility(VISIBLE);
            etAdditionalCostName.setVisibility(VISIBLE);
            // The name is shown but disabled; only the price is meant to be typed.
            etAdditionalCostName.setEnabled(false);
            ivRemove.setVisibility(GONE);
            ivCheck.setVisibility(VISIBLE);
        } else {

            tvAdditionalCostName.setText(costItem.getName());
            // E.g. a price of 12.5 shows as "12.5 TL".
            tvAdditionalCostPrice.setText("" + costItem.getPrice() + " TL");

            tvAdditionalCostPrice.setVisibility(VISIBLE);
            tvAdditionalCostName.setVisibility(VISIBLE);
            etAdditionalCostPrice.setVisibility(GONE);
            etAdditionalCostName.setVisibility(GONE);
            ivCheck.setVisibility(GONE);
            ivRemove.setVisibility(VISIBLE);
        }


    }

    @Click(R.id.ivRemove)
    protected void onRemoveClick() {
        // The view does not change itself; the listener decides what removal does.
        selectListener.pop(costItem, position);
    }

    @Click(R.id.ivCheck)
    protected void onCheckClick() {
        // The price is parsed before the item is marked checked. An empty or non-numeric price
        // leaves the row as it is, still open for a price.
        double price;
        try {
            price = Double.parseDouble(etAdditionalCostPrice.getText().toString());
        } catch (NumberFormatException e) {
            return;
        }
        costItem.setChecked(true);
        costItem.setPrice(price);
        // The name comes back from the disabled field that bind filled with the item's own name,
        // so it stays the same.
        costItem.setName(etAdditionalCostName.getText().toString());

        // With AdditionalCostAdapter as listener, changed copies these values and notifies this
        // row, which now binds read-only because checked is true.
        selectListener.changed(costItem, position);
    }
}
