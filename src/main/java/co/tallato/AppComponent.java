/*
 * Wires the app's object graph by hand from Dagger factories, members injectors and plain
 * constructors. The constructor sets up the core providers, most wrapped in DoubleCheck so each
 * builds its object on the first get and returns that object afterwards. ConfHelper depends on the
 * asset parser and the remote config helper, and analytics depends on ConfHelper. Feature sections
 * keep their repositories in lazily filled fields or DoubleCheck providers so screens share them.
 * Use cases, presenters and view models are built new on each call. Screens call the inject
 * overloads to have their fields set, and the get…ViewModel methods to receive a view model that
 * is ready to use.
 */
package co.tallato;

import co.tallato.base.BaseMvvmFragment;
import co.tallato.base.BaseViewModel;
import co.tallato.base.BaseViewModel_MembersInjector;
import co.tallato.card_history.CardHistoryFragment;
import co.tallato.card_history.CardHistoryViewModel;
import co.tallato.card_history.CardHistoryViewModel_MembersInjector;
import co.tallato.data.fare_capping.FareCappingRepositoryImpl;
import co.tallato.data.fare_capping.local.FareCappingLocalEntityStoreImpl;
import co.tallato.data.fare_capping.remote.FareCappingRemoteEntityStoreImpl;
import co.tallato.data.fare_medium.FareMediumRepositoryImpl;
import co.tallato.data.fare_medium.local.FareMediumDbHelper;
import co.tallato.data.fare_medium.local.FareMediumLocalEntityStoreImpl;
import co.tallato.data.fare_medium.remote.FareMediumRemoteEntityStoreImpl;
import co.tallato.data.manage.ManageRepositoryImpl;
import co.tallato.data.manage.local.ManageLocalEntityStoreImpl;
import co.tallato.data.manage.remote.ManageRemoteEntityStoreImpl;
import co.tallato.data.native_app_support.NativeAppSupportRepositoryImpl;
import co.tallato.data.native_app_support.local.NativeAppSupportLocalEntityStoreImpl;
import co.tallato.data.native_app_support.remote.NativeAppSupportRemoteEntityStoreImpl;
import co.tallato.data.net.RestClients;
import co.tallato.data.net.manager.NetworkManager;
import co.tallato.domain.interactor.autoload.GetAutoloadUseCase;
import co.tallato.domain.interactor.fare_capping.GetFareCappingUseCase;
import co.tallato.domain.interactor.fare_medium.GetFareMedia;
import co.tallato.domain.interactor.fare_medium.GetFareMediumContents;
import co.tallato.domain.interactor.fare_medium.RemoveFareMediumUseCase;
import co.tallato.domain.interactor.fare_medium.UpdateFareMediumStateUseCase;
import co.tallato.domain.interactor.init_fare_capping.GetInitFareCappingUseCase_Factory;
import co.tallato.domain.interactor.manage.CreateVirtualCardUseCase_Factory;
import co.tallato.domain.interactor.manage.FareMediaCategoriesUseCase_Factory;
import co.tallato.domain.interactor.manage.GetInstitutionListUseCase_Factory;
import co.tallato.domain.interactor.manage.LinkExistingCardUseCase_Factory;
import co.tallato.domain.interactor.manage.TransactionsUseCase_Factory;
import co.tallato.domain.interactor.manage.VerifyUPassEligibilityUseCase_Factory;
import co.tallato.domain.interactor.native_app_support.NativeAppSupportUseCase_Factory;
import co.tallato.domain.model.common.BmErrorHandler;
import co.tallato.domain.model.common.ErrorHandler;
import co.tallato.domain.repository.FareCappingRepository;
import co.tallato.domain.repository.FareMediumRepository;
import co.tallato.domain.repository.ManageRepository;
import co.tallato.domain.repository.NativeAppSupportRepository;
import co.tallato.fare_capping.FareCappingFragment;
import co.tallato.fare_capping.FareCappingViewModel;
import co.tallato.init_fare_capping.InitFareCappingFragment;
import co.tallato.init_fare_capping.InitFareCappingViewModel;
import co.tallato.init_fare_capping.InitFareCappingViewModel_MembersInjector;
import co.tallato.manage.CardDetailsAdapter;
import co.tallato.manage.CardDetailsAdapter_MembersInjector;
import co.tallato.manage.FaresAdapter;
import co.tallato.manage.ManageCardActionFragment;
import co.tallato.manage.ManageCardActionFragment_MembersInjector;
import co.tallato.manage.ManageCards_Presenter_Factory;
import co.tallato.manage.ManageCardsActivity;
import co.tallato.manage.available_passes.AvailablePassesFragment;
import co.tallato.manage.available_passes.AvailablePassesViewModel;
import co.tallato.manage.block_unblock_card.BlockUnblockCardFragment;
import co.tallato.manage.createOrLinkVirtualCard.createVirtualCard.CreateVirtualCardFragment;
import co.tallato.manage.createOrLinkVirtualCard.createVirtualCard.CreateVirtualCardViewModel;
import co.tallato.manage.createOrLinkVirtualCard.createVirtualCard.CreateVirtualCardViewModel_MembersInjector;
import co.tallato.manage.createOrLinkVirtualCard.linkExistingCard.LinkExistingCardFragment;
import co.tallato.manage.createOrLinkVirtualCard.linkExistingCard.LinkExistingCardViewModel;
import co.tallato.manage.createOrLinkVirtualCard.linkExistingCard.LinkExistingCardViewModel_MembersInjector;
import co.tallato.manage.remove_card.virtual.RemoveVirtualFareMediumFragment;
import co.tallato.manage.remove_card.virtual.RemoveVirtualFareMediumViewModel;
import co.tallato.manage.remove_physical_card.RemovePhysicalFareMediumViewModel;
import co.tallato.manage.remove_physical_card.RemovePhysicalFareMediumViewModel_Factory;
import co.tallato.manage.unattach_passes.FareMediumListToAttachPassFragment;
import co.tallato.manage.unattach_passes.FareMediumListToAttachPassViewModel;
import co.tallato.manage.upass.UPassValidationViewModel;
import co.tallato.manage.upass.UPassValidationViewModel_Factory;
import co.tallato.nativeappsupport.NativeAppSupportFragment;
import co.tallato.nativeappsupport.NativeAppSupportViewModel;
import co.tallato.sdk.data.identifiers.IdentifiersRepositoryImpl;
import co.tallato.sdk.data.identifiers.local.IdentifiersDaoImpl;
import co.tallato.sdk.data.identifiers.local.IdentifiersDbHelper;
import co.tallato.sdk.data.identifiers.local.IdentifiersLocalEntityStoreImpl;
import co.tallato.securityquestion.UserSecurityQuestionChecker;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import co.tallato.buy_tickets.BuyTicketsActivityFragment;
import co.tallato.buy_tickets.filters.NewStoreFiltersFragment;
import co.tallato.buy_tickets.filters.NewStoreFiltersFragment_MembersInjector;
import co.tallato.buy_tickets.filters.StoreFiltersViewModel;
import co.tallato.buy_tickets.filters.StoreFiltersViewModel_Factory;
import co.tallato.data.purchase_history.OrderHistoryRepositoryImpl;
import co.tallato.data.purchase_history.local.OrderHistoryLocalEntityStore;
import co.tallato.data.purchase_history.remote.OrderHistoryRemoteEntityStoreImpl;
import co.tallato.data.store_filters.StoreFiltersRepositoryImpl;
import co.tallato.data.store_filters.remote.StoreFiltersRemoteEntityStoreImpl;
import co.tallato.domain.interactor.newStoreFilters.StoreFilterUseCase_Factory;
import co.tallato.domain.interactor.payments.IncommBarcodeDetailUseCase;
import co.tallato.domain.interactor.purchase_history.OrderHistoryUseCase;
import co.tallato.domain.repository.OrderHistoryRepository;
import co.tallato.domain.repository.StoreFiltersRepository;
import co.tallato.purchase_history.OrderHistoryFragment;
import co.tallato.purchase_history.OrderHistoryViewModel;
import co.tallato.receipt.ReceiptFragment;
import co.tallato.receipt.ReceiptViewModel;
import co.tallato.shopping_cart.AcceptPaymentFragment;
import co.tallato.shopping_cart_new.NewShoppingCartActivityFragment;
import com.google.gson.Gson;
import co.tallato.authentication.account_management.AccountManagementFragment;
import co.tallato.authentication.account_management.AccountManagementViewModel_Factory;
import co.tallato.authentication.change_password.ChangePasswordFragment;
import co.tallato.authentication.change_password.ChangePasswordViewModel_Factory;
import co.tallato.authentication.delete_account.DeleteAccountFragment;
import co.tallato.authentication.delete_account.DeleteAccountViewModel;
import co.tallato.authentication.delete_account.InitDeleteAccountFragment;
import co.tallato.authentication.delete_account.TransferFundAdapter;
import co.tallato.authentication.forgot_password.ForgotPasswordFragment;
import co.tallato.authentication.forgot_password.ForgotPasswordViewModel;
import co.tallato.authentication.forgot_password.ForgotPasswordViewModel_MembersInjector;
import co.tallato.authentication.manage_pin.ManagePinFragment;
import co.tallato.authentication.manage_pin.ManagePinFragment_MembersInjector;
import co.tallato.authentication.manage_pin.ManagePinViewModel;
import co.tallato.authentication.manage_pin.ManagePinViewModel_MembersInjector;
import co.tallato.authentication.sign_up.SignUpFragment;
import co.tallato.authentication.sign_up.SignUpViewModel;
import co.tallato.authentication.sign_up.SignUpViewModel_MembersInjector;
import co.tallato.authentication.signin.SignInFragment;
import co.tallato.authentication.signin.SignInViewModel;
import co.tallato.authentication.signin.SignInViewModel_MembersInjector;
import co.tallato.base.BaseMvvmFragment;
import co.tallato.base.BaseViewModel;
import co.tallato.base.BaseViewModel_MembersInjector;
import co.tallato.data.authentication.AuthenticationRepositoryImpl;
import co.tallato.data.authentication.local.AuthenticationLocalEntityStoreImpl;
import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStoreImpl;
import co.tallato.data.delete_account.DeleteAccountRepositoryImpl;
import co.tallato.data.delete_account.local.DeleteAccountLocalEntityStoreImpl;
import co.tallato.data.delete_account.remote.DeleteAccountRemoteEntityStoreImpl;
import co.tallato.data.net.RestClients;
import co.tallato.data.net.manager.NetworkManager;
import co.tallato.data.security_questions.SecurityQuestionRepositoryImpl;
import co.tallato.data.userphoto.UserPhotoRepositoryImpl;
import co.tallato.domain.interactor.authentication.ChangePasswordUseCase;
import co.tallato.domain.interactor.authentication.ChangePinUseCase;
import co.tallato.domain.interactor.authentication.DeactivateAccountUseCase;
import co.tallato.domain.interactor.authentication.GetUser;
import co.tallato.domain.interactor.authentication.RegisterUserUseCase;
import co.tallato.domain.interactor.authentication.ResendVerificationEmailUseCase;
import co.tallato.domain.interactor.authentication.ResetPasswordUseCase;
import co.tallato.domain.interactor.authentication.SignInUseCase;
import co.tallato.domain.interactor.authentication.UpdateUser;
import co.tallato.domain.interactor.delete_account.DeleteAccountUseCase;
import co.tallato.domain.interactor.delete_account.GetOrganizationsUseCase;
import co.tallato.domain.interactor.security_questions.GetSecurityQuestionsUseCase;
import co.tallato.domain.interactor.security_questions.SaveSecurityQuestionsUseCase;
import co.tallato.domain.interactor.userphoto.GetUserPhoto;
import co.tallato.domain.interactor.userphoto.SetUserPhoto;
import co.tallato.domain.model.common.BmErrorHandler;
import co.tallato.domain.repository.AuthenticationRepository;
import co.tallato.domain.repository.DeleteAccountRepository;
import co.tallato.formly.adapter.FormlyAdapter;
import co.tallato.formly.adapterdelegates.ButtonAdapterDelegate;
import co.tallato.formly.adapterdelegates.DatePickerFragment;
import co.tallato.formly.adapterdelegates.FormlyDelegatesValidator;
import co.tallato.sdk.data.identifiers.IdentifiersRepositoryImpl;
import co.tallato.sdk.data.identifiers.local.IdentifiersDaoImpl;
import co.tallato.sdk.data.identifiers.local.IdentifiersDbHelper;
import co.tallato.sdk.data.identifiers.local.IdentifiersLocalEntityStoreImpl;
import co.tallato.sdk.data.userAccount.UserAccountRepositoryImpl;
import co.tallato.sdk.data.userAccount.local.UserAccountDaoImpl;
import co.tallato.sdk.data.userAccount.local.UserAccountDbHelper;
import co.tallato.sdk.data.userAccount.local.UserAccountLocalEntityStoreImpl;
import co.tallato.securityquestion.base.SecurityQuestionBaseFragment;
import co.tallato.securityquestion.settings.SecurityQuestionSettingViewModel;
import co.tallato.securityquestion.settings.SecurityQuestionSettingViewModel_MembersInjector;
import co.tallato.securityquestion.signup.SecurityQuestionSignUpViewModel;
import co.tallato.securityquestion.signup.SecurityQuestionSignUpViewModel_MembersInjector;
import co.tallato.userphoto.AccountPhotoFragment;
import co.tallato.userphoto.AccountPhotoFragment_MembersInjector;
import co.tallato.userphoto.AccountPhotoStandardsFragment;
import co.tallato.userphoto.AccountPhotoStandardsFragment_MembersInjector;
import co.tallato.userphoto.AccountPhotoUploadFragment;
import co.tallato.userphoto.AccountPhotoUploadFragment_MembersInjector;
import co.tallato.userphoto.AccountPhotoViewModel;
import co.tallato.userphoto.AccountPhotoViewModel_MembersInjector;

import android.content.SharedPreferences;

import co.tallato.appnotification.NotificationDetailFragmentNew;
import co.tallato.appnotification.NotificationFragment;
import co.tallato.appnotification.NotificationViewModel;
import co.tallato.appnotification.NotificationViewModel_Factory;
import co.tallato.base.BaseMvvmFragment_MembersInjector;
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
import co.tallato.data.payments.PaymentsRepositoryImpl;
import co.tallato.data.payments.remote.PaymentsRemoteEntityStoreImpl;
import co.tallato.domain.interactor.autoload.DeleteAutoloadUseCase;
import co.tallato.domain.interactor.autoload.DeleteFareMediumAutoloadUseCase;
import co.tallato.domain.interactor.autoload.GetAutoloadUseCase;
import co.tallato.domain.interactor.autoload.SaveAutoloadUseCase;
import co.tallato.domain.interactor.autoload.UpdateAutoloadUseCase;
import co.tallato.domain.interactor.fare_medium.GetAllVirtualCardsUseCase;
import co.tallato.domain.interactor.fare_medium.GetAutoLoadConfigUseCase;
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
import co.tallato.shopping_cart.GooglePayUtil;
import co.tallato.transfer_balance.TransferBalanceFragment;
import co.tallato.transfer_balance.TransferBalanceFragment_MembersInjector;
import co.tallato.transfer_balance.TransferBalanceViewModel;
import co.tallato.transfer_balance.TransferBalanceViewModel_Factory;
import co.tallato.transfer_virtual_card.TransferVirtualCardFragment;
import co.tallato.transfer_virtual_card.TransferVirtualCardViewModel;
import co.tallato.transfer_virtual_card.TransferVirtualCardViewModel_Factory;
import rx.Scheduler;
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
import co.tallato.base.ToolbarActivity;
import co.tallato.base.ToolbarActivity_MembersInjector;
import co.tallato.data.authentication.AuthenticationRepositoryImpl;
import co.tallato.data.authentication.local.AuthenticationLocalEntityStoreImpl;
import co.tallato.data.authentication.remote.AuthenticationRemoteEntityStoreImpl;
import co.tallato.data.net.RestClients;
import co.tallato.data.net.manager.NetworkManager;
import co.tallato.data.security_questions.SecurityQuestionRepositoryImpl;
import co.tallato.domain.interactor.authentication.GetUser;
import co.tallato.domain.interactor.security_questions.GetSecurityQuestionsUseCase;
import co.tallato.domain.model.common.BmErrorHandler;
import co.tallato.domain.model.common.ErrorHandler;
import co.tallato.domain.repository.AuthenticationRepository;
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
import co.tallato.securityquestion.UserSecurityQuestionChecker;
import co.tallato.settings.SettingsFragment;
import co.tallato.settings.SettingsViewModel;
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

    /**
     * Returns the very Application passed to the constructor on every get; InstanceFactory wraps
     * an existing object and builds nothing.
     */
    private final Provider<Application> applicationProvider;
    /**
     * The same object as applicationProvider, typed as Context so ConfHelper_Factory can take it
     * where a context is expected.
     */
    private final Provider<Context> contextProvider;
    /**
     * Also handed straight to SplashScreenActivity and AddPaymentCardFragment, so they see the
     * same parser that ConfHelper was built from.
     */
    private final Provider<AssetParser> assetParserProvider;
    private final Provider<RemoteConfigHelper> remoteConfigHelperProvider;
    private final Provider<RemoteConfigService> remoteConfigServiceProvider;
    private final Provider<ConfHelper> confHelperProvider;
    private final Provider<AnalyticsPlatformAdapter> analyticsPlatformAdapterProvider;
    private final Provider<NavigationUtils> navigationUtilsProvider;
    private final Provider<RxUtils> rxUtilsProvider;
    private final Provider<TutorialManager> tutorialManagerProvider;
    /**
     * Two distinct scopes: this one runs on Dispatchers.IO and uiScopeProvider on
     * Dispatchers.Main. View models receive both through their members injectors, injectViewModel
     * or faremediaViewModel.
     */
    private final Provider<CoroutineScope> ioScopeProvider;
    private final Provider<CoroutineScope> uiScopeProvider;
    /**
     * The single handler from this provider goes only to GetUser in getSettingsViewModel, to the
     * use case inside getUserSecurityQuestionChecker and to getErrorHandler callers; every other
     * use case here that takes a handler is given a freshly built one.
     */
    private final Provider<ErrorHandler> errorHandlerProvider;
    private final Provider<AuthenticationRepository> authenticationRepositoryProvider;

    /**
     * Order matters. Each provider is built from ones assigned above it, and Java will not read a
     * blank final field before it is assigned, so moving a line above its inputs stops the class
     * compiling. Only the asset parser, the throwaway ConfHelper and the remote-config module are
     * built eagerly here; everything else waits for its first get.
     */
    public AppComponent(Application application) {
        applicationProvider = InstanceFactory.create(application);
        contextProvider = InstanceFactory.create((Context) application);
        // DoubleCheck makes the first get parse and every later get return that same parser,
        // including the get just below and the one ConfHelper_Factory makes.
        assetParserProvider = DoubleCheck.provider(() -> new AssetParser(application));
        // A throwaway ConfHelper with a null remote config helper exists only to read the domain's
        // Overture URL for the remote-config module. The shared ConfHelper cannot be used here,
        // because it needs the remote config helper that this module produces.
        RemoteConfigModule remoteConfigModule = new RemoteConfigModule(application,
                new ConfHelper(application, assetParserProvider.get(), null).getDomain().getOvertureUrl());
        // The helper gets its own DoubleCheck-wrapped database provider, so a single remote-config
        // database backs the single helper.
        remoteConfigHelperProvider = DoubleCheck.provider(RemoteConfigModule_ProvideRemoteConfigHelperFactory.create(
                remoteConfigModule, DoubleCheck.provider(RemoteConfigModule_ProvideRemoteConfigDbFactory.create(remoteConfigModule))));
        // The service is likewise built over one OkHttp client from the same module, and that
        // client is created when the service is first requested.
        remoteConfigServiceProvider = DoubleCheck.provider(RemoteConfigModule_ProvideRemoteConfigServiceFactory.create(
                remoteConfigModule, DoubleCheck.provider(RemoteConfigModule_ProvideOKHttpClientFactory.create(remoteConfigModule))));
        // The factory reads its three providers only when its own get runs, so the real ConfHelper
        // joins the asset parser with the remote config helper; DoubleCheck then keeps that one
        // ConfHelper for every later request.
        confHelperProvider = DoubleCheck.provider(
                ConfHelper_Factory.create(contextProvider, assetParserProvider, remoteConfigHelperProvider));
        // The first get also forces the ConfHelper into being, because the analytics platforms are
        // chosen from its build identifiers.
        analyticsPlatformAdapterProvider = DoubleCheck.provider(() -> new AnalyticsPlatformAdapter(application,
                AnalyticsPlatformsFactory.getAnalyticsPlatforms(confHelperProvider.get().getBuildIdentifiers())));
        navigationUtilsProvider = DoubleCheck.provider(NavigationUtils_Factory.create(applicationProvider));
        rxUtilsProvider = DoubleCheck.provider(RxUtils::new);
        tutorialManagerProvider = DoubleCheck.provider(() -> new TutorialManager(application));
        // Each scope is created once on first get and is not cancelled anywhere in this class, so
        // work launched in it lasts as long as the component.
        ioScopeProvider = DoubleCheck.provider(() -> CoroutineScopeKt.CoroutineScope(Dispatchers.getIO()));
        uiScopeProvider = DoubleCheck.provider(() -> CoroutineScopeKt.CoroutineScope(Dispatchers.getMain()));
        errorHandlerProvider = DoubleCheck.provider(BmErrorHandler::new);
        // The app's one authentication repository. Settings, sign-in, sign-up, password, PIN,
        // account-management and delete-account code all reach it through this provider or
        // getAuthenticationRepository. It joins a network manager, a remote store over the account
        // and Overture REST and coroutine APIs, and a local store.
        authenticationRepositoryProvider = DoubleCheck.provider(() -> new AuthenticationRepositoryImpl(
                new NetworkManager(application),
                new AuthenticationRemoteEntityStoreImpl(RestClients.INSTANCE.accountRestApi(), RestClients.INSTANCE.overtureRestApi(),
                        application, RestClients.INSTANCE.coroutineAccountApi(), RestClients.INSTANCE.coroutineOvertureApi()),
                new AuthenticationLocalEntityStoreImpl()));
    }

    /**
     * This accessor and the ones after it read DoubleCheck-wrapped providers, so repeated calls
     * return the same instance.
     */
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

    public ErrorHandler getErrorHandler() {
        return errorHandlerProvider.get();
    }

    public CoroutineScope getUiScope() {
        return uiScopeProvider.get();
    }

    // ---- core ----

    public void inject(SplashScreenActivity activity) {
        // Analytics is set through the base-activity members injector, and the remaining three
        // members through the activity's own setters.
        BaseActivity_MembersInjector.injectAnalyticsPlatformAdapter(activity, analyticsPlatformAdapterProvider.get());
        activity.setAssetParser(assetParserProvider.get());
        activity.setTutorialManager(tutorialManagerProvider.get());
        activity.setRxUtils(rxUtilsProvider.get());
    }

    /**
     * Sets the base-activity analytics adapter and ConfHelper; inject(UseTicketsActivity) runs
     * this overload first for those two fields.
     */
    public void inject(ToolbarActivity activity) {
        BaseActivity_MembersInjector.injectAnalyticsPlatformAdapter(activity, analyticsPlatformAdapterProvider.get());
        ToolbarActivity_MembersInjector.injectConfHelper(activity, confHelperProvider.get());
    }

    public void inject(BaseFeatureToggleFragment fragment) {
        // Sets only the two BaseMvvmFragment members. injectFragment, injectStoreBase,
        // injectPaymentsFragment and injectFaremediaFragment set exactly this same pair.
        BaseMvvmFragment_MembersInjector.injectConfHelper(fragment, confHelperProvider.get());
        BaseMvvmFragment_MembersInjector.injectRxUtils(fragment, rxUtilsProvider.get());
    }

    // ---- settings ----

    public void inject(SettingsFragment fragment) {
        BaseMvvmFragment_MembersInjector.injectConfHelper(fragment, confHelperProvider.get());
        BaseMvvmFragment_MembersInjector.injectRxUtils(fragment, rxUtilsProvider.get());
        // The settings screen gets the shared analytics adapter through a setter rather than a
        // field.
        fragment.setAnalyticsPlatformAdapter(analyticsPlatformAdapterProvider.get());
    }

    public SettingsViewModel getSettingsViewModel() {
        // A new view model on each call. GetUser is bound to the shared authentication repository
        // and the shared error handler, and the security-question checker is built fresh as well.
        return new SettingsViewModel(confHelperProvider.get(),
                new GetUser(authenticationRepositoryProvider.get(), errorHandlerProvider.get()),
                getUserSecurityQuestionChecker());
    }

    public UserSecurityQuestionChecker getUserSecurityQuestionChecker() {
        // Built new on each call, with a new SecurityQuestionRepositoryImpl over the coroutine
        // account API. It takes the shared UI scope, so anything it starts there is not tied to
        // one screen's lifetime.
        return new UserSecurityQuestionChecker(confHelperProvider.get(), new GetSecurityQuestionsUseCase(
                new SecurityQuestionRepositoryImpl(RestClients.INSTANCE.coroutineAccountApi()), errorHandlerProvider.get()),
                uiScopeProvider.get());
    }

    // ---- tickets ----

    private RxEventBus rxEventBus;
    /**
     * Like rxEventBus just above, this field and the next are filled by their getters on first
     * call and then kept for the component's life.
     */
    private PassRepository passRepository;
    private NotificationRepository notificationRepository;

    public RxEventBus getRxEventBus() {
        // Every fragment, adapter and dialog in the tickets section that takes an event bus gets
        // this one instance, so all of them hold the same bus.
        if (rxEventBus == null) rxEventBus = new RxEventBus();
        return rxEventBus;
    }

    public PassRepository getPassRepository() {
        if (passRepository == null) {
            // Every pass use case below sits on this repository, which is built over the Overture
            // REST API and its coroutine counterpart.
            passRepository = new PassRepositoryImpl(RestClients.overtureRestApi(), RestClients.coroutineOvertureApi());
        }
        return passRepository;
    }

    public NotificationRepository getNotificationRepository() {
        if (notificationRepository == null) {
            // Shared by the unread-count use case and both notification use cases in
            // getNotificationViewModel.
            notificationRepository = new NotificationRepositoryImpl(RestClients.coroutineOvertureApi());
        }
        return notificationRepository;
    }

    public GetUnreadNotificationsCount getUnreadNotificationsCount() {
        // The factory takes providers: getNotificationRepository, which still yields the shared
        // repository, Schedulers.io for the work and the main thread for results. Each call to get
        // builds a new use case.
        return GetUnreadNotificationsCount_Factory.create(this::getNotificationRepository, Schedulers::io,
                AndroidSchedulers::mainThread, applicationProvider).get();
    }

    private UseTickets.Presenter useTicketsPresenter() {
        // Each call makes a new presenter with its own GetFareMedia, GetPasses, unread-count use
        // case and checker, so UseTicketsAvailableFragment and FareMediumFragment never share a
        // presenter. The repositories beneath them are the shared ones.
        return new UseTickets.Presenter(confHelperProvider.get(),
                new GetFareMedia(getFareMediumRepository(), Schedulers.io(), AndroidSchedulers.mainThread(), applicationProvider.get()),
                new GetPasses(getPassRepository(), Schedulers.io(), AndroidSchedulers.mainThread(), applicationProvider.get()),
                getUnreadNotificationsCount(), getUserSecurityQuestionChecker());
    }

    private SharedPreferences sharedPreferences;

    /** The app's default preferences file. */
    public SharedPreferences getSharedPreferences() {
        // Opened on first call and cached afterwards. The file name is the package name plus
        // _preferences, in private mode; for package a.b the file is a.b_preferences.
        if (sharedPreferences == null) {
            Application app = applicationProvider.get();
            sharedPreferences = app.getSharedPreferences(app.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        }
        return sharedPreferences;
    }

    public void inject(UseTicketsActivity activity) {
        // The cast selects the ToolbarActivity overload. Without it, overload resolution would
        // pick this method again and recurse without end. The activity's own injector then sets
        // ConfHelper and analytics, using the same instances again.
        inject((ToolbarActivity) activity);
        UseTicketsActivity_MembersInjector.injectConfHelper(activity, confHelperProvider.get());
        UseTicketsActivity_MembersInjector.injectAnalyticsPlatformAdapter(activity, analyticsPlatformAdapterProvider.get());
    }

    public void inject(UseTicketsAvailableFragment fragment) {
        fragment.confHelper = confHelperProvider.get();
        fragment.useTicketsPresenter = useTicketsPresenter();
        // The multi-select presenter gets a new BMNetwork and the shared bus, which is also the
        // bus set on the fragment next, so both hold one instance.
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
        // Each adapter gets its own PassViewFactory; nothing else holds that factory.
        UseTicketsActiveTicketsAdapter_MembersInjector.injectPassViewFactory(adapter, new PassViewFactory());
    }

    public void inject(FareMediumFragment fragment) {
        fragment.confHelper = confHelperProvider.get();
        fragment.eventBus = getRxEventBus();
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
        fragment.tutorialManager = tutorialManagerProvider.get();
        // The same preferences object returned by getSharedPreferences, which is also the one the
        // storage helpers wrap.
        fragment.sharedPreferences = getSharedPreferences();
        // confHelper and configHelper receive the same ConfHelper instance.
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
        // Both use cases sit on the shared pass repository, but each gets a new BmErrorHandler.
        // The factory's get builds a new view model on every call.
        return TicketHistoryViewModel_Factory.create(
                () -> new TicketHistoryUseCase(getPassRepository(), new BmErrorHandler()),
                () -> new ResendReceiptUseCase(getPassRepository(), new BmErrorHandler())).get();
    }

    public void inject(SendTicketToUserDialog dialog) {
        dialog.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
        dialog.eventBus = getRxEventBus();
        // Each dialog gets a new send-pass view model over the shared pass repository.
        dialog.sendPassViewModel = SendPassViewModel_Factory.create(
                () -> new SendPassUseCase(getPassRepository(), new BmErrorHandler())).get();
    }

    public void inject(VoucherRedeemFragment fragment) {
        BaseMvvmFragment_MembersInjector.injectConfHelper(fragment, confHelperProvider.get());
        BaseMvvmFragment_MembersInjector.injectRxUtils(fragment, rxUtilsProvider.get());
        // The storage helper wraps the same preferences object that is also set as preference, so
        // both read and write one store.
        fragment.ticketStorageHelper = new TicketStorageHelper(getSharedPreferences());
        fragment.preference = getSharedPreferences();
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }

    public VoucherRedeemViewModel getVoucherRedeemViewModel() {
        // The view model is built first and completed afterwards. The members injector sets the
        // application and both scopes only after construction, so those fields are still unset
        // while its constructor runs.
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
        // Both the stored-pass lookup and the transfer work through the shared pass repository,
        // each with its own error handler.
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
        // Each lambda builds a new use case, bound to the shared notification repository and a new
        // BmErrorHandler, whenever the factory asks. The ConfHelper, Application and analytics
        // providers pass through unchanged as singletons.
        return NotificationViewModel_Factory.create(confHelperProvider, applicationProvider,
                () -> GetNotificationsUseCase_Factory.create(this::getNotificationRepository, BmErrorHandler::new).get(),
                () -> MarkNotificationAsReadUseCase_Factory.create(this::getNotificationRepository, BmErrorHandler::new).get(),
                analyticsPlatformAdapterProvider).get();
    }

    // ---- accounts ----

    public AuthenticationRepository getAuthenticationRepository() {
        return authenticationRepositoryProvider.get();
    }

    private DeleteAccountRepository getDeleteAccountRepository() {
        // Builds a new repository on each call, so getDeleteAccountViewModel ends up with two
        // separate instances: one behind GetOrganizationsUseCase and one behind
        // DeleteAccountUseCase.
        Application application = applicationProvider.get();
        return new DeleteAccountRepositoryImpl(new NetworkManager(application),
                new DeleteAccountRemoteEntityStoreImpl(RestClients.accountRestApi(), RestClients.overtureRestApi(),
                        application, RestClients.coroutineAccountApi(), RestClients.coroutineOvertureApi()),
                new DeleteAccountLocalEntityStoreImpl());
    }

    private <T extends BaseViewModel> T injectViewModel(T viewModel) {
        // Sets the three BaseViewModel members and returns the same object, so a constructor call
        // can be wrapped in one expression; faremediaViewModel does the same.
        BaseViewModel_MembersInjector.injectApplication(viewModel, applicationProvider.get());
        BaseViewModel_MembersInjector.injectIoScope(viewModel, ioScopeProvider.get());
        BaseViewModel_MembersInjector.injectUiScope(viewModel, uiScopeProvider.get());
        return viewModel;
    }

    private void injectFragment(BaseMvvmFragment fragment) {
        // The account screens' copy of the shared two-member base-fragment setup.
        BaseMvvmFragment_MembersInjector.injectConfHelper(fragment, confHelperProvider.get());
        BaseMvvmFragment_MembersInjector.injectRxUtils(fragment, rxUtilsProvider.get());
    }

    public SignInViewModel getSignInViewModel() {
        // Sign-in runs against the shared authentication repository, with a fresh error handler.
        SignInViewModel viewModel = new SignInViewModel(new SignInUseCase(getAuthenticationRepository(), new BmErrorHandler()));
        SignInViewModel_MembersInjector.create(applicationProvider, ioScopeProvider, uiScopeProvider).injectMembers(viewModel);
        return viewModel;
    }

    public SignUpViewModel getSignUpViewModel() {
        // One local reference to the shared repository feeds the register, sign-in and
        // resend-email use cases. The user-account repository is a new chain built by
        // userAccountRepository.
        AuthenticationRepository repository = getAuthenticationRepository();
        SignUpViewModel viewModel = new SignUpViewModel(confHelperProvider.get(),
                new RegisterUserUseCase(repository, new BmErrorHandler()),
                new SignInUseCase(repository, new BmErrorHandler()),
                new ResendVerificationEmailUseCase(repository, new BmErrorHandler()),
                userAccountRepository());
        SignUpViewModel_MembersInjector.create(applicationProvider, ioScopeProvider, uiScopeProvider).injectMembers(viewModel);
        return viewModel;
    }

    public ForgotPasswordViewModel getForgotPasswordViewModel() {
        ForgotPasswordViewModel viewModel = new ForgotPasswordViewModel(
                new ResetPasswordUseCase(getAuthenticationRepository(), new BmErrorHandler()), confHelperProvider.get());
        ForgotPasswordViewModel_MembersInjector.create(applicationProvider, ioScopeProvider, uiScopeProvider).injectMembers(viewModel);
        return viewModel;
    }

    public ManagePinViewModel getManagePinViewModel() {
        ManagePinViewModel viewModel = new ManagePinViewModel(new ChangePinUseCase(getAuthenticationRepository(), new BmErrorHandler()));
        ManagePinViewModel_MembersInjector.create(applicationProvider, ioScopeProvider, uiScopeProvider).injectMembers(viewModel);
        return viewModel;
    }

    public DeleteAccountViewModel getDeleteAccountViewModel() {
        // Deactivation uses the shared authentication repository, while organizations and deletion
        // use delete-account repositories built just for this view model.
        return injectViewModel(new DeleteAccountViewModel(
                new DeactivateAccountUseCase(getAuthenticationRepository(), new BmErrorHandler()),
                new GetOrganizationsUseCase(getDeleteAccountRepository(), new BmErrorHandler()),
                new DeleteAccountUseCase(getDeleteAccountRepository(), new BmErrorHandler())));
    }

    public SecurityQuestionSignUpViewModel getSecurityQuestionSignUpViewModel() {
        // A new security-question repository on each call. Unlike getUserSecurityQuestionChecker,
        // its use case gets a new error handler rather than the shared one.
        SecurityQuestionSignUpViewModel viewModel = new SecurityQuestionSignUpViewModel(confHelperProvider.get(),
                new GetSecurityQuestionsUseCase(new SecurityQuestionRepositoryImpl(RestClients.coroutineAccountApi()), new BmErrorHandler()));
        SecurityQuestionSignUpViewModel_MembersInjector.create(applicationProvider, ioScopeProvider, uiScopeProvider).injectMembers(viewModel);
        return viewModel;
    }

    public SecurityQuestionSettingViewModel getSecurityQuestionSettingViewModel() {
        // One repository shared by the get and save use cases of this view model only.
        SecurityQuestionRepositoryImpl repository = new SecurityQuestionRepositoryImpl(RestClients.coroutineAccountApi());
        SecurityQuestionSettingViewModel viewModel = new SecurityQuestionSettingViewModel(confHelperProvider.get(),
                new GetSecurityQuestionsUseCase(repository, new BmErrorHandler()),
                new SaveSecurityQuestionsUseCase(repository, new BmErrorHandler()));
        SecurityQuestionSettingViewModel_MembersInjector.create(applicationProvider, ioScopeProvider, uiScopeProvider).injectMembers(viewModel);
        return viewModel;
    }

    /** Injects itself when built (its init block). */
    public AccountPhotoViewModel getAccountPhotoViewModel() {
        // One photo repository backs both the get and set use cases. This method sets no
        // BaseViewModel members; those come from inject(AccountPhotoViewModel).
        UserPhotoRepositoryImpl repository = new UserPhotoRepositoryImpl(RestClients.coroutineAccountApi());
        return new AccountPhotoViewModel(new GetUserPhoto(repository, new BmErrorHandler()),
                new SetUserPhoto(repository, new BmErrorHandler()));
    }

    public void inject(AccountPhotoViewModel viewModel) {
        // Sets the application and both scopes, through the members injector, on a view model that
        // was created elsewhere.
        AccountPhotoViewModel_MembersInjector.create(applicationProvider, ioScopeProvider, uiScopeProvider).injectMembers(viewModel);
    }

    public void inject(SignInFragment fragment) {
        injectFragment(fragment);
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }

    public void inject(SignUpFragment fragment) {
        injectFragment(fragment);
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
        // Besides the base members and analytics, the sign-up fragment receives a view model built
        // here, already holding its application and scopes.
        fragment.viewModel = getSignUpViewModel();
    }

    public void inject(ForgotPasswordFragment fragment) {
        injectFragment(fragment);
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }

    public void inject(ChangePasswordFragment fragment) {
        injectFragment(fragment);
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
        // The factory gets the ConfHelper provider and a lambda for the use case; its get builds
        // one change-password view model for this fragment.
        fragment.changePasswordViewModel = ChangePasswordViewModel_Factory.create(confHelperProvider,
                () -> new ChangePasswordUseCase(getAuthenticationRepository(), new BmErrorHandler())).get();
    }

    public void inject(AccountManagementFragment fragment) {
        injectFragment(fragment);
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
        // Both lambdas capture this one repository, so UpdateUser and GetUser work against the
        // same instance.
        AuthenticationRepository repository = getAuthenticationRepository();
        fragment.accountManagementViewModel = AccountManagementViewModel_Factory.create(confHelperProvider,
                () -> new UpdateUser(repository, new BmErrorHandler()),
                () -> new GetUser(repository, new BmErrorHandler())).get();
    }

    public void inject(ManagePinFragment fragment) {
        // The members injector over the ConfHelper and RxUtils providers sets the same two base
        // members that injectFragment sets.
        ManagePinFragment_MembersInjector.create(confHelperProvider, rxUtilsProvider).injectMembers(fragment);
    }

    public void inject(InitDeleteAccountFragment fragment) {
        injectFragment(fragment);
        // Gets its own delete-account view model. DeleteAccountFragment calls the same builder, so
        // the two screens never share one.
        fragment.viewModel = getDeleteAccountViewModel();
        fragment.adapter = new TransferFundAdapter(confHelperProvider.get());
    }

    public void inject(DeleteAccountFragment fragment) {
        injectFragment(fragment);
        fragment.viewModel = getDeleteAccountViewModel();
    }

    public void inject(SecurityQuestionBaseFragment fragment) {
        injectFragment(fragment);
    }

    public void inject(AccountPhotoFragment fragment) {
        AccountPhotoFragment_MembersInjector.create(confHelperProvider, rxUtilsProvider).injectMembers(fragment);
    }

    public void inject(AccountPhotoStandardsFragment fragment) {
        AccountPhotoStandardsFragment_MembersInjector.create(confHelperProvider, rxUtilsProvider).injectMembers(fragment);
    }

    public void inject(AccountPhotoUploadFragment fragment) {
        AccountPhotoUploadFragment_MembersInjector.create(confHelperProvider, rxUtilsProvider).injectMembers(fragment);
    }

    public void inject(FormlyAdapter adapter) {
        // Each adapter gets a new validator; only the ConfHelper is shared.
        adapter.formlyDelegatesValidator = new FormlyDelegatesValidator();
        adapter.confHelper = confHelperProvider.get();
    }

    public void inject(ButtonAdapterDelegate.ButtonViewHolder holder) {
        // Each button view holder is given the shared analytics adapter.
        holder.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }


    public void inject(MainActivity activity) {
        // The two repository method references act as providers, so each get the injector makes
        // builds a new repository chain instead of reusing one.
        MainActivity_MembersInjector.create(analyticsPlatformAdapterProvider, confHelperProvider,
                this::identifiersRepository, this::userAccountRepository).injectMembers(activity);
    }

    private IdentifiersRepositoryImpl identifiersRepository() {
        // Stacks a database helper, a DAO over it, a local store and the repository. Nothing is
        // cached, so each call creates a new helper.
        Application application = applicationProvider.get();
        return new IdentifiersRepositoryImpl(new IdentifiersLocalEntityStoreImpl(
                new IdentifiersDaoImpl(new IdentifiersDbHelper(application), application), application));
    }

    private UserAccountRepositoryImpl userAccountRepository() {
        // The user-account DAO receives its own new identifiers repository from
        // identifiersRepository, so one call here builds two database helpers.
        Application application = applicationProvider.get();
        return new UserAccountRepositoryImpl(new UserAccountLocalEntityStoreImpl(
                new UserAccountDaoImpl(new UserAccountDbHelper(application), application, identifiersRepository()), application));
    }

    // ---- store ----

    private ProductRepository productRepository;
    /**
     * Store-section repositories, each built on first request by its synchronized getter and kept
     * afterwards.
     */
    private OrderHistoryRepository orderHistoryRepository;
    private StoreFiltersRepository storeFiltersRepository;

    public synchronized ProductRepository getProductRepository() {
        // Being synchronized, two threads asking at once still get one repository. The local store
        // is an anonymous class that adds no members of its own.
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
            // Only a network manager and a remote store are passed; this repository takes no local
            // store.
            storeFiltersRepository = new StoreFiltersRepositoryImpl(new NetworkManager(getApplication()),
                    new StoreFiltersRemoteEntityStoreImpl(getApplication(), RestClients.overtureRestApi(), RestClients.coroutineOvertureApi()));
        }
        return storeFiltersRepository;
    }

    public StoreFiltersViewModel getStoreFiltersViewModel() {
        // The use-case factory itself is the provider, so the view model factory pulls one use
        // case bound to the shared filters repository and a new BmErrorHandler.
        return StoreFiltersViewModel_Factory.create(
                StoreFilterUseCase_Factory.create(this::getStoreFiltersRepository, BmErrorHandler::new)).get();
    }

    public OrderHistoryViewModel getOrderHistoryViewModel() {
        // A new view model and use case on each call, over the shared order-history repository.
        return new OrderHistoryViewModel(new OrderHistoryUseCase(getOrderHistoryRepository(), new BmErrorHandler()));
    }

    public ReceiptViewModel getReceiptViewModel() {
        // Returns a bare view model. Its base members and barcode use case come only from
        // inject(ReceiptViewModel).
        return new ReceiptViewModel();
    }

    public void inject(NewStoreFiltersFragment fragment) {
        NewStoreFiltersFragment_MembersInjector.create(confHelperProvider, rxUtilsProvider).injectMembers(fragment);
    }

    private void injectStoreBase(BaseMvvmFragment fragment) {
        // The store screens' copy of the shared two-member base-fragment setup.
        BaseMvvmFragment_MembersInjector.injectConfHelper(fragment, confHelperProvider.get());
        BaseMvvmFragment_MembersInjector.injectRxUtils(fragment, rxUtilsProvider.get());
    }

    public void inject(BuyTicketsActivityFragment fragment) {
        injectStoreBase(fragment);
        fragment.productRepository = getProductRepository();
        fragment.sharedPreferences = getSharedPreferences();
        // A new Gson for each fragment: BuyTickets, NewShoppingCart and AcceptPayment each get
        // their own.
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
        // Shares the repository from getPaymentsRepository, does its work on paymentsThread and
        // delivers results on paymentsPostExecution.
        fragment.getWalletLoadMoneyConfigUseCase = new co.tallato.domain.interactor.autoload.GetWalletLoadMoneyConfigUseCase(
                getPaymentsRepository(), paymentsThread(), paymentsPostExecution(), getApplication());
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
        // Sets the base members through the public getters, which return the same singletons that
        // injectViewModel uses.
        BaseViewModel_MembersInjector.injectApplication(viewModel, getApplication());
        BaseViewModel_MembersInjector.injectIoScope(viewModel, getIoScope());
        BaseViewModel_MembersInjector.injectUiScope(viewModel, getUiScope());
        // The barcode use case gets its own new PaymentsRepositoryImpl, not the one kept by
        // getPaymentsRepository, together with a fresh error handler.
        viewModel.incommBarcodeDetailUseCase = new IncommBarcodeDetailUseCase(new PaymentsRepositoryImpl(new NetworkManager(getApplication()),
                new PaymentsRemoteEntityStoreImpl(getApplication(), RestClients.overtureRestApi(), RestClients.coroutineOvertureApi())),
                new BmErrorHandler());
    }

    // ---- payments ----

    private PaymentsRepository paymentsRepository;

    /** The platform server's payment calls; one for the app. */
    public synchronized PaymentsRepository getPaymentsRepository() {
        if (paymentsRepository == null) {
            // Built on first call and then shared by every payments use case, the autoload
            // presenter and the AcceptPayment and Autoload view models.
            paymentsRepository = new PaymentsRepositoryImpl(new NetworkManager(getApplication()),
                    new PaymentsRemoteEntityStoreImpl(getApplication(), RestClients.overtureRestApi(), RestClients.coroutineOvertureApi()));
        }
        return paymentsRepository;
    }

    private Scheduler paymentsThread() {
        // Every scheduler-taking payments use case runs its work on the RxJava io scheduler, and
        // paymentsPostExecution hands the results to the Android main thread.
        return Schedulers.io();
    }

    private Scheduler paymentsPostExecution() {
        return AndroidSchedulers.mainThread();
    }

    private GetPaymentMethodsUseCase getPaymentMethodsUseCase() {
        // A new use case on every call; getPaymentsPresenter and getAutoloadPresenter each take
        // one of their own.
        return new GetPaymentMethodsUseCase(getPaymentsRepository(), paymentsThread(), paymentsPostExecution(), getApplication());
    }

    private AddPaymentMethodV2UseCase addPaymentMethodV2UseCase() {
        // Shared by getAddPaymentMethodsViewModel and, as a provider, by
        // getAddPaymentCardViewModel; each call makes a new use case.
        return new AddPaymentMethodV2UseCase(getPaymentsRepository(), paymentsThread(), paymentsPostExecution(), getApplication());
    }

    public Payments.Presenter getPaymentsPresenter() {
        PaymentsRepository repository = getPaymentsRepository();
        // A new presenter on each call. Its four use cases share one repository, and a new
        // BMNetwork and GooglePayUtil are built alongside them.
        return new Payments.Presenter(new BMNetwork(),
                new DeletePayPalAccountUseCase(repository, paymentsThread(), paymentsPostExecution(), getApplication()),
                new GooglePayUtil(), getPaymentMethodsUseCase(),
                new GetAcceptedPaymentMethodsUseCase(repository, paymentsThread(), paymentsPostExecution(), getApplication()),
                new DeletePaymentMethodUseCase(repository, paymentsThread(), paymentsPostExecution(), getApplication()),
                getConfHelper());
    }

    public Autoload.Presenter getAutoloadPresenter() {
        PaymentsRepository repository = getPaymentsRepository();
        // manageRepositoryProvider is declared further down, but as a field initializer it is set
        // before the constructor body runs, so it is ready by the time any method is called.
        ManageRepository manageRepository = manageRepositoryProvider.get();
        Application application = getApplication();
        // Fare-medium autoload use cases run against the manage repository, and wallet autoload
        // ones against the payments repository. The arguments must stay in the order the presenter
        // factory method declares.
        return Autoload_Presenter_Factory.newPresenter(getConfHelper(), new BMNetwork(), getSharedPreferences(),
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
        // The PayPal token comes from the product repository, while the account itself is added
        // through the payments repository.
        return new AddPaymentMethodsViewModel(getConfHelper(),
                new GetPayPalTokenUseCase(getProductRepository(), paymentsThread(), paymentsPostExecution(), getApplication()),
                new AddPayPalAccountUseCase(getPaymentsRepository(), paymentsThread(), paymentsPostExecution(), getApplication()),
                addPaymentMethodV2UseCase());
    }

    public AddPaymentCardViewModel getAddPaymentCardViewModel() {
        // The method references act as providers, so each get the factory makes on
        // addPaymentMethodV2UseCase or BMNetwork::new builds a new object.
        return AddPaymentCardViewModel_Factory.create(confHelperProvider, this::addPaymentMethodV2UseCase, BMNetwork::new).get();
    }

    public AddWalletViewModel getAddWalletViewModel() {
        return new AddWalletViewModel(new CreateWalletUseCase(getPaymentsRepository(), new BmErrorHandler()));
    }

    public AutoloadViewModel getAutoloadViewModel() {
        // Unlike the autoload presenter's, these two use cases take an error handler instead of
        // schedulers.
        return new AutoloadViewModel(new DeleteFareMediumAutoloadUseCase(manageRepositoryProvider.get(), new BmErrorHandler()),
                new co.tallato.domain.interactor.autoload.DeleteAutoLoadForWalletUseCase(getPaymentsRepository(), new BmErrorHandler()));
    }

    public SelectRetailerViewModel getSelectRetailerViewModel() {
        // The retailer view model receives the same shared preferences as the store and ticket
        // screens.
        return new SelectRetailerViewModel(new GetIncommRetailersUseCase(getPaymentsRepository(), new BmErrorHandler()), getSharedPreferences());
    }

    public TransferBalanceViewModel getTransferBalanceViewModel() {
        // All three lambdas capture this one shared fare-medium repository; the fare-media lookup
        // runs on the payments schedulers.
        FareMediumRepository repository = getFareMediumRepository();
        return TransferBalanceViewModel_Factory.create(
                () -> new GetFareMedia(repository, paymentsThread(), paymentsPostExecution(), getApplication()),
                () -> new GetAutoLoadConfigUseCase(repository, new BmErrorHandler()),
                () -> new TransferBalanceUseCase(repository, new BmErrorHandler())).get();
    }

    public TransferVirtualCardViewModel getTransferVirtualCardViewModel() {
        // Both virtual-card use cases share the fare-medium repository, each with its own handler.
        FareMediumRepository repository = getFareMediumRepository();
        return TransferVirtualCardViewModel_Factory.create(
                () -> new GetAllVirtualCardsUseCase(repository, new BmErrorHandler()),
                () -> new TransferVirtualCardUseCase(repository, new BmErrorHandler())).get();
    }

    public void inject(PaymentMethodOrderComparator comparator) {
        // The comparator reads its ordering configuration from the shared ConfHelper.
        comparator.confHelper = getConfHelper();
    }

    private void injectPaymentsFragment(BaseMvvmFragment fragment) {
        // The payments screens' copy of the shared two-member base-fragment setup.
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
        // The same asset parser instance that the constructor used to build ConfHelper.
        fragment.assetParser = assetParserProvider.get();
    }

    public void inject(AddWalletFragment fragment) {
        injectPaymentsFragment(fragment);
        fragment.analyticsPlatformAdapter = getAnalyticsPlatformAdapter();
    }

    public void inject(AutoloadFragment fragment) {
        // The autoload screen gets only the two base members, with no analytics adapter.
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

    private final Provider<FareMediumRepository> fareMediumRepositoryProvider = DoubleCheck.provider(() -> {
        // DoubleCheck runs this lambda once, on the first get. It calls getApplication only then,
        // after the constructor has set applicationProvider; a get during field initialisation,
        // which happens before the constructor body, would find applicationProvider still null.
        Application app = getApplication();
        return new FareMediumRepositoryImpl(new NetworkManager(app),
                new FareMediumRemoteEntityStoreImpl(app, RestClients.overtureRestApi(), RestClients.coroutineOvertureApi()),
                new FareMediumLocalEntityStoreImpl(app, new FareMediumDbHelper(app)));
    });

    /**
     * Built once on first get, like the fare-medium provider above, and shared by the autoload,
     * card-management, virtual-card, U-Pass, history and init-fare-capping use cases.
     */
    private final Provider<ManageRepository> manageRepositoryProvider = DoubleCheck.provider(() -> {
        Application app = getApplication();
        return new ManageRepositoryImpl(new NetworkManager(app),
                new ManageRemoteEntityStoreImpl(app, RestClients.overtureRestApi(), RestClients.coroutineOvertureApi()),
                new ManageLocalEntityStoreImpl());
    });

    /**
     * Not wrapped in DoubleCheck, so each get builds a new BmErrorHandler and every use case given
     * this provider, or one of its gets, has its own handler.
     */
    private final Provider<ErrorHandler> faremediaErrorHandlerProvider = () -> new BmErrorHandler();

    public FareMediumRepository getFareMediumRepository() {
        return fareMediumRepositoryProvider.get();
    }

    private GetFareMedia getFareMedia() {
        // A new use case on each call over the shared fare-medium repository; ManageCardsActivity
        // and getFareMediumListToAttachPassViewModel each take one.
        return new GetFareMedia(fareMediumRepositoryProvider.get(), Schedulers.io(), AndroidSchedulers.mainThread(), getApplication());
    }

    private GetFareMediumContents getFareMediumContents() {
        // Used by ManageCardsActivity, the available-passes view model and the remove-virtual-card
        // view model, each getting its own instance.
        return new GetFareMediumContents(fareMediumRepositoryProvider.get(), Schedulers.io(), AndroidSchedulers.mainThread(), getApplication());
    }

    private <T extends BaseViewModel> T faremediaViewModel(T viewModel) {
        // Same three members as injectViewModel, kept separately for the fare-media view models.
        BaseViewModel_MembersInjector.injectApplication(viewModel, getApplication());
        BaseViewModel_MembersInjector.injectIoScope(viewModel, ioScopeProvider.get());
        BaseViewModel_MembersInjector.injectUiScope(viewModel, uiScopeProvider.get());
        return viewModel;
    }

    private void injectFaremediaFragment(BaseMvvmFragment fragment) {
        // The fare-media screens' copy of the shared two-member base-fragment setup.
        BaseMvvmFragment_MembersInjector.injectConfHelper(fragment, confHelperProvider.get());
        BaseMvvmFragment_MembersInjector.injectRxUtils(fragment, rxUtilsProvider.get());
    }

    public void inject(ManageCardsActivity activity) {
        // The presenter's GetAutoloadUseCase works on the manage repository, while its two
        // fare-media use cases work on the fare-medium repository.
        activity.presenter = ManageCards_Presenter_Factory.newPresenter(rxUtilsProvider.get(), confHelperProvider.get(),
                getFareMedia(), getFareMediumContents(), new GetAutoloadUseCase(manageRepositoryProvider.get(), Schedulers.io(),
                AndroidSchedulers.mainThread(), getApplication()), getUserSecurityQuestionChecker());
    }

    public void inject(ManageCardActionFragment fragment) {
        ManageCardActionFragment_MembersInjector.create(confHelperProvider, rxUtilsProvider).injectMembers(fragment);
    }

    public void inject(CardDetailsAdapter adapter) {
        // The adapter gets both the shared ConfHelper and the analytics adapter through its
        // members injector.
        CardDetailsAdapter_MembersInjector.injectConfHelper(adapter, confHelperProvider.get());
        CardDetailsAdapter_MembersInjector.injectAnalyticsPlatformAdapter(adapter, analyticsPlatformAdapterProvider.get());
    }

    public void inject(FaresAdapter.FareViewHolder holder) {
        Application app = getApplication();
        // Each view holder builds its own identifiers repository, the same stack
        // identifiersRepository builds, with a new database helper each time.
        holder.identifiersRepository = new IdentifiersRepositoryImpl(new IdentifiersLocalEntityStoreImpl(
                new IdentifiersDaoImpl(new IdentifiersDbHelper(app), app), app));
    }

    public void inject(AvailablePassesFragment fragment) {
        injectFaremediaFragment(fragment);
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }

    public AvailablePassesViewModel getAvailablePassViewModel() {
        // The view model gets the fare-medium repository both directly and through its contents
        // use case; both are the same shared instance.
        return faremediaViewModel(new AvailablePassesViewModel(getFareMediumContents(), fareMediumRepositoryProvider.get()));
    }

    public void inject(CreateVirtualCardFragment fragment) {
        injectFaremediaFragment(fragment);
        fragment.setSharedPreferences(getSharedPreferences());
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }

    public CreateVirtualCardViewModel getCreateVirtualCardViewModel() {
        // Both factories read the manage repository and error-handler providers on get, so the two
        // use cases share the manage repository but each gets its own handler.
        CreateVirtualCardViewModel viewModel = new CreateVirtualCardViewModel(
                FareMediaCategoriesUseCase_Factory.create(manageRepositoryProvider, faremediaErrorHandlerProvider).get(),
                CreateVirtualCardUseCase_Factory.create(manageRepositoryProvider, faremediaErrorHandlerProvider).get());
        CreateVirtualCardViewModel_MembersInjector.create(applicationProvider, ioScopeProvider, uiScopeProvider).injectMembers(viewModel);
        return viewModel;
    }

    public void inject(LinkExistingCardFragment fragment) {
        injectFaremediaFragment(fragment);
        fragment.setSharedPreferences(getSharedPreferences());
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }

    public LinkExistingCardViewModel getLinkExistingCardViewModel() {
        // Card linking goes through the manage repository; the members injector then sets the
        // application and both scopes.
        LinkExistingCardViewModel viewModel = new LinkExistingCardViewModel(
                LinkExistingCardUseCase_Factory.create(manageRepositoryProvider, faremediaErrorHandlerProvider).get());
        LinkExistingCardViewModel_MembersInjector.create(applicationProvider, ioScopeProvider, uiScopeProvider).injectMembers(viewModel);
        return viewModel;
    }

    public void inject(RemoveVirtualFareMediumFragment fragment) {
        injectFaremediaFragment(fragment);
    }

    public RemoveVirtualFareMediumViewModel getRemoveVirtualFareMediumViewModel() {
        // Removal and contents lookup both sit on the shared fare-medium repository.
        return faremediaViewModel(new RemoveVirtualFareMediumViewModel(getFareMediumContents(),
                new RemoveFareMediumUseCase(fareMediumRepositoryProvider.get(), faremediaErrorHandlerProvider.get())));
    }

    public void inject(BlockUnblockCardFragment fragment) {
        injectFaremediaFragment(fragment);
    }

    public RemovePhysicalFareMediumViewModel getRemovePhysicalFareMediumViewModel() {
        // Unlike most view models here, this factory takes the application and scope providers
        // itself, so no separate injector or faremediaViewModel call follows. Both use-case
        // lambdas share the fare-medium repository.
        return RemovePhysicalFareMediumViewModel_Factory.create(
                () -> new RemoveFareMediumUseCase(fareMediumRepositoryProvider.get(), faremediaErrorHandlerProvider.get()),
                applicationProvider, ioScopeProvider, uiScopeProvider,
                () -> new UpdateFareMediumStateUseCase(fareMediumRepositoryProvider.get(), faremediaErrorHandlerProvider.get())).get();
    }

    public void inject(FareMediumListToAttachPassFragment fragment) {
        injectFaremediaFragment(fragment);
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }

    public FareMediumListToAttachPassViewModel getFareMediumListToAttachPassViewModel() {
        // The list view model also receives the shared fare-medium repository directly.
        return faremediaViewModel(new FareMediumListToAttachPassViewModel(getFareMedia(), fareMediumRepositoryProvider.get()));
    }

    public UPassValidationViewModel getUPassValidationViewModel() {
        // Typed as Provider<BmErrorHandler> and built by constructor reference, so each get yields
        // a new handler.
        Provider<BmErrorHandler> errorHandler = BmErrorHandler::new;
        // The use-case factories are handed over as providers without calling get, so the view
        // model factory decides when each use case is built.
        return UPassValidationViewModel_Factory.create(
                GetInstitutionListUseCase_Factory.create(manageRepositoryProvider, errorHandler),
                VerifyUPassEligibilityUseCase_Factory.create(manageRepositoryProvider, errorHandler)).get();
    }

    public void inject(CardHistoryFragment fragment) {
        injectFaremediaFragment(fragment);
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }

    public CardHistoryViewModel getCardHistoryViewModel() {
        CardHistoryViewModel viewModel = new CardHistoryViewModel(
                TransactionsUseCase_Factory.create(manageRepositoryProvider, faremediaErrorHandlerProvider).get());
        CardHistoryViewModel_MembersInjector.create(applicationProvider, ioScopeProvider, uiScopeProvider).injectMembers(viewModel);
        return viewModel;
    }

    public void inject(FareCappingFragment fragment) {
        injectFaremediaFragment(fragment);
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }

    public FareCappingViewModel getFareCappingViewModel() {
        Application app = getApplication();
        // Builds a new fare-capping repository on every call, unlike the fare-medium and manage
        // repositories, which are kept once.
        FareCappingRepository repository = new FareCappingRepositoryImpl(new NetworkManager(app),
                new FareCappingRemoteEntityStoreImpl(app, RestClients.overtureRestApi(), RestClients.coroutineOvertureApi()),
                new FareCappingLocalEntityStoreImpl());
        return faremediaViewModel(new FareCappingViewModel(new GetFareCappingUseCase(repository, faremediaErrorHandlerProvider.get())));
    }

    public void inject(InitFareCappingFragment fragment) {
        injectFaremediaFragment(fragment);
        fragment.setSharedPreferences(getSharedPreferences());
        fragment.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }

    public InitFareCappingViewModel getInitFareCappingViewModel() {
        InitFareCappingViewModel viewModel = new InitFareCappingViewModel(
                GetInitFareCappingUseCase_Factory.create(manageRepositoryProvider, faremediaErrorHandlerProvider).get());
        InitFareCappingViewModel_MembersInjector.create(applicationProvider, ioScopeProvider, uiScopeProvider).injectMembers(viewModel);
        return viewModel;
    }

    public void inject(NativeAppSupportFragment fragment) {
        injectFaremediaFragment(fragment);
    }

    public NativeAppSupportViewModel getNativeAppSupportViewModel() {
        Application app = getApplication();
        // The lambda builds a new repository each time it is asked, and the use-case factory takes
        // it as a provider.
        Provider<NativeAppSupportRepository> repository = () -> new NativeAppSupportRepositoryImpl(new NetworkManager(app),
                new NativeAppSupportRemoteEntityStoreImpl(app, RestClients.overtureRestApi(), RestClients.coroutineOvertureApi()),
                new NativeAppSupportLocalEntityStoreImpl());
        return faremediaViewModel(new NativeAppSupportViewModel(
                NativeAppSupportUseCase_Factory.create(repository, faremediaErrorHandlerProvider).get(), confHelperProvider.get()));
    }

    // ---- schedules ----

    public void inject(co.tallato.schedules.SchedulesActivityFragment fragment) {
        // The members injector over the ConfHelper and RxUtils providers sets the same two base
        // members as the other fragment helpers.
        co.tallato.schedules.SchedulesActivityFragment_MembersInjector.create(confHelperProvider, rxUtilsProvider)
                .injectMembers(fragment);
    }

    public co.tallato.schedules.SchedulesViewModel getSchedulesViewModel() {
        // The GTFS remote store is an anonymous class that adds no members, and the local store
        // takes the Application. A new repository is built on each call.
        co.tallato.schedules.SchedulesViewModel viewModel = new co.tallato.schedules.SchedulesViewModel(
                new co.tallato.data.schedules.GTFSRepositoryImpl(
                        new co.tallato.data.net.manager.NetworkManager(applicationProvider.get()),
                        new co.tallato.data.schedules.remote.GTFSRemoteEntityStore() { },
                        new co.tallato.data.schedules.local.GTFSLocalEntityStoreImpl(applicationProvider.get())));
        co.tallato.schedules.SchedulesViewModel_MembersInjector.create(applicationProvider, ioScopeProvider,
                uiScopeProvider).injectMembers(viewModel);
        return viewModel;
    }

    public void inject(DatePickerFragment fragment) {
        // The date picker needs only the shared ConfHelper.
        fragment.confHelper = confHelperProvider.get();
    }

    public void inject(co.tallato.webview.WebViewActivity activity) {
        // The web view activity gets only the shared analytics adapter.
        activity.analyticsPlatformAdapter = analyticsPlatformAdapterProvider.get();
    }
}
