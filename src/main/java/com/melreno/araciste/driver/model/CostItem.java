/*
 * Holds one cost entry with a name, a price and a cost type. It is read from JSON and passed
 * between Android components through Parceler. The checked flag and the creation timestamp are
 * transient, so Gson and the parcel wrapper leave them out. Equality and hashing depend on name,
 * price and that timestamp.
 */
package com.melreno.araciste.driver.model;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

import org.parceler.Parcel;

@Parcel
public class CostItem {

    private String name;

    /**
     * The JSON key is price, but a cost key is also accepted on input.
     */
    @SerializedName(value = "price", alternate = {"cost"})
    private Double price;

    private String costType;

    private transient boolean checked = false;

    /**
     * Set from the clock when the instance is built. Because of this, equals tells apart items
     * that have the same name and price but were created at different moments, including a copy
     * rebuilt from a parcel.
     */
    private transient long timeMillis= new Date().getTime();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Unboxes price, so price must be set before this is called.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getCostType() {
        return costType;
    }

    public void setCostType(String costType) {
        this.costType = costType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CostItem costItem = (CostItem) o;

        // costType and checked take no part in equality.
        if (Double.compare(costItem.getPrice(), getPrice()) != 0) return false;
        if(timeMillis != costItem.timeMillis) return false;
        return getName() != null ? getName().equals(costItem.getName()) : costItem.getName() == null;

    }

    @Override
    public int hashCode() {
        // Only the fields that equals compares, so equal items hash alike.
        int result;
        result = name != null ? name.hashCode() : 0;
        result = 31 * result + (price != null ? price.hashCode() : 0);
        result = 31 * result + (int) (timeMillis ^ (timeMillis >>> 32));
        return result;
    }
}
