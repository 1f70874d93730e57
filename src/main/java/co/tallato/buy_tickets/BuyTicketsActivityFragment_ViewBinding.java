/*
 * Binds a product-list fragment's views to its fields and wires their click handlers under
 * ButterKnife's Unbinder contract. The constructor looks up every view under the source root,
 * throws if a required id is missing or has the wrong type, and assigns the view to the fragment.
 * Clickable views are also kept in this binding's own fields so that unbind can later detach their
 * listeners. Five category-selection views share one handler and two filter buttons share another,
 * and the fragment also receives three grouped lists of views. unbind may run only once, and
 * afterwards every bound fragment field is null.
 */
package co.tallato.buy_tickets;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.tallato.R;
import co.tallato.widgets.CircleBorderImageView;
import co.tallato.widgets.ProgressViewLayout;

public class BuyTicketsActivityFragment_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by unbind; a null value marks the binding as already
   * released.
   */
  private BuyTicketsActivityFragment target;

  /**
   * Each clicked view is kept in one of these fields only so that unbind can remove the listener
   * attached to it.
   */
  private View rlCategorySelectionView;

  private View tvCategoryView;

  private View tvCategoryNameView;

  private View buttonRetryView;

  private View llCategorySelectionView;

  private View ivCategoryView;

  private View updateFiltersNoProductsButtonView;

  private View updateFiltersLoadingProductsButtonView;

  public BuyTicketsActivityFragment_ViewBinding(BuyTicketsActivityFragment target, View source) {
    this.target = target;

    View view;
    target.swipeRefreshLayoutProductList = Utils.findRequiredViewAsType(source, R.id.srl_product_list, "field 'swipeRefreshLayoutProductList'", SwipeRefreshLayout.class);
    // Some ids come from co.tallato.massdot.R rather than co.tallato.R, so they must exist in
    // that package's resources.
    target.recyclerViewProductList = Utils.findRequiredViewAsType(source, co.tallato.massdot.R.id.productListRecyclerView, "field 'recyclerViewProductList'", RecyclerView.class);
    target.relativeLayoutProductList = Utils.findRequiredViewAsType(source, R.id.rl_product_list, "field 'relativeLayoutProductList'", RelativeLayout.class);
    // The description names both the field and the method, so the error thrown for a missing view
    // points at both uses.
    view = Utils.findRequiredView(source, R.id.rl_category_selection, "field 'relativeLayoutCategorySelection' and method 'onCategorySelectionViewClicked'");
    // castView checks that the found view is a LinearLayout and fails with the same description if
    // the layout uses another type.
    target.relativeLayoutCategorySelection = Utils.castView(view, R.id.rl_category_selection, "field 'relativeLayoutCategorySelection'", LinearLayout.class);
    rlCategorySelectionView = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has handled the first
    // one, so a quick double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategorySelectionViewClicked();
      }
    });
    // The category label, name, selection layout and icon below also call
    // onCategorySelectionViewClicked, so tapping any part of the selection area has the same
    // effect as tapping the row.
    view = Utils.findRequiredView(source, R.id.tv_category, "field 'textViewCategory' and method 'onCategorySelectionViewClicked'");
    target.textViewCategory = Utils.castView(view, R.id.tv_category, "field 'textViewCategory'", TextView.class);
    tvCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategorySelectionViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_category_name, "field 'textViewCategoryName' and method 'onCategorySelectionViewClicked'");
    target.textViewCategoryName = Utils.castView(view, R.id.tv_category_name, "field 'textViewCategoryName'", TextView.class);
    tvCategoryNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategorySelectionViewClicked();
      }
    });
    // These state containers and text groups are only assigned as fields. They get no listeners
    // and are not tracked for unbinding.
    target.linearLayoutNetworkConnectivityErrorView = Utils.findRequiredViewAsType(source, co.tallato.massdot.R.id.ll_network_connectivity_error_view, "field 'linearLayoutNetworkConnectivityErrorView'", LinearLayout.class);
    target.linearLayoutNoProducts = Utils.findRequiredViewAsType(source, R.id.ll_no_products, "field 'linearLayoutNoProducts'", LinearLayout.class);
    target.linearLayoutLoadingError = Utils.findRequiredViewAsType(source, R.id.ll_loading_error, "field 'linearLayoutLoadingError'", LinearLayout.class);
    target.linearLayoutLoadingProductsList = Utils.findRequiredViewAsType(source, R.id.ll_loading_products_list, "field 'linearLayoutLoadingProductsList'", LinearLayout.class);
    target.linearLayoutNoProductsText = Utils.findRequiredViewAsType(source, R.id.ll_no_products_texts, "field 'linearLayoutNoProductsText'", LinearLayout.class);
    target.linearLayoutLodingErrorText = Utils.findRequiredViewAsType(source, R.id.ll_loading_error_texts, "field 'linearLayoutLodingErrorText'", LinearLayout.class);
    target.linearLayoutNoNetworkText = Utils.findRequiredViewAsType(source, co.tallato.massdot.R.id.ll_no_network_texts, "field 'linearLayoutNoNetworkText'", LinearLayout.class);
    // The retry button is both stored on the fragment and given the onClickRetryButton handler.
    view = Utils.findRequiredView(source, R.id.btn_retry, "field 'buttonRetry' and method 'onClickRetryButton'");
    target.buttonRetry = Utils.castView(view, R.id.btn_retry, "field 'buttonRetry'", Button.class);
    buttonRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRetryButton();
      }
    });
    target.circleBorderImageViewNoProducts = Utils.findRequiredViewAsType(source, R.id.iv_no_products, "field 'circleBorderImageViewNoProducts'", CircleBorderImageView.class);
    target.progressViewLayoutLoadingProducts = Utils.findRequiredViewAsType(source, R.id.pvl_loading_products_list, "field 'progressViewLayoutLoadingProducts'", ProgressViewLayout.class);
    target.imageViewLoadingProducts = Utils.findRequiredViewAsType(source, R.id.iv_loading_products_list, "field 'imageViewLoadingProducts'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_category_selection, "field 'linearLayoutCategorySelection' and method 'onCategorySelectionViewClicked'");
    target.linearLayoutCategorySelection = Utils.castView(view, R.id.ll_category_selection, "field 'linearLayoutCategorySelection'", LinearLayout.class);
    llCategorySelectionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategorySelectionViewClicked();
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_category, "field 'imageViewCategory' and method 'onCategorySelectionViewClicked'");
    target.imageViewCategory = Utils.castView(view, R.id.iv_category, "field 'imageViewCategory'", ImageView.class);
    ivCategoryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCategorySelectionViewClicked();
      }
    });
    target.linearLayoutDeviceTimeError = Utils.findRequiredViewAsType(source, R.id.ll_device_time_error_view, "field 'linearLayoutDeviceTimeError'", LinearLayout.class);
    // The two update-filters buttons get only a click handler here; the fragment reaches them
    // through the button list assigned further down.
    view = Utils.findRequiredView(source, R.id.btn_update_filters_no_products, "method 'onUpdateFilters'");
    updateFiltersNoProductsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateFilters();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_update_filters_loading_products, "method 'onUpdateFilters'");
    updateFiltersLoadingProductsButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onUpdateFilters();
      }
    });
    // listFilteringNull returns the non-null views as a list. Every lookup is required, so all
    // eight text views are present, in pairs for network error, no products, loading products and
    // loading error.
    target.textViewsLoadingCategories = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, co.tallato.massdot.R.id.tv_network_error_1, "field 'textViewsLoadingCategories'", TextView.class), 
        Utils.findRequiredViewAsType(source, co.tallato.massdot.R.id.tv_network_error_2, "field 'textViewsLoadingCategories'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_no_products_1, "field 'textViewsLoadingCategories'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_no_products_2, "field 'textViewsLoadingCategories'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_loading_products_1, "field 'textViewsLoadingCategories'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_loading_products_2, "field 'textViewsLoadingCategories'", TextView.class), 
        Utils.findRequiredViewAsType(source, R.id.tv_loading_error_1, "field 'textViewsLoadingCategories'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.tv_loading_error_2, "field 'textViewsLoadingCategories'", TextView.class));
    // These are the same two views that received onUpdateFilters above, looked up again to fill a
    // two-item list.
    target.button = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, R.id.btn_update_filters_no_products, "field 'button'", Button.class),
        Utils.findRequiredViewAsType(source, R.id.btn_update_filters_loading_products, "field 'button'", Button.class));
    // A two-item list holding the network-error image followed by the loading-error image.
    target.circleBorderImageView = Utils.listFilteringNull(
        Utils.findRequiredViewAsType(source, co.tallato.massdot.R.id.iv_network_error, "field 'circleBorderImageView'", CircleBorderImageView.class),
        Utils.findRequiredViewAsType(source, R.id.iv_loading_error, "field 'circleBorderImageView'", CircleBorderImageView.class)
    );
  }




  @Override
  public void unbind() {
    BuyTicketsActivityFragment target = this.target;
    // A second call fails here, because the first call nulled this.target before releasing
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every bound field lets the fragment's views be collected once its hierarchy is
    // gone. The fragment must not touch these fields until it is bound again.
    target.swipeRefreshLayoutProductList = null;
    target.recyclerViewProductList = null;
    target.relativeLayoutProductList = null;
    target.relativeLayoutCategorySelection = null;
    target.textViewCategory = null;
    target.textViewCategoryName = null;
    target.linearLayoutNetworkConnectivityErrorView = null;
    target.linearLayoutNoProducts = null;
    target.linearLayoutLoadingError = null;
    target.linearLayoutLoadingProductsList = null;
    target.linearLayoutNoProductsText = null;
    target.linearLayoutLodingErrorText = null;
    target.linearLayoutNoNetworkText = null;
    target.buttonRetry = null;
    target.circleBorderImageViewNoProducts = null;
    target.progressViewLayoutLoadingProducts = null;
    target.imageViewLoadingProducts = null;
    target.linearLayoutCategorySelection = null;
    target.imageViewCategory = null;
    target.linearLayoutDeviceTimeError = null;
    target.textViewsLoadingCategories = null;
    target.button = null;
    target.circleBorderImageView = null;

    // Each retained view has its listener removed, so it no longer holds the anonymous listener
    // that captured the fragment.
    rlCategorySelectionView.setOnClickListener(null);
    rlCategorySelectionView = null;
    tvCategoryView.setOnClickListener(null);
    tvCategoryView = null;
    tvCategoryNameView.setOnClickListener(null);
    tvCategoryNameView = null;
    buttonRetryView.setOnClickListener(null);
    buttonRetryView = null;
    llCategorySelectionView.setOnClickListener(null);
    llCategorySelectionView = null;
    ivCategoryView.setOnClickListener(null);
    ivCategoryView = null;
    updateFiltersNoProductsButtonView.setOnClickListener(null);
    updateFiltersNoProductsButtonView = null;
    updateFiltersLoadingProductsButtonView.setOnClickListener(null);
    updateFiltersLoadingProductsButtonView = null;
  }
}
