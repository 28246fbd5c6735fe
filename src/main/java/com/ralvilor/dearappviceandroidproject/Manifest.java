/*
 * Holds, as a constant, the permission name needed to receive GCM messages.
 */
package com.ralvilor.dearappviceandroidproject;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive GCM messages
         */
        public static final String C2D_MESSAGE="com.ralvilor.dearappviceandroidproject.permission.C2D_MESSAGE";
    }
}
