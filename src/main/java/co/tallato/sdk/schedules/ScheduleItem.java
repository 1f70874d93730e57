package co.tallato.sdk.schedules;

import com.google.gson.annotations.SerializedName;

/**
 * A timetable column (the "schedule_items" list of the organisation config).
 */
public class ScheduleItem {

    @SerializedName("name")
    private String name;

    public String getName() {
        return name;
    }
}
