package co.tallato.formly.validation

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

/**
 * Lays typed letters and digits into a mask: each '#' takes the next one, any other mask character
 * is written as is. For example mask "(###) ###-####" turns "6175551234" into "(617) 555-1234".
 */
class MaskInputFormatter(private val editText: EditText, private val mask: String) : TextWatcher {
    private var formatting = false

    /**
     * A value set from outside (for example a saved profile) is shown formatted.
     */
    var externalValue: String = ""
        set(value) {
            field = value
            editText.setText(value)
        }

    fun format(text: String): String {
        val chars = text.filter { it.isLetterOrDigit() }
        val out = StringBuilder()
        var next = 0
        for (m in mask) {
            if (next >= chars.length) break
            if (m == '#') out.append(chars[next++]) else out.append(m)
        }
        return out.toString()
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        if (formatting) return
        formatting = true
        val formatted = format(s.toString())
        if (formatted != s.toString()) s.replace(0, s.length, formatted)
        formatting = false
    }
}
