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
        // Example: 36 hours elapsed gives 36/24 = 1, plus one, so 2.
        long days = ((now - installTime) / 86400000) + 1;
        long installDayEnd = (86400000 * ((now - installTime) / 86400000)) + installTime;
        Date nowDate = new Date(installDayEnd);
        Calendar nowCal = Calendar.getInstance();
        nowCal.setTime(nowDate);
        // Field 5 is Calendar.DAY_OF_MONTH.
        int nowDay = nowCal.get(5);
        Date installDate = new Date(now);
        nowCal.setTime(installDate);
        int installDay = nowCal.get(5);
        return installDay != nowDay ? days + 1 : days;
    }
}
