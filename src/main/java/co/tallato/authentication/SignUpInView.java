package co.tallato.authentication;

import co.tallato.sdk.model.common.User;

/**
 * A sign-in or sign-up screen: told who signed in (null for nobody) and how a sign-in failed.
 */
public interface SignUpInView extends BaseFormlyView {
    void userSignedIn(User user);

    void showAppUpdateDialog();

    void closeSession();

    void showDefaultErrorDialog();

    void showErrorMessage(Integer code, String message);

    void setUnreadNotificationsCount(Integer count);
}
