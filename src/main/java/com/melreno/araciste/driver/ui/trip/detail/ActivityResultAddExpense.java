/*
 * Holds a list of CostItem entries, set only through its constructor. That constructor is the one
 * used when rebuilding from a Parcel.
 */
package com.melreno.araciste.driver.ui.trip.detail;

import com.melreno.araciste.driver.model.CostItem;

import java.util.List;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ActivityResultAddExpense {

    private List<CostItem> expens;

    /**
     * Stores the given list reference as is, and null is accepted. The wrapper reads the field by
     * the name expens, not via this parameter name.
     */
    @ParcelConstructor
    public ActivityResultAddExpense(List<CostItem> expenses){
        this.expens = expenses;
    }

    public List<CostItem> getExpens() {
        return expens;
    }
}
