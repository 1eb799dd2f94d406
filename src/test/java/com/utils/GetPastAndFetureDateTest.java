/*
 * Compares the date helpers against java.time. Dates are ISO yyyy-MM-dd strings, lists run from
 * today backwards, and the string-shifting helpers cross a year end and a leap day.
 */
package com.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Arrays;

public class GetPastAndFetureDateTest {

    @Test
    public void pastAndFutureDaysAndShifts() {
        LocalDate today = LocalDate.now();
        assertEquals(Arrays.asList(today.toString(), today.minusDays(1).toString(), today.minusDays(2).toString()),
                GetPastAndFetureDate.GetPastDaysList(3));
        // A count of zero gives an empty list, not a list holding today.
        assertTrue(GetPastAndFetureDate.GetPastDaysList(0).isEmpty());
        assertEquals(today.minusDays(400).toString(), GetPastAndFetureDate.getPastDate(400));
        assertEquals(today.plusDays(400).toString(), GetPastAndFetureDate.getFutureDate(400));
        assertEquals("2020-12-30", GetPastAndFetureDate.getDateBefore("2021-01-02", 3));
        assertEquals("2021-01-02", GetPastAndFetureDate.getAfterBefore("2020-12-30", 3));
        // 2020 is a leap year, so one day after Feb 28 is Feb 29.
        assertEquals("2020-02-29", GetPastAndFetureDate.getAfterBefore("2020-02-28", 1));
    }
}
