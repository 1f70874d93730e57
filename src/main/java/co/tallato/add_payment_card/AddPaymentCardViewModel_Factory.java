/*
 * Builds AddPaymentCardViewModel instances for Dagger: the three providers are held from
 * construction, and each get() call draws a ConfHelper, an AddPaymentMethodV2UseCase and a
 * BMNetwork from them and passes them to the view model constructor in that order.
 */
package co.tallato.add_payment_card;

import co.tallato.domain.interactor.payments.AddPaymentMethodV2UseCase;
import co.tallato.helpers.ConfHelper;
import co.tallato.sdk.network_impl.BMNetwork;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddPaymentCardViewModel_Factory implements Factory<AddPaymentCardViewModel> {
  private final Provider<ConfHelper> confHelperProvider;

  private final Provider<AddPaymentMethodV2UseCase> addPaymentMethodV2UseCaseProvider;

  private final Provider<BMNetwork> bmNetworkProvider;

  public AddPaymentCardViewModel_Factory(Provider<ConfHelper> confHelperProvider,
      Provider<AddPaymentMethodV2UseCase> addPaymentMethodV2UseCaseProvider,
      Provider<BMNetwork> bmNetworkProvider) {
    this.confHelperProvider = confHelperProvider;
    this.addPaymentMethodV2UseCaseProvider = addPaymentMethodV2UseCaseProvider;
    this.bmNetworkProvider = bmNetworkProvider;
  }

  @Override
  public AddPaymentCardViewModel get() {
    // Each call builds a new view model, and the providers are queried only here, so their
    // dependencies are resolved when a view model is requested rather than when the factory is
    // made.
    return new AddPaymentCardViewModel(confHelperProvider.get(), addPaymentMethodV2UseCaseProvider.get(), bmNetworkProvider.get());
  }

  /**
   * Static entry point that only wraps the given providers and queries none of them.
   */
  public static AddPaymentCardViewModel_Factory create(Provider<ConfHelper> confHelperProvider,
      Provider<AddPaymentMethodV2UseCase> addPaymentMethodV2UseCaseProvider,
      Provider<BMNetwork> bmNetworkProvider) {
    return new AddPaymentCardViewModel_Factory(confHelperProvider, addPaymentMethodV2UseCaseProvider, bmNetworkProvider);
  }
}
