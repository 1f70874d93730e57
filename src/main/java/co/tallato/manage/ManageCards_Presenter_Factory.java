/*
 * Static factory that constructs ManageCards.Presenter from its six collaborators, passing them to
 * the constructor in the same order; it keeps no state of its own.
 */
package co.tallato.manage;

import co.tallato.domain.interactor.autoload.GetAutoloadUseCase;
import co.tallato.domain.interactor.fare_medium.GetFareMedia;
import co.tallato.domain.interactor.fare_medium.GetFareMediumContents;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxUtils;
import co.tallato.securityquestion.UserSecurityQuestionChecker;

/**
 * Builds the manage-cards presenter, whose constructor is package-private, for the app component.
 */
public final class ManageCards_Presenter_Factory {

  /**
   * Not meant to be instantiated; newPresenter is called statically.
   */
  private ManageCards_Presenter_Factory() {
  }

  public static ManageCards.Presenter newPresenter(RxUtils rxUtils, ConfHelper confHelper,
      GetFareMedia getFareMedia, GetFareMediumContents getFareMediumContents,
      GetAutoloadUseCase getAutoloadUseCase, UserSecurityQuestionChecker userSecurityQuestionChecker) {
    return new ManageCards.Presenter(rxUtils, confHelper, getFareMedia, getFareMediumContents,
        getAutoloadUseCase, userSecurityQuestionChecker);
  }
}
