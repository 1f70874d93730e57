package co.tallato;


import android.content.SharedPreferences;

import co.tallato.appnotification.NotificationDetailFragmentNew;
import co.tallato.appnotification.NotificationFragment;
import co.tallato.appnotification.NotificationViewModel;
import co.tallato.appnotification.NotificationViewModel_Factory;
import co.tallato.base.BaseMvvmFragment_MembersInjector;
import co.tallato.data.net.RestClients;
import co.tallato.data.notification.NotificationRepositoryImpl;
import co.tallato.data.pass.PassRepositoryImpl;
import co.tallato.domain.interactor.fare_medium.GetFareMedia;
import co.tallato.domain.interactor.notification.GetNotificationsUseCase_Factory;
import co.tallato.domain.interactor.notification.GetUnreadNotificationsCount;
import co.tallato.domain.interactor.notification.GetUnreadNotificationsCount_Factory;
import co.tallato.domain.interactor.notification.MarkNotificationAsReadUseCase_Factory;
import co.tallato.domain.interactor.pass.GetPasses;
import co.tallato.domain.interactor.product.send_pass.SendPassUseCase;
import co.tallato.domain.interactor.resend_receipt.ResendReceiptUseCase;
import co.tallato.domain.interactor.ticket_history.TicketHistoryUseCase;
import co.tallato.domain.interactor.ticket_storage.GetStoredPassesUseCase;
import co.tallato.domain.interactor.ticket_storage.TransferPassUseCase;
import co.tallato.domain.interactor.voucher_redeem.VoucherRedeemUseCase;
import co.tallato.domain.model.common.BmErrorHandler;
import co.tallato.domain.repository.NotificationRepository;
import co.tallato.domain.repository.PassRepository;
import co.tallato.helpers.RxEventBus;
import co.tallato.sdk.network_impl.BMNetwork;
import co.tallato.securityquestion.UserSecurityQuestionChecker;
import co.tallato.ticket_storage.TicketStorageFragment;
import co.tallato.ticket_storage.TicketStorageHelper;
import co.tallato.ticket_storage.TicketStorageViewModel;
import co.tallato.ticket_storage.TicketStorageViewModel_MembersInjector;
import co.tallato.use_tickets.FareMediumFragment;
import co.tallato.use_tickets.MultiSelect_Presenter_Factory;
import co.tallato.use_tickets.TicketHistoryFragment;
import co.tallato.use_tickets.TicketHistoryViewModel;
import co.tallato.use_tickets.TicketHistoryViewModel_Factory;
import co.tallato.use_tickets.UseTickets;
import co.tallato.use_tickets.UseTicketsActiveFragment;
import co.tallato.use_tickets.UseTicketsActivity;
import co.tallato.use_tickets.UseTicketsActivity_MembersInjector;
import co.tallato.use_tickets.UseTicketsAvailableFragment;
import co.tallato.use_tickets.adapter.UseTicketsActiveTicketsAdapter;
import co.tallato.use_tickets.adapter.UseTicketsActiveTicketsAdapter_MembersInjector;
import co.tallato.use_tickets.adapter.UseTicketsAdapterFareMedium;
import co.tallato.use_tickets.passview.PassViewFactory;
import co.tallato.use_tickets.send_ticket_dialog.SendPassViewModel_Factory;
import co.tallato.use_tickets.send_ticket_dialog.SendTicketToUserDialog;
import co.tallato.voucher_redeem.VoucherRedeemFragment;
import co.tallato.voucher_redeem.VoucherRedeemViewModel;
import co.tallato.voucher_redeem.VoucherRedeemViewModel_MembersInjector;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import android.app.Application;
import android.content.Context;

import java.util.Collections;

import javax.inject.Provider;

import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.analytics.AnalyticsPlatformsFactory;
import co.tallato.base.BaseActivity_MembersInjector;
import co.tallato.base.BaseFeatureToggleFragment;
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

    private RxEventBus rxEventBus;
    private PassRepository passRepository;
    private NotificationRepository notificationRepository;

    public RxEventBus getRxEventBus() {
        if (rxEventBus == null) rxEventBus = new RxEventBus();
        return rxEventBus;
    }

    public PassRepository getPassRepository() {
        if (passRepository == null) {
            passRepository = new PassRepositoryImpl(RestClients.overtureRestApi(), RestClients.coroutineOvertureApi());
        }
        return passRepository;
    }

    public NotificationRepository getNotificationRepository() {
        if (notificationRepository == null) {
            notificationRepository = new NotificationRepositoryImpl(RestClients.coroutineOvertureApi());
        }
        return notificationRepository;
    }

    public GetUnreadNotificationsCount getUnreadNotificationsCount() {
        return GetUnreadNotificationsCount_Factory.create(this::getNotificationRepository, Schedulers::io,
                AndroidSchedulers::mainThread, applicationProvider).get();
    }

    private UseTickets.Presenter useTicketsPresenter() {
        return new UseTickets.Presenter(confHelperProvider.get(),
                new GetFareMedia(getFareMediumRepository(), Schedulers.io(), AndroidSchedulers.mainThread(), applicationProvider.get()),
                new GetPasses(getPassRepository(), Schedulers.io(), AndroidSchedulers.mainThread(), applicationProvider.get()),
                getUnreadNotificationsCount(), new UserSecurityQuestionChecker());
    }

    private SharedPreferences sharedPreferences;

    /** The app's default preferences file. */
    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            Application app = applicationProvider.get();
            sharedPreferences = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public void inject(UseTicketsActivity activity) {
        inject((ToolbarActivity) activity);
        UseTicketsActivity_MembersInjector.injectConfHelper(activity, confHelperProvider.get());
        UseTicketsActivity_MembersInjector.injectAnalyticsPlatformAdapter(activity, analyticsPlatformAdapterProvider.get());
    }

    public void inject(UseTicketsAvailableFragment fragment) {
        fragment.confHelper = confHelperProvider.get();
        fragment.useTicketsPresenter = useTicketsPresenter();
        fragment.multiSelectPresenter = MultiSelect_Presenter_Factory.newInstance(new BMNetwork(), getRxEventBus(),
                analyticsPlatformAdapterProvider.get());
        fragment.eventBus = getRxEventBus();
    }

    public void inject(UseTicketsActiveFragment fragment) {
        fragment.confHelper = confHelperProvider.get();
        fragment.eventBus = getRxEventBus();
    }

    public void inject(UseTicketsActiveTicketsAdapter adapter) {
        UseTicketsActiveTicketsAdapter_MembersInjector.injectConfHelper(adapter, confHelperProvider.get());
        UseTicketsActiveTicketsAdapter_MembersInjector.injectPassViewFactory(adapter, new PassViewFactory());
    }

    public void inject(FareMediumFragment fragment) {
        fragment.confHelper = confHelperProvider.get();
        fragment.eventBus = getRxEventBus();
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
        fragment.tutorialManager = tutorialManagerProvider.get();
        fragment.sharedPreferences = getSharedPreferences();
        fragment.configHelper = confHelperProvider.get();
        fragment.useTicketsPresenter = useTicketsPresenter();
    }

    public void inject(UseTicketsAdapterFareMedium adapter) {
        adapter.eventBus = getRxEventBus();
    }

    public void inject(TicketHistoryFragment fragment) {
        BaseMvvmFragment_MembersInjector.injectConfHelper(fragment, confHelperProvider.get());
        BaseMvvmFragment_MembersInjector.injectRxUtils(fragment, rxUtilsProvider.get());
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }

    public TicketHistoryViewModel getTicketHistoryViewModel() {
        return TicketHistoryViewModel_Factory.create(
                () -> new TicketHistoryUseCase(getPassRepository(), new BmErrorHandler()),
                () -> new ResendReceiptUseCase(getPassRepository(), new BmErrorHandler())).get();
    }

    public void inject(SendTicketToUserDialog dialog) {
        dialog.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
        dialog.eventBus = getRxEventBus();
        dialog.sendPassViewModel = SendPassViewModel_Factory.create(
                () -> new SendPassUseCase(getPassRepository(), new BmErrorHandler())).get();
    }

    public void inject(VoucherRedeemFragment fragment) {
        BaseMvvmFragment_MembersInjector.injectConfHelper(fragment, confHelperProvider.get());
        BaseMvvmFragment_MembersInjector.injectRxUtils(fragment, rxUtilsProvider.get());
        fragment.ticketStorageHelper = new TicketStorageHelper(getSharedPreferences());
        fragment.preference = getSharedPreferences();
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }

    public VoucherRedeemViewModel getVoucherRedeemViewModel() {
        VoucherRedeemViewModel viewModel = new VoucherRedeemViewModel(new VoucherRedeemUseCase(getPassRepository(), new BmErrorHandler()));
        VoucherRedeemViewModel_MembersInjector.create(applicationProvider, ioScopeProvider, uiScopeProvider).injectMembers(viewModel);
        return viewModel;
    }

    public void inject(TicketStorageFragment fragment) {
        BaseMvvmFragment_MembersInjector.injectConfHelper(fragment, confHelperProvider.get());
        BaseMvvmFragment_MembersInjector.injectRxUtils(fragment, rxUtilsProvider.get());
        fragment.ticketStorageHelper = new TicketStorageHelper(getSharedPreferences());
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
        fragment.sharedPreferences = getSharedPreferences();
    }

    public TicketStorageViewModel getTicketStorageViewModel() {
        TicketStorageViewModel viewModel = new TicketStorageViewModel(
                new GetStoredPassesUseCase(getPassRepository(), new BmErrorHandler()),
                new TransferPassUseCase(getPassRepository(), new BmErrorHandler()));
        TicketStorageViewModel_MembersInjector.create(applicationProvider, ioScopeProvider, uiScopeProvider).injectMembers(viewModel);
        return viewModel;
    }

    public void inject(NotificationFragment fragment) {
        BaseMvvmFragment_MembersInjector.injectConfHelper(fragment, confHelperProvider.get());
        BaseMvvmFragment_MembersInjector.injectRxUtils(fragment, rxUtilsProvider.get());
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }

    public void inject(NotificationDetailFragmentNew fragment) {
        BaseMvvmFragment_MembersInjector.injectConfHelper(fragment, confHelperProvider.get());
        BaseMvvmFragment_MembersInjector.injectRxUtils(fragment, rxUtilsProvider.get());
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }

    public NotificationViewModel getNotificationViewModel() {
        return NotificationViewModel_Factory.create(confHelperProvider, applicationProvider,
                () -> GetNotificationsUseCase_Factory.create(this::getNotificationRepository, BmErrorHandler::new).get(),
                () -> MarkNotificationAsReadUseCase_Factory.create(this::getNotificationRepository, BmErrorHandler::new).get(),
                analyticsPlatformAdapterProvider).get();
    }

    // ---- accounts ----

    // ---- store ----

    // ---- payments ----

    // ---- faremedia ----

    // ---- schedules ----
}
