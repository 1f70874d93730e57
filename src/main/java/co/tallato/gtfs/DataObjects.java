package co.tallato.gtfs;

/**
 * Rows computed from the GTFS database for the schedules screen.
 */
public final class DataObjects {

    private DataObjects() {
    }

    /**
     * One trip between the chosen origin and destination. Times stay in GTFS form (HH:MM:SS, the
     * hours may pass 24 for trips after midnight of the service day).
     */
    public static class Schedule {
        private final String tripId, tripName, agencyId, tripDepartureTime, tripArrivalTime;
        private final int durationMinutes;

        public Schedule(String tripId, String tripName, String agencyId, String tripDepartureTime,
                        String tripArrivalTime) {
            this.tripId = tripId;
            this.tripName = tripName;
            this.agencyId = agencyId;
            this.tripDepartureTime = tripDepartureTime;
            this.tripArrivalTime = tripArrivalTime;
            this.durationMinutes =
                    (GtfsTime.toSeconds(tripArrivalTime) - GtfsTime.toSeconds(tripDepartureTime)) / 60;
        }

        public final String getTripId() {
            return tripId;
        }

        public final String getTripName() {
            return tripName;
        }

        public final String getAgencyId() {
            return agencyId;
        }

        public final String getTripDepartureTime() {
            return tripDepartureTime;
        }

        public final String getTripArrivalTime() {
            return tripArrivalTime;
        }

        public final int getDurationMinutes() {
            return durationMinutes;
        }
    }
}
