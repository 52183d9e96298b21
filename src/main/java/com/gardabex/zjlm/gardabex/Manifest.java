/*
 * Holds a custom permission name as a constant for other code to reference.
 */
package com.gardabex.zjlm.gardabex;

public final class Manifest {
    public static final class permission {
        /**
         * Being a compile-time constant, this value is inlined wherever it is used.
         */
        public static final String JPUSH_MESSAGE="com.gardabex.zjlm.gardabex.permission.JPUSH_MESSAGE";
    }
}
