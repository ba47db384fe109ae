/* Stand-in for Google Fit's DataType (com.google.android.gms.fitness.data), written for this app:
   the kinds of fitness data the app records and reads, each with its fields. */
package com.google.android.gms.fitness.data;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class DataType {

    private static final Field STEPS = new Field("steps", Field.FORMAT_INT32);
    private static final Field DISTANCE = new Field("distance", Field.FORMAT_FLOAT);
    private static final Field CALORIES = new Field("calories", Field.FORMAT_FLOAT);

    public static final DataType TYPE_STEP_COUNT_DELTA = new DataType("com.google.step_count.delta", STEPS);
    public static final DataType TYPE_STEP_COUNT_CUMULATIVE = new DataType("com.google.step_count.cumulative", STEPS);
    public static final DataType TYPE_DISTANCE_DELTA = new DataType("com.google.distance.delta", DISTANCE);
    public static final DataType TYPE_CALORIES_EXPENDED = new DataType("com.google.calories.expended", CALORIES);

    private final String name;
    private final List<Field> fields;

    private DataType(String name, Field... fields) {
        this.name = name;
        this.fields = Collections.unmodifiableList(Arrays.asList(fields));
    }

    /**
     * The name is package-private here, while Google Fit's DataType exposes it publicly through
     * getName().
     */
    String name() {
        return name;
    }

    public List<Field> getFields() {
        return fields;
    }

    @Override
    public String toString() {
        return "DataType{" + name + " " + fields + "}";
    }
}
