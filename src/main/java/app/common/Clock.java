/*
 * Time helpers based on the system wall clock.
 */
package app.common;

import java.util.Calendar;
import java.util.Date;

public class Clock {
    public static long nowMillis() {
        return System.currentTimeMillis();
    }

    // Counts whole days since installTime plus one, and one more if the calendar day has changed since.
    public static long daysSince(long installTime) {
        long now = System.currentTimeMillis();
        long days = ((now - installTime) / 86400000) + 1;
        // Install time plus the whole days elapsed. Example: install on day D at 22:00 and now D+2
        // at 06:00 gives 1 whole day, so days = 2. The end point falls on D+1 at 22:00, whose day
        // differs from D+2, so the result is 3.
        long installDayEnd = (86400000 * ((now - installTime) / 86400000)) + installTime;
        Date installDayEndDate = new Date(installDayEnd);
        // Day-of-month is taken in the device's default time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(installDayEndDate);
        int installDayEndDay = calendar.get(Calendar.DAY_OF_MONTH);
        Date nowDate = new Date(now);
        calendar.setTime(nowDate);
        int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
        return nowDay != installDayEndDay ? days + 1 : days;
    }
}
