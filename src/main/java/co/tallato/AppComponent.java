package co.tallato;

import android.app.Application;
import android.content.Context;

import java.util.Collections;

import javax.inject.Provider;

import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.analytics.AnalyticsPlatformsFactory;
import co.tallato.base.BaseActivity_MembersInjector;
import co.tallato.base.BaseFeatureToggleFragment;
import co.tallato.base.BaseMvvmFragment_MembersInjector;
import co.tallato.base.ToolbarActivity;
import co.tallato.base.ToolbarActivity_MembersInjector;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.ConfHelper_Factory;
import co.tallato.helpers.NavigationUtils;
import co.tallato.helpers.NavigationUtils_Factory;
import co.tallato.helpers.RxUtils;
import co.tallato.sdk.di.modules.RemoteConfigModule;
import co.tallato.sdk.di.modules.RemoteConfigModule_ProvideOKHttpClientFactory;
import co.tallato.sdk.di.modules.RemoteConfigModule_ProvideRemoteConfigDbFactory;
import co.tallato.sdk.di.modules.RemoteConfigModule_ProvideRemoteConfigHelperFactory;
import co.tallato.sdk.di.modules.RemoteConfigModule_ProvideRemoteConfigServiceFactory;
import co.tallato.sdk.remote_config.RemoteConfigHelper;
import co.tallato.sdk.remote_config.RemoteConfigService;
import co.tallato.splash.SplashScreenActivity;
import co.tallato.tutorial.TutorialManager;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;

/**
 * The app's object graph, written by hand from the committed factories and members injectors.
 * Every binding is a single instance for the life of the application.
 */
public class AppComponent {

    private final Provider<Application> applicationProvider;
    private final Provider<Context> contextProvider;
    private final Provider<AssetParser> assetParserProvider;
    private final Provider<RemoteConfigHelper> remoteConfigHelperProvider;
    private final Provider<RemoteConfigService> remoteConfigServiceProvider;
    private final Provider<ConfHelper> confHelperProvider;
    private final Provider<AnalyticsPlatformAdapter> analyticsPlatformAdapterProvider;
    private final Provider<NavigationUtils> navigationUtilsProvider;
    private final Provider<RxUtils> rxUtilsProvider;
    private final Provider<TutorialManager> tutorialManagerProvider;
    private final Provider<CoroutineScope> ioScopeProvider;
    private final Provider<CoroutineScope> uiScopeProvider;

    public AppComponent(Application application) {
        applicationProvider = InstanceFactory.create(application);
        contextProvider = InstanceFactory.create((Context) application);
        assetParserProvider = DoubleCheck.provider(() -> new AssetParser(application));
        RemoteConfigModule remoteConfigModule = new RemoteConfigModule(application,
                new ConfHelper(application, assetParserProvider.get(), null).getDomain().getOvertureUrl());
        remoteConfigHelperProvider = DoubleCheck.provider(RemoteConfigModule_ProvideRemoteConfigHelperFactory.create(
                remoteConfigModule, DoubleCheck.provider(RemoteConfigModule_ProvideRemoteConfigDbFactory.create(remoteConfigModule))));
        remoteConfigServiceProvider = DoubleCheck.provider(RemoteConfigModule_ProvideRemoteConfigServiceFactory.create(
                remoteConfigModule, DoubleCheck.provider(RemoteConfigModule_ProvideOKHttpClientFactory.create(remoteConfigModule))));
        confHelperProvider = DoubleCheck.provider(
                ConfHelper_Factory.create(contextProvider, assetParserProvider, remoteConfigHelperProvider));
        analyticsPlatformAdapterProvider = DoubleCheck.provider(() -> new AnalyticsPlatformAdapter(application,
                AnalyticsPlatformsFactory.getAnalyticsPlatforms(confHelperProvider.get().getBuildIdentifiers())));
        navigationUtilsProvider = DoubleCheck.provider(NavigationUtils_Factory.create(applicationProvider));
        rxUtilsProvider = DoubleCheck.provider(RxUtils::new);
        tutorialManagerProvider = DoubleCheck.provider(() -> new TutorialManager(application));
        ioScopeProvider = DoubleCheck.provider(() -> CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()));
        uiScopeProvider = DoubleCheck.provider(() -> CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()));
    }

    public Application getApplication() {
        return applicationProvider.get();
    }

    public ConfHelper getConfHelper() {
        return confHelperProvider.get();
    }

    public AnalyticsPlatformAdapter getAnalyticsPlatformAdapter() {
        return analyticsPlatformAdapterProvider.get();
    }

    public NavigationUtils getNavigationUtils() {
        return navigationUtilsProvider.get();
    }

    public RxUtils getRxUtils() {
        return rxUtilsProvider.get();
    }

    public RemoteConfigHelper getRemoteConfigHelper() {
        return remoteConfigHelperProvider.get();
    }

    public RemoteConfigService getRemoteConfigService() {
        return remoteConfigServiceProvider.get();
    }

    public CoroutineScope getIoScope() {
        return ioScopeProvider.get();
    }

    public CoroutineScope getUiScope() {
        return uiScopeProvider.get();
    }

    // ---- core ----

    public void inject(SplashScreenActivity activity) {
        BaseActivity_MembersInjector.injectAnalyticsPlatformAdapter(activity, analyticsPlatformAdapterProvider.get());
        activity.setAssetParser(assetParserProvider.get());
        activity.setTutorialManager(tutorialManagerProvider.get());
        activity.setRxUtils(rxUtilsProvider.get());
    }

    public void inject(ToolbarActivity activity) {
        BaseActivity_MembersInjector.injectAnalyticsPlatformAdapter(activity, analyticsPlatformAdapterProvider.get());
        ToolbarActivity_MembersInjector.injectConfHelper(activity, confHelperProvider.get());
    }

    public void inject(BaseFeatureToggleFragment fragment) {
        BaseMvvmFragment_MembersInjector.injectConfHelper(fragment, confHelperProvider.get());
        BaseMvvmFragment_MembersInjector.injectRxUtils(fragment, rxUtilsProvider.get());
    }

    // ---- settings ----

    // ---- tickets ----

    // ---- accounts ----

    // ---- store ----

    // ---- payments ----

    // ---- faremedia ----

    // ---- schedules ----

    public void inject(co.tallato.schedules.SchedulesActivityFragment fragment) {
        co.tallato.schedules.SchedulesActivityFragment_MembersInjector.create(confHelperProvider, rxUtilsProvider)
                .injectMembers(fragment);
    }

    public co.tallato.schedules.SchedulesViewModel getSchedulesViewModel() {
        co.tallato.schedules.SchedulesViewModel viewModel = new co.tallato.schedules.SchedulesViewModel(
                new co.tallato.data.schedules.GTFSRepositoryImpl(
                        new co.tallato.data.net.manager.NetworkManager(applicationProvider.get()),
                        new co.tallato.data.schedules.remote.GTFSRemoteEntityStore() { },
                        new co.tallato.data.schedules.local.GTFSLocalEntityStoreImpl(applicationProvider.get())));
        co.tallato.schedules.SchedulesViewModel_MembersInjector.create(applicationProvider, ioScopeProvider,
                uiScopeProvider).injectMembers(viewModel);
        return viewModel;
    }

    public void inject(co.tallato.formly.adapterdelegates.DatePickerFragment fragment) {
        fragment.confHelper = confHelperProvider.get();
    }

    public void inject(co.tallato.webview.WebViewActivity activity) {
        activity.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }
}
