package co.tallato.independenttestcases

import co.tallato.sdk.ActivationRestrictionV2
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar
import java.util.GregorianCalendar

/** A pass may be activated after the start cutoff and before the stop cutoff. */
class ActivationWindowTest {

    private fun at(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int = 0): Calendar =
        GregorianCalendar(year, month - 1, day, hour, minute, second)

    @Test
    fun startCutoffComparesSetFieldsFromYearDown() {
        val halfPastNine = ActivationRestrictionV2(startCutoffHour = 9, startCutoffMinute = 30)
        assertEquals(true, IsCurrentTimeAfterStartTime.isCurrentTimeAfterStartCutoff(at(2026, 12, 16, 10, 5), halfPastNine))
        assertEquals(false, IsCurrentTimeAfterStartTime.isCurrentTimeAfterStartCutoff(at(2026, 12, 16, 9, 15), halfPastNine))
        // The cutoff instant itself is not after it.
        assertEquals(false, IsCurrentTimeAfterStartTime.isCurrentTimeAfterStartCutoff(at(2026, 12, 16, 9, 30), halfPastNine))
        // Cutoff months run 1-12 against Calendar's 0-11.
        val march = ActivationRestrictionV2(startCutoffMonth = 3)
        assertEquals(true, IsCurrentTimeAfterStartTime.isCurrentTimeAfterStartCutoff(at(2026, 4, 1, 0, 0), march))
        assertEquals(false, IsCurrentTimeAfterStartTime.isCurrentTimeAfterStartCutoff(at(2026, 2, 28, 23, 59), march))
        // A later year wins over an earlier hour.
        val lateIn2025 = ActivationRestrictionV2(startCutoffYear = 2025, startCutoffHour = 23)
        assertEquals(true, IsCurrentTimeAfterStartTime.isCurrentTimeAfterStartCutoff(at(2026, 1, 1, 1, 0), lateIn2025))
    }

    @Test
    fun stopCutoffMirrorsTheStartCutoff() {
        val fivePm = ActivationRestrictionV2(stopCutoffHour = 17)
        assertEquals(true, IsCurrentTimeBeforeStopTime.isCurrentTimeBeforeStopCutoff(at(2026, 12, 16, 16, 59), fivePm))
        assertEquals(false, IsCurrentTimeBeforeStopTime.isCurrentTimeBeforeStopCutoff(at(2026, 12, 16, 18, 0), fivePm))
        // With only the hour set, the whole cutoff hour is not before it.
        assertEquals(false, IsCurrentTimeBeforeStopTime.isCurrentTimeBeforeStopCutoff(at(2026, 12, 16, 17, 30), fivePm))
        // Days of the week count from Sunday (1): a Friday cutoff (6) lets Thursday through.
        val friday = ActivationRestrictionV2(stopCutoffDayOfWeek = Calendar.FRIDAY)
        assertEquals(true, IsCurrentTimeBeforeStopTime.isCurrentTimeBeforeStopCutoff(at(2026, 12, 17, 12, 0), friday))
        assertEquals(false, IsCurrentTimeBeforeStopTime.isCurrentTimeBeforeStopCutoff(at(2026, 12, 19, 12, 0), friday))
        // Nothing set: never before.
        assertEquals(false, IsCurrentTimeBeforeStopTime.isCurrentTimeBeforeStopCutoff(at(2026, 12, 16, 12, 0), ActivationRestrictionV2()))
    }
}
