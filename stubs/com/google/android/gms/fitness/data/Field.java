/* Stand-in for Google Fit's Field (com.google.android.gms.fitness.data), written for this app:
   one named value of a data type, held as an int or a float. */
package com.google.android.gms.fitness.data;

public final class Field {

    static final int FORMAT_INT32 = 1;
    static final int FORMAT_FLOAT = 2;

    private final String name;
    private final int format;

    Field(String name, int format) {
        this.name = name;
        this.format = format;
    }

    /**
     * Google Fit's Field makes this public as getFormat(); it is package-private here.
     */
    int format() {
        return format;
    }

    @Override
    public String toString() {
        return name + "(" + (format == FORMAT_INT32 ? "i" : "f") + ")";
    }
}
