// Stand-in for the MoPub SDK's argument checks.
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

public final class Preconditions {
    public static void checkNotNull(Object object) {
        if (object == null) throw new NullPointerException("Object can not be null.");
    }

    public static final class NoThrow {
        // Logs instead of throwing; tells whether the object is there.
        public static boolean checkNotNull(Object object, String message) {
            if (object == null) MoPubLog.w(message, null);
            return object != null;
        }
    }
}
