package co.tallato.sdk.remote_config.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface RemoteConfigDao {

    @Query("SELECT * FROM remote_config")
    List<RemoteConfigValue> getAll();

    @Query("DELETE FROM remote_config")
    void deleteAll();

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertAll(List<RemoteConfigValue> values);
}
