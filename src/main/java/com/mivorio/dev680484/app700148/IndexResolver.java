/*
 * Finds where the current screen stands in its own list of screen class names.
 */
package com.mivorio.dev680484.app700148;

import android.content.Context;

import java.util.Arrays;

public final class IndexResolver {

    private IndexResolver() {
    }

    /**
     * The position of the screen's class in its getActivityClassNames(), or -1 when it is absent
     * or the context is no MivorioActivity.
     */
    public static int getIndex(Context context) {
        if (context instanceof MivorioActivity) {
            String[] names = ((MivorioActivity) context).getActivityClassNames();
            // Matches the fully qualified class name with equals and returns the first match. With
            // names {A, B} and a context of class B, the result is 1.
            return Arrays.asList(names).indexOf(context.getClass().getName());
        }
        return -1;
    }
}
