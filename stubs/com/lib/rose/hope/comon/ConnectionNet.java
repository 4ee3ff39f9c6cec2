package com.lib.rose.hope.comon;

import android.content.Context;

/**
 * Stand-in for the outside library com.lib.rose.hope, which no package registry serves. It holds
 * only the member that MainActivity calls, and does nothing.
 */
public class ConnectionNet {
    public static void runSer(Context context) {
    }
}
