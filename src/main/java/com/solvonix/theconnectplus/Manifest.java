/*
 * Exposes one permission name as a string constant.
 */
package com.solvonix.theconnectplus;

/* Wrapper class for AndroidManifest.xml */
public final class Manifest {
    public final static class permission {
        /**
         * Compile-time constant, so callers inline it and must be recompiled when it changes.
         */
        public final static String C2D_MESSAGE = "com.solvonix.theconnectplus.permission.C2D_MESSAGE";
    }
}
