/*
 * Reports whether the bit with value 8 is set in the given flags.
 */
package com.mivorio.dev518376.app501107;

public final class FlagUtils {

    public static boolean isFlagSet(int flags) {
        return ((flags & 8) != 0);
    }
}
