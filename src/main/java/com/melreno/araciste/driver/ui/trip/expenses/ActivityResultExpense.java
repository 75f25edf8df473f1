/*
 * Carries the list of chosen cost items together with an OperationState; the fields are
 * package-visible so its parcel wrapper can read them, and the annotated constructor is how the
 * wrapper rebuilds it.
 */
package com.melreno.araciste.driver.ui.trip.expenses;

import com.melreno.araciste.driver.model.CostItem;
import com.melreno.araciste.driver.ui.trip.OperationState;

import java.util.ArrayList;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ActivityResultExpense {
    OperationState operationState;
    ArrayList<CostItem> expens;

    @ParcelConstructor
    public ActivityResultExpense(ArrayList<CostItem> expens, OperationState operationState) {
        this.expens = expens;
        this.operationState = operationState;
    }

    public OperationState getOperationState() {
        return operationState;
    }

    public ArrayList<CostItem> getExpens() {
        return expens;
    }
}
