/*
 * Decides whether a given moment lies strictly before an activation restriction's stop cutoff. It
 * walks the cutoff fields from year down to second against the Calendar, skipping any field whose
 * value is -1 or lower.
 */
package co.tallato.independenttestcases;

import co.tallato.sdk.ActivationRestrictionV2;

import java.util.Calendar;

public class IsCurrentTimeBeforeStopTime {

    /**
     * The first set field that differs decides: a cutoff larger than the calendar's value returns
     * true, a smaller one returns false, and an equal one goes on to the next field. With only
     * hour 18 and minute 30 set, at 17:45 18 > 17 gives true, and at 18:40 the hours match and 30
     * < 40 gives false.
     */
    public static boolean isCurrentTimeBeforeStopCutoff(Calendar calendar, ActivationRestrictionV2 activationRestrictionV2) {
        if (activationRestrictionV2.getStopCutoffYear() > -1) {
            if (activationRestrictionV2.getStopCutoffYear() > calendar.get(Calendar.YEAR))
                return true;
            else if (activationRestrictionV2.getStopCutoffYear() < calendar.get(Calendar.YEAR))
                return false;
        }
        if (activationRestrictionV2.getStopCutoffMonth() > -1) {
            // Adding 1 turns the zero-based Calendar.MONTH into 1 to 12 to match the cutoff month.
            if (activationRestrictionV2.getStopCutoffMonth() > calendar.get(Calendar.MONTH) + 1)
                return true;
            else if (activationRestrictionV2.getStopCutoffMonth() < calendar.get(Calendar.MONTH) + 1)
                return false;
        }
        if (activationRestrictionV2.getStopCutoffDay() > -1) {
            if (activationRestrictionV2.getStopCutoffDay() > calendar.get(Calendar.DAY_OF_MONTH))
                return true;
            else if (activationRestrictionV2.getStopCutoffDay() < calendar.get(Calendar.DAY_OF_MONTH))
                return false;
        }
        if (activationRestrictionV2.getStopCutoffDayOfWeek() > -1) {
            // Day of week sits between day of month and hour in the order and uses Calendar's
            // Sunday-as-1 numbering.
            if (activationRestrictionV2.getStopCutoffDayOfWeek() > calendar.get(Calendar.DAY_OF_WEEK))
                return true;
            else if (activationRestrictionV2.getStopCutoffDayOfWeek() < calendar.get(Calendar.DAY_OF_WEEK))
                return false;
        }
        if (activationRestrictionV2.getStopCutoffHour() > -1) {
            if (activationRestrictionV2.getStopCutoffHour() > calendar.get(Calendar.HOUR_OF_DAY))
                return true;
            else if (activationRestrictionV2.getStopCutoffHour() < calendar.get(Calendar.HOUR_OF_DAY))
                return false;
        }
        if (activationRestrictionV2.getStopCutoffMinute() > -1) {
            if (activationRestrictionV2.getStopCutoffMinute() > calendar.get(Calendar.MINUTE))
                return true;
            else if (activationRestrictionV2.getStopCutoffMinute() < calendar.get(Calendar.MINUTE))
                return false;
        }
        if (activationRestrictionV2.getStopCutoffSecond() > -1) {
            if (activationRestrictionV2.getStopCutoffSecond() > calendar.get(Calendar.SECOND))
                return true;
            else if (activationRestrictionV2.getStopCutoffSecond() < calendar.get(Calendar.SECOND))
                return false;
        }
        // Equal on every set field, or nothing set, yields false, so the stop moment itself does
        // not count as before it.
        return false;
    }
}
