/*
 * Fills the injected fields of an AddPaymentCardActivity after the activity exists. injectMembers
 * draws one analytics adapter and one ConfHelper from the stored providers and hands them to the
 * static injectors of BaseActivity and ToolbarActivity, so the fields declared on those parent
 * classes are set.
 */
package co.tallato.add_payment_card;

import co.tallato.analytics.AnalyticsPlatformAdapter;
import co.tallato.base.BaseActivity_MembersInjector;
import co.tallato.base.ToolbarActivity_MembersInjector;
import co.tallato.helpers.ConfHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class AddPaymentCardActivity_MembersInjector implements MembersInjector<AddPaymentCardActivity> {
  private final Provider<AnalyticsPlatformAdapter> analyticsPlatformAdapterProvider;

  private final Provider<ConfHelper> confHelperProvider;

  public AddPaymentCardActivity_MembersInjector(
      Provider<AnalyticsPlatformAdapter> analyticsPlatformAdapterProvider,
      Provider<ConfHelper> confHelperProvider) {
    this.analyticsPlatformAdapterProvider = analyticsPlatformAdapterProvider;
    this.confHelperProvider = confHelperProvider;
  }

  public static MembersInjector<AddPaymentCardActivity> create(
      Provider<AnalyticsPlatformAdapter> analyticsPlatformAdapterProvider,
      Provider<ConfHelper> confHelperProvider) {
    return new AddPaymentCardActivity_MembersInjector(analyticsPlatformAdapterProvider, confHelperProvider);
  }

  @Override
  public void injectMembers(AddPaymentCardActivity instance) {
    // The providers are asked again on every injectMembers call, so whether the same instances
    // come back depends on how each provider is scoped.
    BaseActivity_MembersInjector.injectAnalyticsPlatformAdapter(instance, analyticsPlatformAdapterProvider.get());
    ToolbarActivity_MembersInjector.injectConfHelper(instance, confHelperProvider.get());
  }
}
