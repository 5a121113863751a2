/*
 * Holds the application context for the whole process. setContext must run before
 * getApplicationContext, which returns null until then.
 */
package com.renletor.aob_sessionreporting;

import android.content.Context;

class AOBContext
{
    private static Context applicationContext;

    static void setContext(Context context)
    {
        applicationContext = context.getApplicationContext();
    }

    static Context getApplicationContext()
    {
        return applicationContext;
    }

}
