package co.tallato.webview

import co.tallato.mvp.MvpBasePresenter
import co.tallato.mvp.MvpView

/**
 * Presenter with no behaviour of its own; its view type is MvpView.
 */
class WebViewPresenter : MvpBasePresenter<MvpView>()
