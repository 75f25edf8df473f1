/*
 * Holds two public, mutable strings, error and field, with no behaviour of its own.
 */
package com.melreno.araciste.driver.model;

public class Error {
    public String error;
    public String field;
}
