package co.tallato.sdk.remote_config.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.google.gson.annotations.SerializedName;

/**
 * One remote config value: a config key and the value that overrides the shipped one.
 */
@Entity(tableName = "remote_config")
public class RemoteConfigValue {

    @PrimaryKey
    @NonNull
    @SerializedName("key")
    public String key = "";

    @SerializedName("value")
    public String value;
}
