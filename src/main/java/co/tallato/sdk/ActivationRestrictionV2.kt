package co.tallato.sdk

/**
 * The window in which a pass may be activated, field by field; -1 leaves a field unset.
 * Months run 1-12 and days of the week follow Calendar (Sunday 1).
 */
data class ActivationRestrictionV2(
    val startCutoffYear: Int = -1,
    val startCutoffMonth: Int = -1,
    val startCutoffDay: Int = -1,
    val startCutoffDayOfWeek: Int = -1,
    val startCutoffHour: Int = -1,
    val startCutoffMinute: Int = -1,
    val startCutoffSecond: Int = -1,
    val stopCutoffYear: Int = -1,
    val stopCutoffMonth: Int = -1,
    val stopCutoffDay: Int = -1,
    val stopCutoffDayOfWeek: Int = -1,
    val stopCutoffHour: Int = -1,
    val stopCutoffMinute: Int = -1,
    val stopCutoffSecond: Int = -1
)
