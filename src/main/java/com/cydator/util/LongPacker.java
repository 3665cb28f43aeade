/*
 * Packs two ints into one long, with low in bits 0-31 and high in bits 32-63.
 */
package com.cydator.util;

public final class LongPacker {
    public static long pack(int low, int high) {
        // The mask stops a negative low from sign-extending over the high half: pack(-1, 1) gives
        // 0x1FFFFFFFF, not -1.
        return ((long) low & 0xffffffffL) | ((long) high << 32);
    }
}
