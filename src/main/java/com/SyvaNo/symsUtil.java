/*
 * Stateless static helpers: hex text to a byte, and a null fallback.
 */
package com.SyvaNo;

/**
 * Small static helpers.
 */
public class symsUtil {

    /** "A1" gives (byte) 0xA1; the text is read as hexadecimal, e.g. a place-detail field selector. */
    public static byte hexStringToByte(String hexString) {
        // Only the low eight bits survive the cast, so "1FF" gives (byte) 0xFF; non-hex or blank
        // text throws NumberFormatException.
        return (byte) Integer.parseInt(hexString.trim(), 16);
    }

    /** The value, or the default when the value is null. */
    public static <T> T defaultIfnull(T value, T defaultValue) {
        return value != null ? value : defaultValue;
    }
}
