/*
 * Fills all three security-question rows on SecurityQuestionActivity for a signed-in user, submits
 * them, and checks that the server account stores answers under question keys 1, 2 and 3. The tall
 * screen qualifier gives the list room to lay out all three rows as children at once, which the
 * wait on childCount relies on.
 */
package co.tallato.securityquestion

import android.widget.Button
import android.widget.Spinner
import androidx.recyclerview.widget.RecyclerView
import co.tallato.R
import co.tallato.testing.Looper
import co.tallato.testing.TestBackend
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The signed-in user sets security questions (the screen the settings enforce).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h2000dp")
class SecurityQuestionTest {

    @Test
    fun chosenQuestionsAndAnswersAreSaved() {
        val account = TestBackend.signIn("questions@example.com", "secret1")
        val activity = Robolectric.buildActivity(SecurityQuestionActivity::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        Looper.waitFor { list.childCount == 3 }

        for (row in 0 until 3) {
            val item = list.getChildAt(row)
            // Position row + 1 picks a different question for each row and skips position 0; this
            // yields the stored keys 1 to 3 checked below.
            item.findViewById<Spinner>(R.id.spinner).setSelection(row + 1)
            val answer = item.findViewById<TextInputEditText>(R.id.editText)
            answer.requestFocus()
            answer.setText("answer ${row + 1}")
        }
        activity.findViewById<Button>(R.id.submitButton).performClick()

        Looper.waitFor { account.data["security_questions"] != null }
        // Only the question keys are compared, not the answer texts.
        assertEquals(setOf(1, 2, 3), (account.data["security_questions"] as Map<*, *>).keys)
    }
}
