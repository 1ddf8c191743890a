/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.dorralin.backgroundchanger;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.dorralin.backgroundchanger.permission.C2D_MESSAGE";
    }
}
