package co.tallato;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import co.tallato.addPaymentMethods.AddPaymentMethodsFragment;
import co.tallato.addPaymentMethods.AddPaymentMethodsViewModel;
import co.tallato.add_payment_card.AddPaymentCardFragment;
import co.tallato.add_payment_card.AddPaymentCardViewModel;
import co.tallato.add_payment_card.AddPaymentCardViewModel_Factory;
import co.tallato.add_wallet.AddWalletFragment;
import co.tallato.add_wallet.AddWalletViewModel;
import co.tallato.autoload.Autoload;
import co.tallato.autoload.AutoloadFragment;
import co.tallato.autoload.AutoloadViewModel;
import co.tallato.autoload.Autoload_Presenter_Factory;
import co.tallato.base.BaseMvvmFragment;
import co.tallato.data.net.RestClients;
import co.tallato.data.net.manager.NetworkManager;
import co.tallato.data.payments.PaymentsRepositoryImpl;
import co.tallato.data.payments.remote.PaymentsRemoteEntityStoreImpl;
import co.tallato.domain.interactor.autoload.DeleteAutoloadUseCase;
import co.tallato.domain.interactor.autoload.DeleteFareMediumAutoloadUseCase;
import co.tallato.domain.interactor.autoload.GetAutoloadUseCase;
import co.tallato.domain.interactor.autoload.SaveAutoloadUseCase;
import co.tallato.domain.interactor.autoload.UpdateAutoloadUseCase;
import co.tallato.domain.interactor.fare_medium.GetAllVirtualCardsUseCase;
import co.tallato.domain.interactor.fare_medium.GetAutoLoadConfigUseCase;
import co.tallato.domain.interactor.fare_medium.GetFareMedia;
import co.tallato.domain.interactor.fare_medium.TransferBalanceUseCase;
import co.tallato.domain.interactor.fare_medium.TransferVirtualCardUseCase;
import co.tallato.domain.interactor.payments.AddPayPalAccountUseCase;
import co.tallato.domain.interactor.payments.AddPaymentMethodV2UseCase;
import co.tallato.domain.interactor.payments.CreateWalletUseCase;
import co.tallato.domain.interactor.payments.DeletePayPalAccountUseCase;
import co.tallato.domain.interactor.payments.DeletePaymentMethodUseCase;
import co.tallato.domain.interactor.payments.GetIncommRetailersUseCase;
import co.tallato.domain.interactor.payments.GetPaymentMethodsUseCase;
import co.tallato.domain.interactor.product.GetAcceptedPaymentMethodsUseCase;
import co.tallato.domain.interactor.product.order.paypal.GetPayPalTokenUseCase;
import co.tallato.domain.model.common.BmErrorHandler;
import co.tallato.domain.repository.FareMediumRepository;
import co.tallato.domain.repository.ManageRepository;
import co.tallato.domain.repository.PaymentsRepository;
import co.tallato.incomm.SelectRetailerFragment;
import co.tallato.incomm.SelectRetailerFragment_MembersInjector;
import co.tallato.incomm.SelectRetailerViewModel;
import co.tallato.incomm.retailer_details.RetailerDetailsFragment;
import co.tallato.incomm.retailer_details.RetailerDetailsFragment_MembersInjector;
import co.tallato.payment_methods.PaymentMethodOrderComparator;
import co.tallato.payment_methods.Payments;
import co.tallato.sdk.network_impl.BMNetwork;
import co.tallato.shopping_cart.GooglePayUtil;
import co.tallato.transfer_balance.TransferBalanceFragment;
import co.tallato.transfer_balance.TransferBalanceFragment_MembersInjector;
import co.tallato.transfer_balance.TransferBalanceViewModel;
import co.tallato.transfer_balance.TransferBalanceViewModel_Factory;
import co.tallato.transfer_virtual_card.TransferVirtualCardFragment;
import co.tallato.transfer_virtual_card.TransferVirtualCardViewModel;
import co.tallato.transfer_virtual_card.TransferVirtualCardViewModel_Factory;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import co.tallato.data.manage.ManageRepositoryImpl;
import co.tallato.data.manage.local.ManageLocalEntityStoreImpl;
import co.tallato.data.manage.remote.ManageRemoteEntityStoreImpl;
import co.tallato.data.fare_medium.FareMediumRepositoryImpl;
import co.tallato.data.fare_medium.local.FareMediumDbHelper;
import co.tallato.data.fare_medium.local.FareMediumLocalEntityStoreImpl;
import co.tallato.data.fare_medium.remote.FareMediumRemoteEntityStoreImpl;
import co.tallato.data.product.ProductRepositoryImpl;
import co.tallato.data.product.local.ProductsLocalEntityStore;
import co.tallato.data.product.remote.ProductsRemoteEntityStoreImpl;
import co.tallato.domain.repository.ProductRepository;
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

    private PaymentsRepository paymentsRepository;

    /** The platform server's payment calls; one for the app. */
    public synchronized PaymentsRepository getPaymentsRepository() {
        if (paymentsRepository == null) {
            paymentsRepository = new PaymentsRepositoryImpl(new NetworkManager(getApplication()),
                    new PaymentsRemoteEntityStoreImpl(getApplication(), RestClients.overtureRestApi(), RestClients.coroutineOvertureApi()));
        }
        return paymentsRepository;
    }

    private ManageRepository paymentsManageRepository() {
        return new ManageRepositoryImpl(new NetworkManager(getApplication()),
                new ManageRemoteEntityStoreImpl(getApplication(), RestClients.overtureRestApi(), RestClients.coroutineOvertureApi()),
                new ManageLocalEntityStoreImpl());
    }

    private FareMediumRepository paymentsFareMediumRepository() {
        return new FareMediumRepositoryImpl(new NetworkManager(getApplication()),
                new FareMediumRemoteEntityStoreImpl(getApplication(), RestClients.overtureRestApi(), RestClients.coroutineOvertureApi()),
                new FareMediumLocalEntityStoreImpl(getApplication(), new FareMediumDbHelper(getApplication())));
    }

    private ProductRepository paymentsProductRepository() {
        return new ProductRepositoryImpl(new NetworkManager(getApplication()),
                new ProductsRemoteEntityStoreImpl(getApplication(), RestClients.overtureRestApi(), RestClients.coroutineOvertureApi()),
                new ProductsLocalEntityStore() { });
    }

    private Scheduler paymentsThread() {
        return Schedulers.io();
    }

    private Scheduler paymentsPostExecution() {
        return AndroidSchedulers.mainThread();
    }

    private GetPaymentMethodsUseCase getPaymentMethodsUseCase() {
        return new GetPaymentMethodsUseCase(getPaymentsRepository(), paymentsThread(), paymentsPostExecution(), getApplication());
    }

    private AddPaymentMethodV2UseCase addPaymentMethodV2UseCase() {
        return new AddPaymentMethodV2UseCase(getPaymentsRepository(), paymentsThread(), paymentsPostExecution(), getApplication());
    }

    private SharedPreferences paymentsPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(getApplication());
    }

    public Payments.Presenter getPaymentsPresenter() {
        PaymentsRepository repository = getPaymentsRepository();
        return new Payments.Presenter(new BMNetwork(),
                new DeletePayPalAccountUseCase(repository, paymentsThread(), paymentsPostExecution(), getApplication()),
                new GooglePayUtil(), getPaymentMethodsUseCase(),
                new GetAcceptedPaymentMethodsUseCase(repository, paymentsThread(), paymentsPostExecution(), getApplication()),
                new DeletePaymentMethodUseCase(repository, paymentsThread(), paymentsPostExecution(), getApplication()),
                getConfHelper());
    }

    public Autoload.Presenter getAutoloadPresenter() {
        PaymentsRepository repository = getPaymentsRepository();
        ManageRepository manageRepository = paymentsManageRepository();
        Application application = getApplication();
        return Autoload_Presenter_Factory.newPresenter(getConfHelper(), new BMNetwork(), paymentsPreferences(),
                getPaymentMethodsUseCase(),
                new GetAutoloadUseCase(manageRepository, paymentsThread(), paymentsPostExecution(), application),
                new SaveAutoloadUseCase(manageRepository, paymentsThread(), paymentsPostExecution(), application),
                new UpdateAutoloadUseCase(manageRepository, paymentsThread(), paymentsPostExecution(), application),
                new DeleteAutoloadUseCase(manageRepository, paymentsThread(), paymentsPostExecution(), application),
                new co.tallato.domain.interactor.payments.GetAutoLoadForWalletUseCase(repository, paymentsThread(), paymentsPostExecution(), application),
                new co.tallato.domain.interactor.payments.SetAutoLoadForWalletUseCase(repository, paymentsThread(), paymentsPostExecution(), application),
                new co.tallato.domain.interactor.payments.UpdateAutoLoadForWalletUseCase(repository, paymentsThread(), paymentsPostExecution(), application),
                new co.tallato.domain.interactor.payments.DeleteAutoLoadForWalletUseCase(repository, paymentsThread(), paymentsPostExecution(), application),
                new co.tallato.domain.interactor.payments.GetWalletLoadMoneyConfigUseCase(repository, paymentsThread(), paymentsPostExecution(), application));
    }

    public AddPaymentMethodsViewModel getAddPaymentMethodsViewModel() {
        return new AddPaymentMethodsViewModel(getConfHelper(),
                new GetPayPalTokenUseCase(paymentsProductRepository(), paymentsThread(), paymentsPostExecution(), getApplication()),
                new AddPayPalAccountUseCase(getPaymentsRepository(), paymentsThread(), paymentsPostExecution(), getApplication()),
                addPaymentMethodV2UseCase());
    }

    public AddPaymentCardViewModel getAddPaymentCardViewModel() {
        return AddPaymentCardViewModel_Factory.create(confHelperProvider, this::addPaymentMethodV2UseCase, BMNetwork::new).get();
    }

    public AddWalletViewModel getAddWalletViewModel() {
        return new AddWalletViewModel(new CreateWalletUseCase(getPaymentsRepository(), new BmErrorHandler()));
    }

    public AutoloadViewModel getAutoloadViewModel() {
        return new AutoloadViewModel(new DeleteFareMediumAutoloadUseCase(paymentsManageRepository(), new BmErrorHandler()),
                new co.tallato.domain.interactor.autoload.DeleteAutoLoadForWalletUseCase(getPaymentsRepository(), new BmErrorHandler()));
    }

    public SelectRetailerViewModel getSelectRetailerViewModel() {
        return new SelectRetailerViewModel(new GetIncommRetailersUseCase(getPaymentsRepository(), new BmErrorHandler()), paymentsPreferences());
    }

    public TransferBalanceViewModel getTransferBalanceViewModel() {
        FareMediumRepository repository = paymentsFareMediumRepository();
        return TransferBalanceViewModel_Factory.create(
                () -> new GetFareMedia(repository, paymentsThread(), paymentsPostExecution(), getApplication()),
                () -> new GetAutoLoadConfigUseCase(repository, new BmErrorHandler()),
                () -> new TransferBalanceUseCase(repository, new BmErrorHandler())).get();
    }

    public TransferVirtualCardViewModel getTransferVirtualCardViewModel() {
        FareMediumRepository repository = paymentsFareMediumRepository();
        return TransferVirtualCardViewModel_Factory.create(
                () -> new GetAllVirtualCardsUseCase(repository, new BmErrorHandler()),
                () -> new TransferVirtualCardUseCase(repository, new BmErrorHandler())).get();
    }

    public void inject(PaymentMethodOrderComparator comparator) {
        comparator.confHelper = getConfHelper();
    }

    private void injectPaymentsFragment(BaseMvvmFragment fragment) {
        BaseMvvmFragment_MembersInjector.injectConfHelper(fragment, confHelperProvider.get());
        BaseMvvmFragment_MembersInjector.injectRxUtils(fragment, rxUtilsProvider.get());
    }

    public void inject(AddPaymentMethodsFragment fragment) {
        injectPaymentsFragment(fragment);
        fragment.analyticsPlatformAdapter = getAnalyticsPlatformAdapter();
    }

    public void inject(AddPaymentCardFragment fragment) {
        injectPaymentsFragment(fragment);
        fragment.analyticsPlatformAdapter = getAnalyticsPlatformAdapter();
        fragment.assetParser = assetParserProvider.get();
    }

    public void inject(AddWalletFragment fragment) {
        injectPaymentsFragment(fragment);
        fragment.analyticsPlatformAdapter = getAnalyticsPlatformAdapter();
    }

    public void inject(AutoloadFragment fragment) {
        injectPaymentsFragment(fragment);
    }

    public void inject(SelectRetailerFragment fragment) {
        SelectRetailerFragment_MembersInjector.create(confHelperProvider, rxUtilsProvider).injectMembers(fragment);
    }

    public void inject(RetailerDetailsFragment fragment) {
        RetailerDetailsFragment_MembersInjector.create(confHelperProvider, rxUtilsProvider).injectMembers(fragment);
    }

    public void inject(TransferBalanceFragment fragment) {
        TransferBalanceFragment_MembersInjector.create(confHelperProvider, rxUtilsProvider).injectMembers(fragment);
    }

    public void inject(TransferVirtualCardFragment fragment) {
        injectPaymentsFragment(fragment);
        fragment.analyticsPlatformAdapter = getAnalyticsPlatformAdapter();
    }


    // ---- faremedia ----

    // ---- schedules ----
}
