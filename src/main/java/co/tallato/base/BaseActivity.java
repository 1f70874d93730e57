package co.tallato.base;

import androidx.appcompat.app.AppCompatActivity;

import javax.inject.Inject;

import co.tallato.analytics.AnalyticsPlatformAdapter;

/**
 * Base of every screen: holds the analytics adapter that the app component injects.
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Inject
    protected AnalyticsPlatformAdapter analyticsPlatformAdapter;
}
