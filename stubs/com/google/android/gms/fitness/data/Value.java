/* Stand-in for Google Fit's Value (com.google.android.gms.fitness.data), written for this app:
   the value of one field of a data point. */
package com.google.android.gms.fitness.data;

public final class Value {

    private final int format;
    private final float number;

    /**
     * Every Value here holds a number, whereas Google Fit's Value can be unset, as isSet()
     * reports.
     */
    Value(int format, float number) {
        this.format = format;
        this.number = format == Field.FORMAT_INT32 ? Math.round(number) : number;
    }

    /** The value of an int field. */
    public int asInt() {
        if (format != Field.FORMAT_INT32) {
            throw new IllegalStateException("Value is not in int format");
        }
        return (int) number;
    }

    /** The value of a float field. */
    public float asFloat() {
        if (format != Field.FORMAT_FLOAT) {
            throw new IllegalStateException("Value is not in float format");
        }
        return number;
    }

    @Override
    public String toString() {
        return format == Field.FORMAT_INT32 ? Integer.toString((int) number) : Float.toString(number);
    }
}
