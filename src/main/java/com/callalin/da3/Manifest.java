/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.callalin.da3;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.callalin.da3.permission.C2D_MESSAGE";
    }
}
