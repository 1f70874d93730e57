package co.tallato.base;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.navigation.NavigationView;

import co.tallato.helpers.ConfHelper;

/**
 * The navigation drawer as its host activity drives it.
 */
public interface NavigationDrawer {
    void setAppCompactActivity(AppCompatActivity activity);

    void initNavigationView(NavigationView navigationView);

    void setConfHelper(ConfHelper confHelper);

    void onDestroy();
}
