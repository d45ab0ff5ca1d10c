/*
 * Tests whether the bit with value 8 is set in the given flags.
 */
package com.mivorio.dev706007.app772629;

public final class BitFlags {
    public static boolean hasFlag(int flag) {
        return (flag & 8) != 0;
    }
}
