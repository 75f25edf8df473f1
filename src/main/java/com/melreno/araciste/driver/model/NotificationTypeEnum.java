/*
 * Declares an enum with no constants, so the only value a variable of this type can hold is null.
 */
package com.melreno.araciste.driver.model;

public enum NotificationTypeEnum {
    ;
}
