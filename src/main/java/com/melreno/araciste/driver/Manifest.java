/*
 * Exposes one permission name string as a constant in a nested class.
 */
package com.melreno.araciste.driver;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.melreno.araciste.driver.permission.C2D_MESSAGE";
    }

}
