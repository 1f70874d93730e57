package co.tallato.payments

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import co.tallato.backend.PaymentsApi
import co.tallato.testing.TestBackend

/** Signs a new user in and gives the stand-in's payment state of that user. */
internal fun signedInPayments(email: String): PaymentsApi.Account {
    TestBackend.signIn(email, "secret1")
    return PaymentsApi.current.account(email)
}

/** Lays a list out so that its rows exist, and gives the row views. */
internal fun rows(list: RecyclerView): List<View> {
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 1080, 4000)
    return (0 until list.childCount).map { list.getChildAt(it) }
}

internal fun <T : View> Activity.view(id: Int): T = findViewById(id)
