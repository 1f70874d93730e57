package co.tallato.voucher_redeem.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.os.IBinder
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import co.tallato.R
import timber.log.Timber

/**
 * It is a custom class for taking input from the number of edit texts. The actual input text of the
 * code needs to be divided into each EditText, then only it can get the input from the views. This
 * class take cares of all the EditText focus and movements by taking the count of total inputs
 * from the xml file
 */
class VoucherCodeView : ViewGroup, TextWatcher, View.OnFocusChangeListener, View.OnKeyListener,
    View.OnTouchListener, TextView.OnEditorActionListener {

    //-------------Variables-----------------------//

    private lateinit var layoutParams: MarginLayoutParams
    private var itemsPerRow: Int = 0
    private var rowCount: Int = 0

    //-------------Native Styles Variable---------------//

    private var cellWidth = 40.0f
    private var cellHeight = 40.0f
    private var itemCount: Int = 4
    private var spacing = 8.0f
    private var textSize = 16f
    private var isMasked: Boolean = false
    private var cursorVisible = false
    private var inputType: Int = 2
    private var lineCount: Int = 1
    private var columnCount: Int = 1

    //-------------Native Styles Variable---------------//

    private val editTexts = mutableListOf<EditText>()
    private var gainedFocusIndex: Int = 0
    private var lostFocusIndex: Int = 0
    private var focusJumped = 0
    private lateinit var currentFocus: View

    //-------------Variables-----------------------//


    //------------- Interface and custom variables--------------//

    /**
     * Interface to handle the user input completion
     */
    interface VoucherCodeCompletionListener {
        fun onComplete()
    }

    override fun getAccessibilityClassName(): CharSequence = javaClass.simpleName

    private val emptyValue = ""
    private val autoAdvance = true
    private var minLength = 1
    private var completionListener: VoucherCodeCompletionListener? = null

    //------------- Interface and custom variables--------------//

    //------------- Constructors and Initializer--------------//

    /**
     * Public constructors for Java compatibility
     *
     * [context] is the context of the current class
     */
    constructor(context: Context?) : super(context) {
        init(context, null, 0, 0)
    }

    /**
     * Public constructors for Java compatibility
     *
     * [context] is the context of the current class
     * [attrs] is the attribute set of the element
     */
    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs, 0, 0)
    }

    /**
     * Public constructors for Java compatibility
     *
     * [context] is the context of the current class
     * [attrs] is the attribute set of the element
     */
    constructor(context: Context?, attrs: AttributeSet?, defStyle: Int) : super(
        context, attrs, defStyle
    ) {
        init(context, attrs, defStyle, 0)
    }

    /**
     * Custom initializer for various help of attributes
     *
     * [context] is the context of the current class
     * [attrs] is the attribute set of the element
     */
    fun init(context: Context?, attrs: AttributeSet?, defStyle: Int, defStyleRes: Int) {
        // ViewGroups skip drawing by default; this turns drawing back on.
        setWillNotDraw(false)
        getAttributes(context!!, attrs, defStyle)
        // This one instance is assigned to every cell in `applyStyle`, so the margins set there
        // apply to all cells alike.
        layoutParams = MarginLayoutParams(cellWidth.toInt(), cellHeight.toInt())
        createChildViews()
        // Requires `itemCount` to be at least 1, or indexing the first cell throws.
        currentFocus = editTexts[0]
    }

    /**
     * Internal method to read the attributes defined
     * in the resource attrs
     */
    private fun getAttributes(context: Context, attrs: AttributeSet?, defStyle: Int) {
        val multiplier = context.resources.displayMetrics.density
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoucherCodeView, defStyle, 0)
            cellWidth = typedArray.getDimension(R.styleable.VoucherCodeView_cell_width, 40 * multiplier)
            cellHeight = typedArray.getDimension(R.styleable.VoucherCodeView_cell_height, 40 * multiplier)
            // With attributes present the default is 8 cells. A view built without attributes
            // keeps the field default of 4.
            itemCount = typedArray.getInt(R.styleable.VoucherCodeView_item_count, 8)
            spacing = typedArray.getDimension(R.styleable.VoucherCodeView_spacing, 8 * multiplier)
            textSize = typedArray.getDimension(R.styleable.VoucherCodeView_text_size, 16f * multiplier)
            isMasked = typedArray.getBoolean(R.styleable.VoucherCodeView_masked, false)
            cursorVisible = typedArray.getBoolean(R.styleable.VoucherCodeView_cursor_visible, false)
            // 1 selects numeric input and 2 text; any other value falls back to numeric in
            // `getKeyboardInputType`.
            inputType = typedArray.getInt(R.styleable.VoucherCodeView_input_type, 2)
            lineCount = typedArray.getInt(R.styleable.VoucherCodeView_lines_count, 1)
            columnCount = typedArray.getInt(R.styleable.VoucherCodeView_column_count, 1)
            typedArray.recycle()
        }
    }

    private fun openKeyBoard() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
    }

    private fun closeKeyBoard(windowToken: IBinder) {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    //------------- Constructors and Initializer--------------//

    //------------- Window listeners and Initializer--------------//

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Opening the keyboard is posted 200 ms after attach, on the first cell's message queue.
        currentFocus.postDelayed({
            openKeyBoard()
        }, 200)
    }

    //------------- Window listeners and Initializer--------------//

    //------------- Public usage methods and Initializer--------------//

    /**
     * Sets the listener that is notified once all inputs are entered
     */
    fun setCompletionListner(listener: VoucherCodeCompletionListener) {
        this.completionListener = listener
    }

    /**
     * Allows the user to change the input count at runtime
     * and re-creates the input views
     *
     * [value] is the required input count
     */
    fun updateItemCount(value: Int) {
        itemCount = value
        createChildViews()
    }

    /**
     * Returns the user input of the total view
     *
     * The user input will be fetched from the editText views and adjusted
     * as a single string value
     */
    fun getValue(): String {
        // Cells are joined in order. Empty cells add nothing, so the result can be shorter than
        // `itemCount`.
        val sb = StringBuilder()
        editTexts.forEach {
            sb.append(it.text.toString())
        }
        return sb.toString()
    }

    /**
     * Method to clear the input of the total pin view
     * This action also brings the focus back to the first editText
     */
    fun clear() {
        editTexts.forEach { it.setText("") }
        // Resetting the focus tracking lets typing in the last cell trigger completion again.
        currentFocus = editTexts[0]
        editTexts[0].requestFocus()
        focusJumped = 0
        lostFocusIndex = 0
        gainedFocusIndex = 0
    }

    fun focus() {
        currentFocus = editTexts[0]
        editTexts[0].requestFocus()
        focusJumped = 0
        lostFocusIndex = 0
        gainedFocusIndex = 0
        openKeyBoard()
    }

    //------------- Public usage methods and Initializer--------------//

    //------------- Rendering and Measure--------------//

    /**
     * Creates child views for each number of inputs has been received.
     * Based on the number profile, It will render the view with the native
     * style applied views
     */
    private fun createChildViews() {
        removeAllViews()
        editTexts.clear()
        (0 until itemCount).forEach {
            EditText(context).apply {
                setTextSize(TypedValue.COMPLEX_UNIT_PX, this@VoucherCodeView.textSize)
                editTexts.add(this)
                // Cells are hidden from accessibility; the group itself is the reported element.
                importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS
                addView(this)
                applyStyle(this, "${it + 1}")
                // `applyStyle` has already registered this watcher, so removing before re-adding
                // leaves exactly one registration and one callback per edit.
                removeTextChangedListener(this@VoucherCodeView)
                //It will hide the input value with a dot symbol
                if (isMasked) {
                    transformationMethod = PinTransformation()
                } else {
                    transformationMethod = null
                }
                addTextChangedListener(this@VoucherCodeView)
            }
        }
    }

    /**
     * Method to apply native styles of the edittext views
     *
     * [editText] is the view to be applied the styles
     * [hint] is the required hint to be updated
     */
    private fun applyStyle(editText: EditText, hint: String) {
        val margin = (spacing / 2).toInt()
        layoutParams.setMargins(margin, margin, margin, margin)
        editText.apply {
            minWidth = cellWidth.toInt()
            minHeight = cellHeight.toInt()
            // Each cell holds at most one character, so `onTextChanged` only ever sees length 0 or
            // 1.
            filters = arrayOf(InputFilter.LengthFilter(1))
            layoutParams = this@VoucherCodeView.layoutParams
            gravity = Gravity.CENTER
            isCursorVisible = cursorVisible
            setImeActionLabel("Done", EditorInfo.IME_ACTION_DONE)
            setOnTouchListener(this@VoucherCodeView)
            val padding = 12
            setPadding(padding, padding, padding, padding)
            tag = hint
            inputType = getKeyboardInputType()
            addTextChangedListener(this@VoucherCodeView)
            onFocusChangeListener = this@VoucherCodeView
            setOnKeyListener(this@VoucherCodeView)
            this.setOnEditorActionListener(this@VoucherCodeView)
        }
    }

    /**
     * Measures the native styles that has been applied from the XML file
     *
     * [widthMeasureSpec] is the width measurement of this view
     * [heightMeasureSpec] is the height measurement of this view
     */
    @SuppressLint("WrongCall")
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val count = childCount
        // Assumes at least one child. All cells share size and margins, so the first stands for
        // every cell.
        val firstChild = getChildAt(0)
        val layoutParams = firstChild.layoutParams as MarginLayoutParams
        firstChild.measure(
            MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.UNSPECIFIED),
            MeasureSpec.makeMeasureSpec(heightSize, MeasureSpec.UNSPECIFIED)
        )
        val lineWidth = widthSize - (paddingLeft + paddingRight)
        // Pitch is the cell plus both side margins, e.g. 40 px with 4 px margins gives 48.
        val horizontalMargin = firstChild.measuredWidth + layoutParams.leftMargin + layoutParams.rightMargin
        val verticalMargin = firstChild.measuredHeight + layoutParams.topMargin + layoutParams.bottomMargin
        val measuredWidthResult = horizontalMargin * count
        val finalWidth: Int
        val finalHeight: Int

        // Wrap example: 8 cells of pitch 48 need 384, but a 300 px line fits 300/48 = 6 per row,
        // giving 2 rows.
        if (measuredWidthResult > lineWidth) {
            itemsPerRow = (lineWidth / horizontalMargin).coerceAtLeast(1)
            finalWidth = itemsPerRow * horizontalMargin + paddingLeft + paddingRight
            // Ceiling division, so a partial last row still counts as a row.
            rowCount = if (count % itemsPerRow == 0) {
                count / itemsPerRow
            } else {
                (count / itemsPerRow) + 1
            }
            finalHeight = rowCount * verticalMargin + paddingTop + paddingBottom
        } else {
            itemsPerRow = lineWidth / horizontalMargin
            // Zero rows tells `onLayout` that no last-row centring is needed.
            rowCount = 0
            finalWidth = measuredWidthResult + paddingLeft + paddingRight
            finalHeight = verticalMargin + paddingTop + paddingBottom
        }
        // Children are sized to the full pitch, so laying them edge to edge by measured width
        // reproduces the spacing.
        val childWidthSpec = MeasureSpec.makeMeasureSpec(horizontalMargin, MeasureSpec.EXACTLY)
        val childHeightSpec = MeasureSpec.makeMeasureSpec(verticalMargin, MeasureSpec.EXACTLY)
        for (childIndex in 0 until count) {
            getChildAt(childIndex).measure(childWidthSpec, childHeightSpec)
        }
        setMeasuredDimension(finalWidth, finalHeight)
    }

    /**
     * Layout the measured views and arrange them from left to right
     * If the available space is not enough to handle the user inputs,
     * it wraps them into further rows and centres the items of the last row
     *
     * [changed] if the view layout changes
     * [l] is the left layout
     * [t] is the top layout
     * [r] is the right layout
     * [b] is the bottom layout
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        var row = 0
        var col = 0
        var startLeft = paddingLeft
        (0 until count).forEach {
            val view = getChildAt(it)
            // Centre only a partial last row. With 8 cells at 6 per row, the 2 leftover cells of
            // width 48 start at half the width minus 48.
            if (rowCount > 1 && row == rowCount - 1 && col == 0 && count % itemsPerRow != 0) {
                val width = view.measuredWidth
                val reminder = count - it
                startLeft = ((r - l) / 2) - ((reminder * width) / 2)
            }
            val left = startLeft + col * view.measuredWidth
            val top = paddingTop + row * view.measuredHeight
            val right = left + view.measuredWidth
            val bottom = top + view.measuredHeight
            view.layout(left, top, right, bottom)
            //------------Increment the values-------------//

            if (col < itemsPerRow - 1) {
                col++
            } else {
                row++
                col = 0
            }
        }
    }

    //------------- Rendering and Measure--------------//

    //------------- Touch, Editor Action and text changed listeners--------------//

    override fun beforeTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {}

    override fun onTextChanged(charSequence: CharSequence?, i: Int, i2: Int, i3: Int) {
        // The watcher is shared and gets no view, so the edited cell is taken from `currentFocus`.
        // This is -1 if `currentFocus` is not a cell.
        val currentIndex = getIndexOfCurrentFocus()
        if (charSequence != null && charSequence.length == 1) {
            // A blank character such as a space is cleared instead of advancing.
            if (charSequence.isBlank()) {
                editTexts[currentIndex].setText("")
            } else if (currentIndex < itemCount - 1) {
                // Focus moves in a posted task after this change completes: 25 ms when masked, 1
                // ms otherwise.
                val delay = if (isMasked) {
                    25L
                } else {
                    1L
                }
                // Updated immediately, so the next event resolves the new cell even before the
                // posted `requestFocus` runs.
                currentFocus = editTexts[currentIndex + 1]
                this@VoucherCodeView.postDelayed({
                    val editText = editTexts[currentIndex + 1]
                    editText.apply {
                        isEnabled = true
                        requestFocus()
                    }
                }, delay)
            } else {
                // Typing in the last cell completes only if focus never jumped more than one cell.
                // Only `clear()` or `focus()` reset this; otherwise Done is the remaining path.
                if (focusJumped == 0) {
                    val windowToken = editTexts[currentIndex].windowToken
                    closeKeyBoard(windowToken)
                    this@VoucherCodeView.postDelayed({
                        // Rechecked after 100 ms because earlier cells may still be empty.
                        if (allInputEntered()) {
                            completionListener?.onComplete()
                        }
                    }, 100L)
                }
            }
        } else if (charSequence != null && charSequence.isEmpty()) {
            // Guard so clearing does not re-enter: the nested `setText("")` arrives with the cell
            // already empty and stops here.
            if (editTexts[currentIndex].length() > 0) {
                editTexts[currentIndex].setText("")
            }
        }
    }

    override fun afterTextChanged(editable: Editable?) {}

    override fun onFocusChange(view: View, hasFocus: Boolean) {
        val index = editTexts.indexOf(view)
        Timber.tag("VoucherCodeView").d("Focus changed : Index : $index , Focus : $hasFocus")
        if (hasFocus) {
            currentFocus = view
            gainedFocusIndex = index
        } else {
            lostFocusIndex = index
        }
        // Example: focus leaving cell 2 and reaching cell 5 gives a difference of 3, which marks a
        // jump.
        val diff = gainedFocusIndex - lostFocusIndex
        if (diff < -1 || diff > 1) {
            focusJumped = 1
        }
    }

    private fun getIndexOfCurrentFocus(): Int {
        return editTexts.indexOf(currentFocus)
    }

    /**
     * Adjusts the input keyboard type based on the property value
     */
    private fun getKeyboardInputType(): Int {
        when (inputType) {
            1 -> {
                return if (isMasked) {
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
                } else InputType.TYPE_CLASS_NUMBER
            }
            2 -> {
                return if (isMasked) {
                    InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                } else InputType.TYPE_CLASS_TEXT
            }
        }
        return InputType.TYPE_CLASS_NUMBER
    }

    /**
     * Backspace key listener.
     * Since text change listener won’t be triggered if the controlled edittext is empty,
     * backspace events will be handled by onKeyListener.
     */
    override fun onKey(view: View?, i: Int, keyEvent: KeyEvent?): Boolean {
        // Acting only on key-up makes one press delete once.
        if (keyEvent != null && keyEvent.action == KeyEvent.ACTION_UP) {
            val index = editTexts.indexOf(view)
            if (i == KeyEvent.KEYCODE_DEL) {
                if (index == 0) {
                    editTexts[index].setText(emptyValue)
                } else {
                    // Backspace on an empty cell steps focus back. The previous cell keeps its
                    // text until the next backspace.
                    if (editTexts[index].length() == 0) {
                        currentFocus = editTexts[index - 1]
                        editTexts[index - 1].requestFocus()
                        editTexts[index].setText(emptyValue)
                    } else {
                        editTexts[index].setText(emptyValue)
                    }
                }
                // Consuming DEL stops the cell's own delete handling from running as well.
                return true
            }
        }
        return i == KeyEvent.KEYCODE_DEL
    }

    /**
     * Done button click listener
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId === EditorInfo.IME_ACTION_DONE && allInputEntered()) {
            completionListener?.onComplete()
            //close the keyboard
            val windowToken = editTexts[itemCount - 1].windowToken
            closeKeyBoard(windowToken)
        }
        // Returning false leaves the editor's default Done handling in place.
        return false
    }

    /**
     * To check whether the editText is not empty
     * If all edittexts are not empty, It will return true
     * else false
     */
    private fun allInputEntered(): Boolean {
        editTexts.forEach {
            // Whitespace counts as empty.
            if (it.text.isNotBlank()) {
                it
            } else {
                return false
            }
        }
        return true
    }

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        // Under accessibility focus the touch is consumed and only the keyboard is opened.
        val handled = isAccessibilityFocused
        if (handled) {
            openKeyBoard()
            return true
        }
        if (event != null) {
            if (event.action == MotionEvent.ACTION_UP && view != null) {
                // Records the tapped cell on release. Returning false still lets the EditText take
                // focus normally.
                currentFocus = view as EditText
            }
        }
        return false
    }

    //------------- Touch, Editor Action and text changed listeners--------------//
}
