/*
 * Checks the values DU returns under a fixed UTC zone and US locale, so the expected strings and
 * second counts hold on any machine.
 */
package com.app.utils;

import static org.junit.Assert.assertEquals;

import android.widget.DatePicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class DUTest {

    /**
     * Captured when the test instance is built, before setUp changes the defaults, so tearDown can
     * restore them for later tests.
     */
    TimeZone zone = TimeZone.getDefault();
    Locale locale = Locale.getDefault();

    @Before
    public void setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        Locale.setDefault(Locale.US);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Locale.setDefault(locale);
    }

    @Test
    public void convertsBetweenSecondsAndTheScreensFormats() {
        assertEquals("01-01-1970 12:00:00 AM", DU.getDateFromTimestamp(0));
        // 52215 is 14*3600 + 30*60 + 15 seconds, so the expected text is that time in 12-hour
        // form.
        assertEquals("02:30:15 PM", DU.getTimeFromTimestamp(52215));
        assertEquals(1797465600L, DU.getTimestampFromDate("2026-12-17"));
        // Text in a different pattern is expected to give 0, not an exception.
        assertEquals(0L, DU.getTimestampFromDate("17.12.2026"));
        // A value divisible by 86400 falls exactly on a UTC midnight.
        assertEquals(0L, DU.getCapturedDateTimestamp() % 86400);
    }

    @Test
    public void datePickerValueIsPaddedToTheDateFormat() {
        DatePicker picker = new DatePicker(RuntimeEnvironment.getApplication());
        // DatePicker months count from 0, so month 0 is expected as "01", with the day also padded
        // to two digits.
        picker.updateDate(2026, 0, 5);
        assertEquals("2026-01-05", DU.getDatePickerVal(picker));
    }
}
