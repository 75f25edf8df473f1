/*
 * Two constants, PUSH and POP, parcelled by name through OperationState$$Parcelable.
 */
package com.melreno.araciste.driver.ui.trip;

import org.parceler.Parcel;

@Parcel
public enum OperationState {
    PUSH,
    POP
}
