/*
 * Shows a fixed number of rows (questionLimit), each pairing a spinner for picking a security
 * question with a text field for its answer. Row state lives in questionMap (chosen question),
 * answerMap (answer text) and validationMap (whether each half has been validated), all keyed by
 * row index, while filteredQuestions holds the questions no row has chosen yet. A user selection
 * in a spinner writes questionMap and then calls filterQuestions, which rebinds every row so the
 * other spinners drop that question. isValid turns on validation mode and rebinds; each bind adds
 * that row's error text until every row has reported, and then one combined message is announced.
 * getFinalSecurityQuestionList runs isValid, checks for repeated question text and publishes the
 * result through finalQuestionAnswerSetLiveData.
 */
package co.tallato.securityquestion

import android.content.Context
import android.os.Handler
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ArrayAdapter
import android.widget.AdapterView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import co.tallato.R
import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.helpers.ConfHelper
import co.tallato.sdk.model.securityquestions.SecurityQuestionInfo
import co.tallato.sdk.hide
import co.tallato.sdk.show
import co.tallato.widgets.util.addPrefix
import co.tallato.widgets.util.addSuffix
import co.tallato.widgets.util.announce
import co.tallato.widgets.util.setCursorForEditTextInAccessibilityMode
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * Rows start from the first questionLimit entries of userSelectedQuestions; allQuestions is the
 * pool the spinners offer.
 */
class SecurityQuestionAdapter(
    private val confHelper: ConfHelper,
    private val questionLimit: Int,
    userSelectedQuestions: List<SecurityQuestionInfo>,
    private var allQuestions: List<SecurityQuestionInfo>
) :
    RecyclerView.Adapter<SecurityQuestionAdapter.ViewHolder>() {

    /**
     * Set in onCreateViewHolder and read only by getFinalSecurityQuestionList for its duplicate
     * toast, so reading it before any row is created throws UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    /**
     * True from isValid until the bind pass in which every row has put an entry into
     * errorMessages.
     */
    val validationMode get() = _validationMode
    private var _validationMode: Boolean = false
    /**
     * allQuestions minus every question chosen in any row; each spinner lists these after its
     * placeholder and its own current choice.
     */
    private var filteredQuestions: List<SecurityQuestionInfo> = arrayListOf()
    /**
     * A row with no entry, a null value or the placeholder with id -1 counts as unanswered in
     * isValid.
     */
    val questionMap = mutableMapOf<Int, SecurityQuestionInfo?>()
    val answerMap = mutableMapOf<Int, String>()
    val finalQuestionAnswerSetLiveData = MutableLiveData<ArrayList<SecurityQuestionInfo>>()
    /**
     * Error text per row collected during a validation pass; it is a var because the pass swaps it
     * for a sorted copy before announcing.
     */
    private var errorMessages = mutableMapOf<Int, String>()
    /**
     * first marks the question and second marks the answer as validated; once true, each later
     * bind runs that validation again so the error stays visible.
     */
    val validationMap = mutableMapOf<Int, Pair<Boolean, Boolean>>()
    /**
     * Accessibility is switched off while rows bind for the first time and back on 200 ms later;
     * this stays true until the last position has been bound.
     */
    private var initialBinding = true

    init {
        // With questionLimit 3 and five preselected questions only rows 0 to 2 are filled; with
        // one preselected question rows 1 and 2 get no map entries.
        userSelectedQuestions.take(questionLimit).forEachIndexed { index, question ->
            questionMap[index] = question
            answerMap[index] = ""
        }
        repeat(questionLimit) {
            validationMap[it] = Pair(false, false)
        }
        // Removes the preselected questions from the spinner lists before any row is bound.
        filterQuestions()
    }


    /**
     * Compares question text, not ids, and returns the index of every repeat after the first; rows
     * 0 and 2 sharing a question give [2]. Every value in questionMap must be non-null here.
     */
    private fun checkForDuplicateQuestions(): List<Int> {
        val questions = mutableSetOf<String>()
        val duplicateQuestions = mutableListOf<Int>()
        for ((index, questionInfo) in questionMap) {
            if (!questions.add(questionInfo!!.question)) {
                // Duplicate found, add the index to the list
                duplicateQuestions.add(index)
            }
        }
        return duplicateQuestions
    }


    /**
     * Filters the list of available questions based on the currently selected questions and notifies the adapter of changes.
     */
    internal fun filterQuestions() {
        // Membership uses SecurityQuestionInfo equality; the full rebind rebuilds every spinner
        // from the new list.
        filteredQuestions = allQuestions.filterNot { questionMap.values.filterNotNull().contains(it) }
        notifyDataSetChanged()
    }


    /**
     * Enable or disable accessibility for views.
     */
    private fun enableAccessibility(view: View, enable: Boolean) {
        // Toggles the spinner, answer field and question-error label together so talkback skips a
        // row while it is being rebuilt.
        if (enable) {
            view.findViewById<Spinner>(R.id.spinner).importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            view.findViewById<TextInputEditText>(R.id.editText).importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
            view.findViewById<TextView>(R.id.selectionDownRequiredLabel).importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        } else {
            view.findViewById<Spinner>(R.id.spinner).importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            view.findViewById<TextInputEditText>(R.id.editText).importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
            view.findViewById<TextView>(R.id.selectionDownRequiredLabel).importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
        }
    }

    /**
     * Marks the answer as validated, then sets an error on the input layout when the trimmed
     * answer is empty, numbering rows from 1 (row index 1 gives 2). A holder with no adapter
     * position is skipped.
     */
    private fun validateAnswer(holder: ViewHolder, adapter: SecurityQuestionAdapter, itemView: View, position: Int) {
        if (holder.adapterPosition > -1) {
            adapter.validationMap[position] = adapter.validationMap[position]!!.copy(second = true)
            val inputLayout = itemView.findViewById<TextInputLayout>(R.id.textInputLayout)
            inputLayout.error = if (TextUtils.isEmpty(itemView.findViewById<TextInputEditText>(R.id.editText).text.toString().trim())) {
                // During a validation pass the text is queued for the combined announcement;
                // otherwise it is spoken at once.
                if (adapter.validationMode) {
                    itemView.context.getString(R.string.sign_up_answer_required).run {
                        // Appends because validateQuestion runs earlier in the same bind and may
                        // already have stored this row's question error.
                        val newString = (adapter.errorMessages[position] ?: "") + String.format(this, position + 1)
                        adapter.errorMessages[position] = newString
                    }
                } else {
                    itemView.context.getString(R.string.sign_up_answer_required).run {
                        val newString = String.format(this, position + 1)
                        itemView.announceForAccessibility(newString)
                    }
                }
                itemView.context.getString(R.string.sign_up_answer_required).run {
                    String.format(this, position + 1)
                }
            } else {
                null
            }
        }
    }


    /**
     * Marks the question as validated; spinner position 0 is always the "Select" placeholder, so
     * choosing it shows and records the required-question error.
     */
    private fun validateQuestion(holder: ViewHolder, adapter: SecurityQuestionAdapter, itemView: View, position: Int) {
        if (holder.adapterPosition > -1) {
            adapter.validationMap[position] = adapter.validationMap[position]!!.copy(first = true)
            if (itemView.findViewById<Spinner>(R.id.spinner).selectedItemPosition == 0) {
                itemView.findViewById<TextView>(R.id.selectionDownRequiredLabel).text = itemView.context.getString(R.string.sign_up_security_question_required).run { String.format(this, position + 1) }
                if (adapter.validationMode) {
                    adapter.errorMessages[position] = itemView.context.getString(R.string.sign_up_security_question_required).run { String.format(this, position + 1) }
                } else {
                    itemView.context.getString(R.string.sign_up_security_question_required).run {
                        itemView.announceForAccessibility(String.format(this, position + 1))
                    }
                }
                itemView.findViewById<TextView>(R.id.selectionDownRequiredLabel).show()
            } else {
                itemView.findViewById<TextView>(R.id.selectionDownRequiredLabel).hide()
            }
        }
    }


    /**
     * Returns an empty list in every path; a valid set reaches callers only through
     * finalQuestionAnswerSetLiveData. Answers are written into the SecurityQuestionInfo objects
     * held in questionMap.
     */
    fun getFinalSecurityQuestionList(): ArrayList<SecurityQuestionInfo> {
        if (isValid()) {
            val finalList = arrayListOf<SecurityQuestionInfo>()
            repeat(questionLimit) {
                // isValid has confirmed both maps hold questionLimit entries, and their keys only
                // come from positions 0 until questionLimit, so every key is present.
                val securityQuestionInfo = questionMap[it]!!
                securityQuestionInfo.answer = answerMap[it]!!
                finalList.add(securityQuestionInfo)
            }
            val duplicateIndices = checkForDuplicateQuestions()
            if (duplicateIndices.isNotEmpty()) {
                // One toast line per repeated row, numbered from 1.
                val message = duplicateIndices.joinToString("\n") {
                    context.getString(R.string.sign_up_selected_security_question_duplicate_question, it + 1)
                }
                Toast.makeText(context, message, Toast.LENGTH_LONG).show()
                return arrayListOf()
            } else {
                finalQuestionAnswerSetLiveData.value = finalList
            }

        }
        return arrayListOf()
    }


    override fun getItemCount(): Int {
        return questionLimit
    }

    /**
     * Switches on validation mode, marks every row as validated and rebinds all rows, whatever the
     * result. The checks below run on the maps right away, before that rebind happens.
     */
    fun isValid(): Boolean {
        _validationMode = true
        errorMessages.clear()
        repeat(questionLimit) {
            validationMap[it] = Pair(true, true)
        }
        notifyDataSetChanged()
        // all() is true on an empty map, so rows that never got an entry are caught only by the
        // size check at 182; with a limit of 3 and answers in rows 0 and 1 only, 2 is not 3 and
        // the result is false.
        if (answerMap.map { it.value.trim() }.all { it.length > 0 }) {
            if (questionMap.map { it.value?.id ?: -1 }.all { it > -1 }) {
                return questionMap.size == questionLimit && answerMap.size == questionLimit
            }
        }
        return false
    }


    /**
     * Rows are not recycled, so each row keeps the views and listeners attached here.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.setIsRecyclable(false)
        // Set only by a touch or an accessibility click, so the onItemSelected fired by
        // setSelection while binding updates questionMap but skips validation and filterQuestions,
        // which would rebind every row again.
        var enableSpinnerListener = false
        val itemView = holder.itemView
        if (initialBinding) enableAccessibility(itemView, false)
        itemView.findViewById<TextView>(R.id.labelSecurityQuestion).text =
            itemView.context.getString(R.string.sign_up_security_question).addPrefix((holder.adapterPosition + 1).toString() + ". ").addSuffix("*")
        itemView.findViewById<TextView>(R.id.labelSecurityQuestion).setTextColor(confHelper.getBackgroundThemeAccentColor())

        itemView.findViewById<TextInputEditText>(R.id.editText).addTextChangedListener(
            object : TextWatcherHelper() {
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    // Text is recorded only while the field has focus or its answer was already
                    // validated, so the setText at 229 does not validate an untouched row.
                    if (validationMode.not()) {
                        if (itemView.findViewById<TextInputEditText>(R.id.editText).hasFocus() || validationMap[holder.adapterPosition]!!.second) {
                            answerMap[holder.adapterPosition] = s.toString()
                            validateAnswer(holder, this@SecurityQuestionAdapter, itemView, holder.adapterPosition)
                        }
                    }
                }
            }
        )

        // Leaving the field validates the answer outside a validation pass; entering it makes sure
        // the hint ends with "*".
        itemView.findViewById<TextInputEditText>(R.id.editText).setOnFocusChangeListener { _, hasFocus ->
            if (hasFocus.not() && validationMode.not()) {
                validateAnswer(holder, this, itemView, holder.adapterPosition)
            } else if(hasFocus) {
                val textInputLayout = itemView.findViewById<TextInputLayout>(R.id.textInputLayout)
                val hint = textInputLayout.hint
                if (hint != null && hint.endsWith("*").not()) {
                    textInputLayout.hint = textInputLayout.hint.toString().addSuffix("*")
                }
            }
        }

        itemView.context?.run {
            itemView.findViewById<TextInputEditText>(R.id.editText).let {
                this.setCursorForEditTextInAccessibilityMode(mutableListOf(it))
            }
        }

        itemView.findViewById<TextInputEditText>(R.id.editText).setText(answerMap[holder.adapterPosition])

        itemView.findViewById<TextInputLayout>(R.id.textInputLayout).hint = itemView.context.getString(R.string.sign_up_answer).addSuffix("*")


        // Spinner entries: the placeholder with id -1, then this row's current question when its
        // id is above 0 (placing it at index 1), then the unchosen questions.
        val questionList = mutableListOf<SecurityQuestionInfo>()
        var selectedQuestionIndex = 0
        questionList.add(
            SecurityQuestionInfo(
                id = -1,
                question = itemView.context.getString(R.string.select)
            )
        )

        if ((questionMap[holder.adapterPosition]?.id ?: -1) > 0) {
            questionList.add(questionMap[holder.adapterPosition]!!)
            selectedQuestionIndex = 1
        }
        questionList.addAll(filteredQuestions)
        itemView.findViewById<Spinner>(R.id.spinner).adapter =
            object : ArrayAdapter<String>(holder.itemView.context, android.R.layout.simple_list_item_1, android.R.id.text1, questionList.map { it.question }) {
                // Once the dropdown row is laid out, the placeholder gets a spoken description
                // with the row number, and all entries may wrap to several lines.
                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getDropDownView(position, convertView, parent)
                    view.post {
                        val textView = view.findViewById<View>(android.R.id.text1) as? TextView
                        textView?.run {
                            if (text.toString().equals(view.context.getString(R.string.select), true)) {
                                contentDescription = String.format(
                                    view.context.getString(R.string.sign_up_select_security_question_count_voonly),
                                    holder.absoluteAdapterPosition.plus(1)
                                )
                            }
                            isSingleLine = false
                        }
                    }
                    return view
                }
            }
        itemView.findViewById<Spinner>(R.id.spinner).setSelection(selectedQuestionIndex)

        itemView.findViewById<Spinner>(R.id.spinner).accessibilityDelegate = object : View.AccessibilityDelegate() {
            override fun sendAccessibilityEvent(host: View, eventType: Int) {
                if (eventType == AccessibilityEvent.TYPE_VIEW_CLICKED) {
                    enableSpinnerListener = true
                }
                super.sendAccessibilityEvent(host, eventType)
            }
        }
        // Returning false lets the spinner still handle the touch.
        itemView.findViewById<Spinner>(R.id.spinner).setOnTouchListener { _, _ -> enableSpinnerListener = true; false }
        itemView.findViewById<Spinner>(R.id.spinner).onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                itemView.findViewById<TextInputEditText>(R.id.editText).clearFocus()
                val question = parent?.getItemAtPosition(position).toString()
                if (question.equals(itemView.context.getString(R.string.select), true)) {
                    itemView.findViewById<Spinner>(R.id.spinner).contentDescription = String.format(
                        itemView.context.getString(R.string.sign_up_select_security_question_count_voonly),
                        holder.absoluteAdapterPosition.plus(1)
                    )
                } else {
                    itemView.findViewById<Spinner>(R.id.spinner).contentDescription = itemView.context
                        .getString(
                            R.string.sign_up_selected_security_question_voonly,
                            holder.absoluteAdapterPosition.plus(1),
                            question
                        )
                }
                // Position 0 stores the placeholder, so the row fails isValid until a real
                // question is picked.
                questionMap[holder.adapterPosition] = questionList[position]
                if (enableSpinnerListener) {
                    enableSpinnerListener = false
                    validateQuestion(holder, this@SecurityQuestionAdapter, itemView, holder.adapterPosition)
                    // Rebinds every row so the other spinners no longer offer this question.
                    filterQuestions()
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                enableSpinnerListener = false
            }
        }
        // Question first, then answer, so the answer error is appended after the question error in
        // errorMessages.
        if (validationMap[holder.adapterPosition]!!.first) {
            validateQuestion(holder, this, itemView, holder.adapterPosition)
            val textInputLayout = itemView.findViewById<TextInputLayout>(R.id.textInputLayout)
            val hint = textInputLayout.hint
            if (hint != null && hint.endsWith("*").not()) {
                textInputLayout.hint = textInputLayout.hint.toString().addSuffix("*")
            }
        }
        if (validationMap[holder.adapterPosition]!!.second) {
            validateAnswer(holder, this, itemView, holder.adapterPosition)
        }

        if (validationMode) {
            enableAccessibility(itemView, false)
            // Each row bound in the pass adds an entry, empty when it has no error; once there are
            // itemCount entries every row has reported. With rows 0 and 2 failing, the
            // announcement reads row 0's text, a newline, then row 2's, in row order from the
            // sorted map.
            if (errorMessages.containsKey(holder.adapterPosition).not()) {
                errorMessages[holder.adapterPosition] = ""
            }
            if (errorMessages.size == itemCount) {
                _validationMode = false
                itemView.findViewById<Spinner>(R.id.spinner).clearFocus()
                errorMessages = errorMessages.toSortedMap()
                if (errorMessages.values.any { it.length > 0 }) {
                    itemView.context.announce(errorMessages.values.filter { it.isNotEmpty() }.joinToString("\n"))
                }
                errorMessages.clear()
            }
            // Turns the row's accessibility back on after the rebinding has settled.
            Handler().postDelayed({ enableAccessibility(itemView, true) }, 200)
        }

        if (initialBinding) {
            // The first binding ends when the last position is bound.
            if (position == itemCount - 1) {
                initialBinding = false
            }
            Handler().postDelayed({ enableAccessibility(itemView, true) }, 200)
        }
    }




    /**
     * Captures the parent's context for the duplicate toast.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        context = parent.context
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_security_question, parent, false)
        return ViewHolder(view)
    }

    /**
     * Holds no view references; binding looks up each view by id.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)


}
