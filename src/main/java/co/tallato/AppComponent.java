package co.tallato;

import android.content.SharedPreferences;
import co.tallato.base.BaseMvvmFragment;
import co.tallato.base.BaseViewModel_MembersInjector;
import co.tallato.buy_tickets.BuyTicketsActivityFragment;
import co.tallato.buy_tickets.filters.NewStoreFiltersFragment;
import co.tallato.buy_tickets.filters.NewStoreFiltersFragment_MembersInjector;
import co.tallato.buy_tickets.filters.StoreFiltersViewModel;
import co.tallato.buy_tickets.filters.StoreFiltersViewModel_Factory;
import co.tallato.data.net.RestClients;
import co.tallato.data.net.manager.NetworkManager;
import co.tallato.data.payments.PaymentsRepositoryImpl;
import co.tallato.data.payments.remote.PaymentsRemoteEntityStoreImpl;
import co.tallato.data.product.ProductRepositoryImpl;
import co.tallato.data.product.local.ProductsLocalEntityStore;
import co.tallato.data.product.remote.ProductsRemoteEntityStoreImpl;
import co.tallato.data.purchase_history.OrderHistoryRepositoryImpl;
import co.tallato.data.purchase_history.local.OrderHistoryLocalEntityStore;
import co.tallato.data.purchase_history.remote.OrderHistoryRemoteEntityStoreImpl;
import co.tallato.data.store_filters.StoreFiltersRepositoryImpl;
import co.tallato.data.store_filters.remote.StoreFiltersRemoteEntityStoreImpl;
import co.tallato.domain.interactor.newStoreFilters.StoreFilterUseCase_Factory;
import co.tallato.domain.interactor.payments.IncommBarcodeDetailUseCase;
import co.tallato.domain.interactor.purchase_history.OrderHistoryUseCase;
import co.tallato.domain.model.common.BmErrorHandler;
import co.tallato.domain.repository.OrderHistoryRepository;
import co.tallato.domain.repository.ProductRepository;
import co.tallato.domain.repository.StoreFiltersRepository;
import co.tallato.purchase_history.OrderHistoryFragment;
import co.tallato.purchase_history.OrderHistoryViewModel;
import co.tallato.receipt.ReceiptFragment;
import co.tallato.receipt.ReceiptViewModel;
import co.tallato.shopping_cart.AcceptPaymentFragment;
import co.tallato.shopping_cart_new.NewShoppingCartActivityFragment;
import com.google.gson.Gson;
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

    private ProductRepository productRepository;
    private SharedPreferences sharedPreferences;

    /** The app's default preferences file (the cart is kept there). */
    public SharedPreferences getSharedPreferences() {
        if (sharedPreferences == null) {
            Application app = applicationProvider.get();
            sharedPreferences = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    private OrderHistoryRepository orderHistoryRepository;
    private StoreFiltersRepository storeFiltersRepository;

    public synchronized ProductRepository getProductRepository() {
        if (productRepository == null) {
            productRepository = new ProductRepositoryImpl(new NetworkManager(getApplication()),
                    new ProductsRemoteEntityStoreImpl(getApplication(), RestClients.overtureRestApi(), RestClients.coroutineOvertureApi()),
                    new ProductsLocalEntityStore() { });
        }
        return productRepository;
    }

    private synchronized OrderHistoryRepository getOrderHistoryRepository() {
        if (orderHistoryRepository == null) {
            orderHistoryRepository = new OrderHistoryRepositoryImpl(new NetworkManager(getApplication()),
                    new OrderHistoryRemoteEntityStoreImpl(getApplication(), RestClients.overtureRestApi(), RestClients.coroutineOvertureApi()),
                    new OrderHistoryLocalEntityStore() { });
        }
        return orderHistoryRepository;
    }

    private synchronized StoreFiltersRepository getStoreFiltersRepository() {
        if (storeFiltersRepository == null) {
            storeFiltersRepository = new StoreFiltersRepositoryImpl(new NetworkManager(getApplication()),
                    new StoreFiltersRemoteEntityStoreImpl(getApplication(), RestClients.overtureRestApi(), RestClients.coroutineOvertureApi()));
        }
        return storeFiltersRepository;
    }

    public StoreFiltersViewModel getStoreFiltersViewModel() {
        return StoreFiltersViewModel_Factory.create(
                StoreFilterUseCase_Factory.create(this::getStoreFiltersRepository, BmErrorHandler::new)).get();
    }

    public OrderHistoryViewModel getOrderHistoryViewModel() {
        return new OrderHistoryViewModel(new OrderHistoryUseCase(getOrderHistoryRepository(), new BmErrorHandler()));
    }

    public ReceiptViewModel getReceiptViewModel() {
        return new ReceiptViewModel();
    }

    public void inject(NewStoreFiltersFragment fragment) {
        NewStoreFiltersFragment_MembersInjector.create(confHelperProvider, rxUtilsProvider).injectMembers(fragment);
    }

    private void injectStoreBase(BaseMvvmFragment fragment) {
        BaseMvvmFragment_MembersInjector.injectConfHelper(fragment, confHelperProvider.get());
        BaseMvvmFragment_MembersInjector.injectRxUtils(fragment, rxUtilsProvider.get());
    }

    public void inject(BuyTicketsActivityFragment fragment) {
        injectStoreBase(fragment);
        fragment.productRepository = getProductRepository();
        fragment.sharedPreferences = getSharedPreferences();
        fragment.gson = new Gson();
        fragment.analyticsPlatformAdapter = getAnalyticsPlatformAdapter();
    }

    public void inject(NewShoppingCartActivityFragment fragment) {
        injectStoreBase(fragment);
        fragment.sharedPreferences = getSharedPreferences();
        fragment.gson = new Gson();
        fragment.analyticsPlatformAdapter = getAnalyticsPlatformAdapter();
    }

    public void inject(AcceptPaymentFragment fragment) {
        injectStoreBase(fragment);
        fragment.productRepository = getProductRepository();
        fragment.sharedPreferences = getSharedPreferences();
        fragment.gson = new Gson();
        fragment.analyticsPlatformAdapter = getAnalyticsPlatformAdapter();
    }

    public void inject(OrderHistoryFragment fragment) {
        injectStoreBase(fragment);
        fragment.analyticsPlatformAdapter = getAnalyticsPlatformAdapter();
    }

    public void inject(ReceiptFragment fragment) {
        injectStoreBase(fragment);
        fragment.analyticsPlatformAdapter = getAnalyticsPlatformAdapter();
    }

    public void inject(ReceiptViewModel viewModel) {
        BaseViewModel_MembersInjector.injectApplication(viewModel, getApplication());
        BaseViewModel_MembersInjector.injectIoScope(viewModel, getIoScope());
        BaseViewModel_MembersInjector.injectUiScope(viewModel, getUiScope());
        viewModel.incommBarcodeDetailUseCase = new IncommBarcodeDetailUseCase(new PaymentsRepositoryImpl(new NetworkManager(getApplication()),
                new PaymentsRemoteEntityStoreImpl(getApplication(), RestClients.overtureRestApi(), RestClients.coroutineOvertureApi())),
                new BmErrorHandler());
    }

    // ---- payments ----

    // ---- faremedia ----

    // ---- schedules ----
}
