/*
 * Exposes the app's custom permission name as a string constant for code to reference.
 */
package com.quavavel.android;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.quavavel.android.permission.JPUSH_MESSAGE";
    }
}
