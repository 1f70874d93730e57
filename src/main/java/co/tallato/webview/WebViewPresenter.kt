package co.tallato.webview

import co.tallato.mvp.MvpBasePresenter

/**
 * Presenter with no behaviour of its own; its view type is Any.
 */
class WebViewPresenter : MvpBasePresenter<Any>()
