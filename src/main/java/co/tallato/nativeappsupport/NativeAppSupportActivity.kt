/*
 * Shows a toolbar screen titled from the launching intent's "title" extra and, each time onCreate
 * runs, places a new NativeAppSupportFragment with a slide enter transition into the container
 * view.
 */
package co.tallato.nativeappsupport

import android.os.Bundle
import android.transition.Slide

import co.tallato.base.ToolbarActivity
import co.tallato.massdot.R
import co.tallato.widgets.util.replaceFragment

class NativeAppSupportActivity : ToolbarActivity() {
    override fun getLayoutRes(): Int {
        return R.layout.activity_native_app_support
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setToolbarTitle(intent.getStringExtra("title"))

        val nativeAppSupportFragment = NativeAppSupportFragment.newInstance()
        nativeAppSupportFragment.enterTransition = Slide()
        replaceFragment(nativeAppSupportFragment, R.id.container)

    }


}
