/*
 * Exposes one permission name as a public constant inside a nested permission class.
 */
package com.callalin.ngsm;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.callalin.da3.permission.C2D_MESSAGE";
    }
}
