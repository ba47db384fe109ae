/*
 * Checks SharedPreference once it is initialised with the Robolectric application. A key written
 * without a slot and the same key written to slot 2 keep separate values, and an unwritten slot
 * returns the default. Doubles are stored as their Java text form.
 */
package com.SyvaNo;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The eight preference files that every setting of the app is kept in. */
@RunWith(RobolectricTestRunner.class)
public class SharedPreferenceTest {

    @Before
    public void setUp() {
        // init must run before any read or write, so it runs again before every test.
        SharedPreference.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void slotsAreIndependentFiles() {
        SharedPreference.write("key", "main");
        SharedPreference.write("key", "drive", 2);

        assertEquals("main", SharedPreference.read("key", "none"));
        assertEquals("drive", SharedPreference.read("key", "none", 2));
        assertEquals("none", SharedPreference.read("key", "none", 3));
    }

    @Test
    public void doublesRoundTripAsText() {
        SharedPreference.writeDouble("lat", 0.0001);
        assertEquals(0.0001, SharedPreference.readDouble("lat", 0.0), 0.0);
        // Double.toString renders 0.0001 as "1.0E-4", and that text is what the plain read
        // returns.
        assertEquals("1.0E-4", SharedPreference.read("lat", ""));
        assertEquals(2.5, SharedPreference.readDouble("absent", 2.5, 4), 0.0);
    }
}
