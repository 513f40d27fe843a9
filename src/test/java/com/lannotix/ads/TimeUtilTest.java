/*
 * Checks formatDuration on milliseconds: 0 gives "0s", 3,723,000 is 3723 s or 1 h 2 min 3 s, and a
 * day plus 5 s wraps to just the 5 seconds.
 */
package com.lannotix.ads;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilTest {
    @Test
    public void formatsHoursMinutesSecondsAndWrapsAtADay() {
        assertEquals("0s", TimeUtil.formatDuration(0));
        assertEquals("1时2分3秒", TimeUtil.formatDuration(3_723_000));
        assertEquals("5秒", TimeUtil.formatDuration(24L * 3600_000 + 5_000));
    }
}
