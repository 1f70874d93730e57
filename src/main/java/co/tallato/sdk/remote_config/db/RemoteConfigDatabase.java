package co.tallato.sdk.remote_config.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

/**
 * The last remote config values fetched, kept for the next start.
 */
@Database(entities = {RemoteConfigValue.class}, version = 1, exportSchema = false)
public abstract class RemoteConfigDatabase extends RoomDatabase {

    public abstract RemoteConfigDao remoteConfigDao();
}
