/*
 * Returns current wall-clock time in epoch seconds, keeping milliseconds as fraction.
 */
package com.renletor.aob_sessionreporting;

class DateHelpers {
    static double now() {
        return System.currentTimeMillis() / 1000.0;
    }
}
