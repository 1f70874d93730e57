/*
 * Finds the autoload screen's views inside an inflated layout, stores them into the fields of an
 * AutoloadFragment, and routes taps on ten of them to handler methods on that fragment. The
 * constructor does all the lookups and listener wiring in one pass, and it must receive the root
 * view that contains every id it asks for. The unbind method reverses this: it clears the
 * fragment's view fields and removes each click listener. It may run only once per binding, and
 * the fragment must not use its view fields after it runs.
 */
package co.tallato.autoload;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.tallato.massdot.R;
import co.tallato.widgets.emptystateview.EmptyStateLayout;

public class AutoloadFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment from construction until unbind. A null value means unbind has already run,
   * and unbind checks this to reject a second call.
   */
  private AutoloadFragment target;

  /**
   * This field and the nine View fields below it keep the raw clickable views for one reason only:
   * so that unbind can detach their listeners. The two close icons have no matching field on the
   * fragment, so these fields are the only reference kept to them.
   */
  private View buttonDeleteAutoloadView;

  private View buttonDoneAmountView;

  private View buttonDoneBalanceView;

  private View buttonPaymentOptionView;

  private View textViewSplitPaymentsView;

  private View buttonSaveAutoloadView;

  private View buttonOtherAmountView;

  private View buttonOtherBalanceView;

  private View closeAmountView;

  private View closeBalanceView;

  /**
   * Each Utils lookup throws IllegalStateException if the id is missing from source or the view
   * has the wrong type, and the quoted description goes into the message. If one lookup fails, the
   * constructor stops there, and the fields assigned before that point stay set on the fragment.
   */
  public AutoloadFragment_ViewBinding(final AutoloadFragment target, View source) {
    this.target = target;

    View view;
    // Ids here come from several generated R classes: the bare R, co.tallato.R and
    // co.tallato.data.R. Each id must be taken from the R class of the module that declares it in
    // the inflated layout. Otherwise the lookup fails at runtime.
    target.emptyStateLayout = Utils.findRequiredViewAsType(source, R.id.emptyStateLayout, "field 'emptyStateLayout'", EmptyStateLayout.class);
    // Views that are both a field and a click target are found once and then cast, so the cast
    // field and the stored listener view are the same object. The description string names both
    // the field and the handler, so a failed lookup reports both.
    view = Utils.findRequiredView(source, co.tallato.R.id.buttonDeleteAutoload, "field 'buttonDeleteAutoload' and method 'onDeleteAutoloadClickListener'");
    target.buttonDeleteAutoload = Utils.castView(view, co.tallato.R.id.buttonDeleteAutoload, "field 'buttonDeleteAutoload'", Button.class);
    buttonDeleteAutoloadView = view;
    // DebouncingOnClickListener drops a click that arrives before its re-enable step has run on
    // the main thread, so a rapid double tap calls the handler once. The anonymous class captures
    // the constructor's target parameter, not this.target, so it keeps calling the fragment until
    // unbind removes it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDeleteAutoloadClickListener();
      }
    });
    target.constraintLayoutAutoloadOptionsAmount = Utils.findRequiredViewAsType(source, co.tallato.R.id.constraintLayoutAutoloadOptionsAmount, "field 'constraintLayoutAutoloadOptionsAmount'", ConstraintLayout.class);
    target.constraintLayoutAutoloadAmountOther = Utils.findRequiredViewAsType(source, co.tallato.R.id.constraintLayoutAutoloadAmountOther, "field 'constraintLayoutAutoloadAmountOther'", ConstraintLayout.class);
    target.editTextOtherAmount = Utils.findRequiredViewAsType(source, co.tallato.R.id.editTextOtherAmount, "field 'editTextOtherAmount'", EditText.class);
    target.textViewErrorAmount = Utils.findRequiredViewAsType(source, co.tallato.R.id.textViewErrorAmount, "field 'textViewErrorAmount'", TextView.class);
    target.textViewOtherAmount = Utils.findRequiredViewAsType(source, co.tallato.R.id.textViewOtherAmount, "field 'textViewOtherAmount'", TextView.class);
    view = Utils.findRequiredView(source, co.tallato.R.id.buttonDoneAmount, "field 'buttonDoneAmount' and method 'onDoneAmountClickListener'");
    target.buttonDoneAmount = Utils.castView(view, co.tallato.R.id.buttonDoneAmount, "field 'buttonDoneAmount'", Button.class);
    buttonDoneAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneAmountClickListener();
      }
    });
    // Only the group is bound here. The individual radio buttons inside it are not looked up by
    // this binding.
    target.radioGroupAmount = Utils.findRequiredViewAsType(source, co.tallato.R.id.radioGroupAmount, "field 'radioGroupAmount'", RadioGroup.class);
    target.constraintLayoutAutoloadOptionsBalance = Utils.findRequiredViewAsType(source, co.tallato.R.id.constraintLayoutAutoloadOptionsBalance, "field 'constraintLayoutAutoloadOptionsBalance'", ConstraintLayout.class);
    target.constraintLayoutAutoloadOtherBalance = Utils.findRequiredViewAsType(source, co.tallato.R.id.constraintLayoutAutoloadOtherBalance, "field 'constraintLayoutAutoloadOtherBalance'", ConstraintLayout.class);
    target.editTextOtherBalance = Utils.findRequiredViewAsType(source, co.tallato.R.id.editTextOtherBalance, "field 'editTextOtherBalance'", EditText.class);
    target.textViewErrorBalance = Utils.findRequiredViewAsType(source, co.tallato.R.id.textViewErrorBalance, "field 'textViewErrorBalance'", TextView.class);
    target.textViewOtherBalance = Utils.findRequiredViewAsType(source, co.tallato.R.id.textViewOtherBalance, "field 'textViewOtherBalance'", TextView.class);
    view = Utils.findRequiredView(source, co.tallato.R.id.buttonDoneBalance, "field 'buttonDoneBalance' and method 'onDoneBalanceClickListener'");
    target.buttonDoneBalance = Utils.castView(view, co.tallato.R.id.buttonDoneBalance, "field 'buttonDoneBalance'", Button.class);
    buttonDoneBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onDoneBalanceClickListener();
      }
    });
    target.radioGroupBalance = Utils.findRequiredViewAsType(source, co.tallato.R.id.radioGroupBalance, "field 'radioGroupBalance'", RadioGroup.class);
    // The payment option button is the only view in this stretch that gets a handler. The card
    // rows that follow are plain field lookups.
    view = Utils.findRequiredView(source, co.tallato.R.id.buttonPaymentOption, "field 'buttonPaymentOption' and method 'onPaymentOptionClickListener'");
    target.buttonPaymentOption = Utils.castView(view, co.tallato.R.id.buttonPaymentOption, "field 'buttonPaymentOption'", Button.class);
    buttonPaymentOptionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPaymentOptionClickListener();
      }
    });
    target.constraintLayoutPaymentState = Utils.findRequiredViewAsType(source, co.tallato.R.id.constraintLayoutPaymentState, "field 'constraintLayoutPaymentState'", ConstraintLayout.class);
    // This id is taken from co.tallato.data.R, unlike the neighbouring lookups.
    target.progressBar = Utils.findRequiredViewAsType(source, co.tallato.data.R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // The field name and the id name differ here: progressBarLoadAutoloadAmount is filled from
    // progressBarLoadReloadAmount. Renaming the id in the layout means changing this line, even
    // though the field name does not contain it.
    target.progressBarLoadAutoloadAmount = Utils.findRequiredViewAsType(source, co.tallato.R.id.progressBarLoadReloadAmount, "field 'progressBarLoadAutoloadAmount'", ProgressBar.class);
    target.progressBarLoadBalance = Utils.findRequiredViewAsType(source, co.tallato.R.id.progressBarLoadBalance, "field 'progressBarLoadBalance'", ProgressBar.class);
    target.textViewErrorLoadingAutoLoad = Utils.findRequiredViewAsType(source, co.tallato.R.id.textViewErrorLoadingAutoLoad, "field 'textViewErrorLoadingAutoLoad'", TextView.class);
    target.textViewErrorLoadingAutoLoadBalance = Utils.findRequiredViewAsType(source, co.tallato.R.id.textViewErrorLoadingAutoLoadBalance, "field 'textViewErrorLoadingAutoLoadBalance'", TextView.class);
    target.imageViewError = Utils.findRequiredViewAsType(source, co.tallato.R.id.imageViewError, "field 'imageViewError'", ImageView.class);
    target.textViewPaymentState = Utils.findRequiredViewAsType(source, co.tallato.R.id.textViewPaymentState, "field 'textViewPaymentState'", TextView.class);
    target.constraintLayoutPaymentCard = Utils.findRequiredViewAsType(source, co.tallato.R.id.constraintLayoutPaymentCard, "field 'constraintLayoutPaymentCard'", ConstraintLayout.class);
    target.imageViewCard = Utils.findRequiredViewAsType(source, R.id.imageViewCard, "field 'imageViewCard'", ImageView.class);
    target.textViewCardNumber = Utils.findRequiredViewAsType(source, co.tallato.R.id.textViewCardNumber, "field 'textViewCardNumber'", TextView.class);
    target.textViewLabel = Utils.findRequiredViewAsType(source, co.tallato.R.id.textViewLabel, "field 'textViewLabel'", TextView.class);
    target.textViewExpiration = Utils.findRequiredViewAsType(source, co.tallato.R.id.textViewExpiration, "field 'textViewExpiration'", TextView.class);
    target.editTextCVV = Utils.findRequiredViewAsType(source, R.id.editTextCVV, "field 'editTextCVV'", EditText.class);
    target.textViewFirstEnterAmountLabel = Utils.findRequiredViewAsType(source, co.tallato.R.id.textViewFirstEnterAmountLabel, "field 'textViewFirstEnterAmountLabel'", TextView.class);
    target.editTextFirstCardAmount = Utils.findRequiredViewAsType(source, co.tallato.R.id.editTextFirstCardAmount, "field 'editTextFirstCardAmount'", EditText.class);
    // The second card's views are looked up just like the first card's. They must be present in
    // the layout even when the screen shows only one card, or construction throws.
    target.constraintLayoutSecondPaymentCard = Utils.findRequiredViewAsType(source, co.tallato.R.id.constraintLayoutSecondPaymentCard, "field 'constraintLayoutSecondPaymentCard'", ConstraintLayout.class);
    target.imageViewSecondCard = Utils.findRequiredViewAsType(source, co.tallato.R.id.imageViewSecondCard, "field 'imageViewSecondCard'", ImageView.class);
    target.textViewSecondCardNumber = Utils.findRequiredViewAsType(source, co.tallato.R.id.textViewSecondCardNumber, "field 'textViewSecondCardNumber'", TextView.class);
    target.textViewSecondCardLabel = Utils.findRequiredViewAsType(source, co.tallato.R.id.textViewSecondCardLabel, "field 'textViewSecondCardLabel'", TextView.class);
    target.textViewSecondCardExpiration = Utils.findRequiredViewAsType(source, co.tallato.R.id.textViewSecondCardExpiration, "field 'textViewSecondCardExpiration'", TextView.class);
    target.editTextSecondCardCVV = Utils.findRequiredViewAsType(source, co.tallato.R.id.editTextSecondCardCVV, "field 'editTextSecondCardCVV'", EditText.class);
    target.textViewSecondEnterAmountLabel = Utils.findRequiredViewAsType(source, co.tallato.R.id.textViewSecondEnterAmountLabel, "field 'textViewSecondEnterAmountLabel'", TextView.class);
    target.editTextSecondCardAmount = Utils.findRequiredViewAsType(source, co.tallato.R.id.editTextSecondCardAmount, "field 'editTextSecondCardAmount'", EditText.class);
    // A TextView serves as a click target here. castView checks for TextView, so changing it in
    // the layout to an unrelated type fails at bind time.
    view = Utils.findRequiredView(source, co.tallato.R.id.textViewSplitPayments, "field 'textViewSplitPayments' and method 'onClickSplitPayments'");
    target.textViewSplitPayments = Utils.castView(view, co.tallato.R.id.textViewSplitPayments, "field 'textViewSplitPayments'", TextView.class);
    textViewSplitPaymentsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickSplitPayments();
      }
    });
    view = Utils.findRequiredView(source, co.tallato.R.id.buttonSaveAutoload, "field 'buttonSaveAutoload' and method 'onSaveAutoloadClickListener'");
    target.buttonSaveAutoload = Utils.castView(view, co.tallato.R.id.buttonSaveAutoload, "field 'buttonSaveAutoload'", Button.class);
    buttonSaveAutoloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onSaveAutoloadClickListener();
      }
    });
    // The retry button is bound as a field only and gets no click listener in this binding. For
    // that reason it has no matching View field and is not touched in the listener cleanup.
    target.buttonRetryAutoLoad = Utils.findRequiredViewAsType(source, co.tallato.R.id.buttonRetryAutoLoad, "field 'buttonRetryAutoLoad'", Button.class);
    view = Utils.findRequiredView(source, co.tallato.R.id.buttonOtherAmount, "field 'buttonOtherAmount' and method 'onOtherAmountClickListener'");
    target.buttonOtherAmount = Utils.castView(view, co.tallato.R.id.buttonOtherAmount, "field 'buttonOtherAmount'", Button.class);
    buttonOtherAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtherAmountClickListener();
      }
    });
    view = Utils.findRequiredView(source, co.tallato.R.id.buttonOtherBalance, "field 'buttonOtherBalance' and method 'onOtherBalanceClickListener'");
    target.buttonOtherBalance = Utils.castView(view, co.tallato.R.id.buttonOtherBalance, "field 'buttonOtherBalance'", Button.class);
    buttonOtherBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onOtherBalanceClickListener();
      }
    });
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    // The close icons are bound for their click handlers only. The description mentions only the
    // method, and no fragment field receives these views.
    view = Utils.findRequiredView(source, co.tallato.R.id.imageViewCloseAmount, "method 'onCloseAmountClickListener'");
    closeAmountView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseAmountClickListener();
      }
    });
    view = Utils.findRequiredView(source, co.tallato.R.id.imageViewCloseBalance, "method 'onCloseBalanceClickListener'");
    closeBalanceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCloseBalanceClickListener();
      }
    });
  }

  /**
   * Clearing happens in a fixed order. First the target reference is checked and dropped, then the
   * fragment's fields are nulled, then every listener is detached.
   */
  @Override
  public void unbind() {
    AutoloadFragment target = this.target;
    // A second call finds target null and throws, instead of nulling fields on a fragment that may
    // have been bound again since.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before any other work. A call that starts after this point sees null
    // and throws, rather than detaching listeners a second time and failing on the nulled View
    // fields.
    this.target = null;

    // Nulling these fields lets the fragment outlive its view hierarchy without holding on to it.
    // Any fragment code that runs after unbind must therefore expect null in every one of these
    // fields.
    target.emptyStateLayout = null;
    target.buttonDeleteAutoload = null;
    target.constraintLayoutAutoloadOptionsAmount = null;
    target.constraintLayoutAutoloadAmountOther = null;
    target.editTextOtherAmount = null;
    target.textViewErrorAmount = null;
    target.textViewOtherAmount = null;
    target.buttonDoneAmount = null;
    target.radioGroupAmount = null;
    target.constraintLayoutAutoloadOptionsBalance = null;
    target.constraintLayoutAutoloadOtherBalance = null;
    target.editTextOtherBalance = null;
    target.textViewErrorBalance = null;
    target.textViewOtherBalance = null;
    target.buttonDoneBalance = null;
    target.radioGroupBalance = null;
    target.buttonPaymentOption = null;
    target.constraintLayoutPaymentState = null;
    target.progressBar = null;
    target.progressBarLoadAutoloadAmount = null;
    target.progressBarLoadBalance = null;
    target.textViewErrorLoadingAutoLoad = null;
    target.textViewErrorLoadingAutoLoadBalance = null;
    target.imageViewError = null;
    target.textViewPaymentState = null;
    target.constraintLayoutPaymentCard = null;
    target.imageViewCard = null;
    target.textViewCardNumber = null;
    target.textViewLabel = null;
    target.textViewExpiration = null;
    target.editTextCVV = null;
    target.textViewFirstEnterAmountLabel = null;
    target.editTextFirstCardAmount = null;
    target.constraintLayoutSecondPaymentCard = null;
    target.imageViewSecondCard = null;
    target.textViewSecondCardNumber = null;
    target.textViewSecondCardLabel = null;
    target.textViewSecondCardExpiration = null;
    target.editTextSecondCardCVV = null;
    target.textViewSecondEnterAmountLabel = null;
    target.editTextSecondCardAmount = null;
    target.textViewSplitPayments = null;
    target.buttonSaveAutoload = null;
    target.buttonRetryAutoLoad = null;
    target.buttonOtherAmount = null;
    target.buttonOtherBalance = null;
    target.swipeRefreshLayout = null;

    // Each listener holds the captured fragment, so detaching it breaks the link from the views
    // back to the fragment. These View fields are non-null here because the constructor assigns
    // all ten before it returns, and the check above rejects a repeat call.
    buttonDeleteAutoloadView.setOnClickListener(null);
    buttonDeleteAutoloadView = null;
    buttonDoneAmountView.setOnClickListener(null);
    buttonDoneAmountView = null;
    buttonDoneBalanceView.setOnClickListener(null);
    buttonDoneBalanceView = null;
    buttonPaymentOptionView.setOnClickListener(null);
    buttonPaymentOptionView = null;
    textViewSplitPaymentsView.setOnClickListener(null);
    textViewSplitPaymentsView = null;
    buttonSaveAutoloadView.setOnClickListener(null);
    buttonSaveAutoloadView = null;
    buttonOtherAmountView.setOnClickListener(null);
    buttonOtherAmountView = null;
    buttonOtherBalanceView.setOnClickListener(null);
    buttonOtherBalanceView = null;
    // The close icons are detached last. This stored field is the only reference this binding has
    // to them, since the fragment has no field for these views.
    closeAmountView.setOnClickListener(null);
    closeAmountView = null;
    closeBalanceView.setOnClickListener(null);
    closeBalanceView = null;
  }
}
