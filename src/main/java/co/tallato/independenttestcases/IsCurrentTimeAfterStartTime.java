/*
 * Decides whether a given moment lies strictly after an activation restriction's start cutoff. The
 * cutoff is compared with the Calendar field by field from year down to second, and any field
 * whose cutoff value is -1 or lower is skipped as unset.
 */
package co.tallato.independenttestcases;

import co.tallato.sdk.ActivationRestrictionV2;

import java.util.Calendar;

public class IsCurrentTimeAfterStartTime {

    /**
     * The first set field that differs decides the result: a cutoff smaller than the calendar's
     * value returns true, a larger one returns false, and an equal one moves on to the next field.
     * With only month 3 and day 15 set, on 20 March the months match and 15 < 20 gives true, while
     * on 10 March 15 > 10 gives false.
     */
    public static boolean isCurrentTimeAfterStartCutoff(Calendar calendar, ActivationRestrictionV2 activationRestrictionV2) {
        if (activationRestrictionV2.getStartCutoffYear() > -1) {
            if (activationRestrictionV2.getStartCutoffYear() < calendar.get(Calendar.YEAR))
                return true;
            else if (activationRestrictionV2.getStartCutoffYear() > calendar.get(Calendar.YEAR))
                return false;
        }
        if (activationRestrictionV2.getStartCutoffMonth() > -1) {
            // Calendar.MONTH counts from 0, so adding 1 compares it with a cutoff month on a 1 to
            // 12 scale.
            if (activationRestrictionV2.getStartCutoffMonth() < calendar.get(Calendar.MONTH) + 1)
                return true;
            else if (activationRestrictionV2.getStartCutoffMonth() > calendar.get(Calendar.MONTH) + 1)
                return false;
        }
        if (activationRestrictionV2.getStartCutoffDay() > -1) {
            if (activationRestrictionV2.getStartCutoffDay() < calendar.get(Calendar.DAY_OF_MONTH))
                return true;
            else if (activationRestrictionV2.getStartCutoffDay() > calendar.get(Calendar.DAY_OF_MONTH))
                return false;
        }
        if (activationRestrictionV2.getStartCutoffDayOfWeek() > -1) {
            // Day of week is compared after day of month, using Calendar's numbering from Sunday
            // as 1 to Saturday as 7.
            if (activationRestrictionV2.getStartCutoffDayOfWeek() < calendar.get(Calendar.DAY_OF_WEEK))
                return true;
            else if (activationRestrictionV2.getStartCutoffDayOfWeek() > calendar.get(Calendar.DAY_OF_WEEK))
                return false;
        }
        if (activationRestrictionV2.getStartCutoffHour() > -1) {
            if (activationRestrictionV2.getStartCutoffHour() < calendar.get(Calendar.HOUR_OF_DAY))
                return true;
            else if (activationRestrictionV2.getStartCutoffHour() > calendar.get(Calendar.HOUR_OF_DAY))
                return false;
        }
        if (activationRestrictionV2.getStartCutoffMinute() > -1) {
            if (activationRestrictionV2.getStartCutoffMinute() < calendar.get(Calendar.MINUTE))
                return true;
            else if (activationRestrictionV2.getStartCutoffMinute() > calendar.get(Calendar.MINUTE))
                return false;
        }
        if (activationRestrictionV2.getStartCutoffSecond() > -1) {
            if (activationRestrictionV2.getStartCutoffSecond() < calendar.get(Calendar.SECOND))
                return true;
            else if (activationRestrictionV2.getStartCutoffSecond() > calendar.get(Calendar.SECOND))
                return false;
        }
        // Reached when every set field equals the calendar or no field is set, so a moment exactly
        // at the cutoff is not after it.
        return false;
    }
}
