package co.tallato.authentication

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import co.tallato.testing.Looper
import com.afollestad.materialdialogs.MaterialDialog
import com.google.android.material.textfield.TextInputLayout
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Opens an account screen the way the settings menu and the tickets hub do. */
fun authentication(screen: String? = null, origin: String? = null): AuthenticationActivity {
    val intent = Intent(ApplicationProvider.getApplicationContext(), AuthenticationActivity::class.java)
    screen?.let { intent.putExtra("screen", it) }
    origin?.let { intent.putExtra("origin", it) }
    return Robolectric.buildActivity(AuthenticationActivity::class.java, intent).setup().get()
}

/** Types the e-mail and password on the sign-in screen and presses Sign in. */
fun signIn(activity: AuthenticationActivity, email: String, password: String) {
    activity.findViewById<EditText>(co.tallato.R.id.signInEmail).setText(email)
    activity.findViewById<EditText>(co.tallato.R.id.signInPassword).setText(password)
    activity.findViewById<Button>(co.tallato.R.id.signInButton).performClick()
}

/** The form views whose transition name is the field's key (the formly rows name them so). */
fun Activity.formView(key: String): View {
    var found: View? = null
    Looper.waitFor {
        found = find(window.decorView, key)
        found != null
    }
    return found!!
}

fun Activity.field(key: String): EditText = (formView(key) as TextInputLayout).editText!!

fun Activity.fill(vararg values: Pair<String, String>) = values.forEach { (key, value) -> field(key).setText(value) }

fun Activity.press(key: String) {
    formView(key).performClick()
}

/** Signs up as Ann Lee with that e-mail on the sign-up screen, and answers the security questions it asks for. */
fun Activity.signUpAs(email: String) {
    fill("first_name" to "Ann", "last_name" to "Lee", "email" to email, "password" to "secret1", "confirm_password" to "secret1")
    press("sign_up")
    val asked = shadowOf(this).nextStartedActivityForResult
    shadowOf(this).receiveResult(asked.intent, Activity.RESULT_OK, Intent().putParcelableArrayListExtra(
        "SECURITY_QUESTIONS_DATA", arrayListOf(SecurityQuestionInfo(1, "q", "a"), SecurityQuestionInfo(2, "q", "b"), SecurityQuestionInfo(3, "q", "c"))))
}

private fun find(view: View, key: String): View? {
    if (view.transitionName == key && view.isShown) return view
    if (view is ViewGroup) {
        for (i in 0 until view.childCount) find(view.getChildAt(i), key)?.let { return it }
    }
    return null
}

/** The text of the dialog shown last, once there is one. */
fun latestDialogText(): String {
    Looper.waitFor { ShadowDialog.getLatestDialog() is MaterialDialog }
    return ((ShadowDialog.getLatestDialog() as MaterialDialog).contentView as TextView).text.toString()
}
