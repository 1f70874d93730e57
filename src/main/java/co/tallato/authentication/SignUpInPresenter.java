/*
 * Shared base for sign-up and sign-in presenters: it gathers credential fields into a sorted map,
 * turns failures into view actions, and fetches the unread notification count. Form edits and
 * social sign-in results both write into the same map, which subclasses read through the protected
 * field and clearLoginParams empties.
 */
package co.tallato.authentication;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import co.tallato.base.BaseMvvmFragment;
import co.tallato.domain.interactor.notification.GetUnreadNotificationsCount;
import co.tallato.domain.model.authentication.Formly;
import co.tallato.domain.model.common.BMError;
import co.tallato.helpers.ConfHelper;
import co.tallato.helpers.RxUtils;

import com.facebook.login.LoginManager;

import java.net.HttpURLConnection;
import java.util.Map;
import java.util.TreeMap;

import rx.Subscriber;

import timber.log.Timber;

public abstract class SignUpInPresenter<V extends SignUpInView> extends BaseFormlyPresenter<V> {
  /**
   * A TreeMap keeps keys sorted, and a later put for the same key replaces the earlier value.
   */
  protected final Map<String, String> loginParams;
  private final GetUnreadNotificationsCount getUnreadNotificationsCount;

  protected SignUpInPresenter(ConfHelper confHelper,
                              RxUtils rxUtils,
                              GetUnreadNotificationsCount getUnreadNotificationsCount) {
    super(confHelper, rxUtils);

    this.getUnreadNotificationsCount = getUnreadNotificationsCount;
    loginParams = new TreeMap<>();
  }

  /**
   * Only the keys username, password and email are stored; any other form key is ignored. Entering
   * "bob" into the username field leaves username=bob in the map.
   */
  public void updateLoginModel(Pair<Formly, String> input) {
    switch (input.first.getKey()) {
      case "username":
        loginParams.put(input.first.getKey(), input.second);
      case "password":
        loginParams.put(input.first.getKey(), input.second);
        break;
      case "email":
        loginParams.put(input.first.getKey(), input.second);
        break;
    }
  }

  public void clearLoginParams() {
    loginParams.clear();
  }

  /**
   * Copies every entry without clearing the map first, so matching keys are overwritten and the
   * rest remain.
   */
  public void updateLoginModelFromSocialSignin(@NonNull Map<String, String> data) {
    for (Map.Entry<String, String> entry : data.entrySet()) {
      loginParams.put(entry.getKey(), entry.getValue());
    }
  }

  @Override
  protected void handleError(Throwable throwable) {
    super.handleError(throwable);
    LoginManager.getInstance().logOut();
    if (isViewAttached()) {
      getView().userSignedIn(null);
    }
  }

  /**
   * Checks run in order: the app-update code, then HTTP 401, then a missing code or empty message,
   * else the server message. A 401 closes the session; a code with an empty message shows the
   * default dialog. The logout happens even when no view is attached.
   */
  protected void handleError(BMError error) {
    LoginManager.getInstance().logOut();
    if (isViewAttached()) {
      getView().userSignedIn(null);
      if (error.getCode() != null && error.getCode() == BaseMvvmFragment.APP_UPDATE_REQUIRED) {
        getView().showAppUpdateDialog();
      } else if (error.getCode() != null && error.getCode() == HttpURLConnection.HTTP_UNAUTHORIZED) {
        getView().closeSession();
      } else if (error.getCode() == null || TextUtils.isEmpty(error.getMessage())) {
        getView().showDefaultErrorDialog();
      } else {
        getView().showErrorMessage(error.getCode(), error.getMessage());
      }
    }
  }

  /**
   * Does nothing when notifications are disabled in config or no use case was injected. Errors are
   * only logged, and each count reaches the view only if it is still attached when the value
   * arrives.
   */
  public void loadNotifications() {
    if (!confHelper.isNotificationEnabled()) {
      return;
    }
    if (getUnreadNotificationsCount != null) {
      getUnreadNotificationsCount.execute(
          new Subscriber<Integer>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
              Timber.e("Get Unread Notifications: " + e.getMessage());
            }

            @Override
            public void onNext(Integer integer) {
              if (isViewAttached()) {
                getView().setUnreadNotificationsCount(integer);
              }
            }
          }
      );
    }
  }
}
