package com.rensarix;

public final class Manifest {
    public static final class permission {
        /**
         * Permission to receive remote Push Notifications
         */
        public static final String C2D_MESSAGE="com.rensarix.permission.C2D_MESSAGE";
    }
}
