package com.callalin.da3.resources;

/**
 * Holds the same permission string as com.callalin.da3.Manifest; the two must stay equal.
 */
public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.callalin.da3.permission.C2D_MESSAGE";
    }
}
