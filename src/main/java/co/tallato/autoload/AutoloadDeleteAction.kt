/*
 * Deletes the fragment's autoload when online, otherwise shows the connection error dialog.
 */
package co.tallato.autoload

internal class AutoloadDeleteAction(private val fragment: AutoloadFragment) : () -> Unit {
    override fun invoke() {
        if (fragment.isOnline()) {
            // The flow is set before the delete request is sent.
            fragment.paymentFlow = 3
            fragment.viewModel.deleteAutoload(fragment.fareMediumId, fragment.wallet?.uuid)
        } else {
            fragment.connectionErrorDialog { }
        }
    }
}
