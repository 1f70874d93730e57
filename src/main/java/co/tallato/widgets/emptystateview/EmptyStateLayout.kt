/*
 * A ConstraintLayout that lays a full-size frame over its own children to show a loading, empty,
 * error or success screen, or hides that frame to show the children again. The init block inflates
 * the frame, caches its image, text and button views, tags the frame and adds it. The addView
 * override records every other child as content. Each public show method turns resource ids or
 * strings into values and passes them to switchState, which hides or shows the frame and the
 * content and fills in the image, texts and buttons. The XML theme is read once in init and
 * colours the cached frame views.
 */
package co.tallato.widgets.emptystateview

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import co.tallato.R.styleable
import co.tallato.massdot.R
import co.tallato.widgets.ProgressViewLayout
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.invisible
import co.tallato.widgets.util.show

class EmptyStateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Set on the loading frame before it is added, so the addView override can leave the frame out
     * of contentViews.
     */
    private val loadingViewTag = "EmptyStateActivity.TAG"

    var inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

    private var state: State = State.CONTENT

    private var loadingLayoutParams: ConstraintLayout.LayoutParams? = null
    /**
     * Must be declared above the init block, because addView(loadingFrame, …) inside init already
     * runs the override that reads this list.
     */
    private var contentViews: MutableList<View> = mutableListOf()

    private var loadingFrame: ConstraintLayout? = null
    private var progressView: ProgressViewLayout? = null
    private var loadingImage: ImageView? = null
    private var emptyImage: ImageView? = null
    private var loadingTitle: TextView? = null
    private var contentText: TextView? = null
    private var positiveButton: Button? = null
    private var negativeButton: TextView? = null
    private var widePositiveButton: Button? = null
    private var wideNegativeButton: Button? = null

    init {
        // Inflated without attaching so the frame can be added below with its own params; every
        // view lookup searches the inflated hierarchy.
        inflater.inflate(R.layout.progress_frame_layout_loading_view, this, false)?.let { loadingView ->

            loadingFrame = loadingView.findViewById(R.id.frame_layout_loading)
            loadingFrame?.tag = loadingViewTag
            progressView = loadingView.findViewById(R.id.progress_view_layout_loading)
            loadingImage = loadingView.findViewById(R.id.image_view_loading)
            emptyImage = loadingView.findViewById(R.id.circle_border_empty)
            loadingTitle = loadingView.findViewById(R.id.title_loading)
            contentText = loadingView.findViewById(R.id.content_loading)
            positiveButton = loadingView.findViewById(R.id.positiveActionButtonNormal)
            negativeButton = loadingView.findViewById(R.id.negativeActionButtonNormal)
            widePositiveButton = loadingView.findViewById(R.id.positiveActionButtonWide)
            wideNegativeButton = loadingView.findViewById(R.id.negativeActionButtonWide)


            // Width and height are both MATCH_PARENT so the frame covers the whole layout when it
            // is visible.
            loadingLayoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )

            addView(loadingFrame, loadingLayoutParams)
        }

        // The esv_theme integer is used as an index into Theme.values(), so the XML value must be
        // a valid ordinal; without the attribute, BACKGROUND is used. The typed array is recycled
        // once the theme is applied.
        context.obtainStyledAttributes(attrs, styleable.EmptyStateLayout).apply {
            val themeIndex =
                getInt(styleable.EmptyStateLayout_esv_theme, Theme.BACKGROUND.ordinal)
            val theme = Theme.values()[themeIndex]
            setTheme(theme)
            recycle()
        }

        // Children declared in XML are attached only after the constructor returns, so
        // contentViews is still empty here. The call therefore only hides the frame, and the
        // layout starts in the CONTENT state.
        setContentVisibility(true, listOf())
    }

    private fun getColor(colorRes: Int) = ContextCompat.getColor(context, colorRes)
    /**
     * A resource id of 0 means "none" and gives a null drawable; getString below gives an empty
     * string for 0 instead.
     */
    private fun getDrawable(resId: Int) =
        if (resId == 0) null else ContextCompat.getDrawable(context, resId)

    private fun getString(resId: Int) = if (resId == 0) "" else context.getString(resId)

    private fun hideEmptyStateView() {
        loadingFrame?.visibility = View.GONE
    }

    /**
     * Children whose id is in skipIds keep their current visibility. For example, after showError
     * every child is GONE; showContent(listOf(a)) then makes every child VISIBLE except the one
     * with id a, which stays GONE. Children without an id have View.NO_ID, so they are skipped
     * only if that value is in the list. A null list does nothing, not even hiding the frame.
     */
    private fun setContentVisibility(visible: Boolean, skipIds: List<Int>?) {
        if (skipIds != null) {
            contentViews.filter { !skipIds.contains(it.id) }.forEach {
                it.visibility = if (visible) View.VISIBLE else View.GONE
            }
            if (visible) hideEmptyStateView()
        }
    }

    /**
     * The background colour fills both the frame and the progress view's second colour. The accent
     * colour tints the images, the positive button background and the negative button texts.
     */
    private fun setTheme(theme: Theme) {
        loadingFrame?.setBackgroundColor(getColor(theme.backgroundColor))
        progressView?.setProgressColor(getColor(theme.accentColor), getColor(theme.backgroundColor))
        loadingImage?.imageTintList = ColorStateList.valueOf(getColor(theme.accentColor))
        emptyImage?.imageTintList = ColorStateList.valueOf(getColor(theme.accentColor))
        loadingTitle?.setTextColor(getColor(theme.primaryTextColor))
        contentText?.setTextColor(getColor(theme.primaryTextColor))
        positiveButton?.setTextColor(getColor(theme.secondaryTextColor))
        positiveButton?.backgroundTintList = ColorStateList.valueOf(getColor(theme.accentColor))
        negativeButton?.setTextColor(getColor(theme.accentColor))
        widePositiveButton?.setTextColor(getColor(theme.secondaryTextColor))
        wideNegativeButton?.setTextColor(getColor(theme.accentColor))
    }

    /**
     * The frame is made visible first, then all content children are set to GONE, with none
     * skipped.
     */
    private fun showEmptyStateView() {
        loadingFrame?.visibility = View.VISIBLE
        setContentVisibility(false, listOf())
    }

    /**
     * Stores the state and redraws the frame for it. A null or empty message or button text makes
     * that view INVISIBLE rather than GONE, so it keeps its space in the layout. A listener is
     * attached only when it is non-null, so a button shown again without a listener keeps whatever
     * click listener it already had.
     */
    private fun switchState(
        state: State,
        drawable: Drawable? = null,
        titleText: String? = null,
        messageText: String? = null,
        positiveButtonText: String? = null,
        positiveActionListener: ((view: View?) -> Unit)? = null,
        negativeButtonText: String? = null,
        negativeActionListener: ((view: View?) -> Unit)? = null,
        skipIds: List<Int> = emptyList(),
        showWideButtons: Boolean = false
    ) {
        this.state = state

        when (state) {
            State.CONTENT -> {
                setContentVisibility(true, skipIds)
            }
            State.SUCCESS, State.EMPTY, State.ERROR -> {

                // SUCCESS, EMPTY and ERROR share one layout: the static image replaces the
                // progress view, and only the frame's contents change.
                showEmptyStateView()
                progressView?.hide()

                emptyImage?.let {
                    it.show()
                    it.setImageDrawable(drawable)
                }
                // The title view is never hidden here; a null title just clears its text.
                loadingTitle?.setText(titleText)


                if (!messageText.isNullOrEmpty()) {
                    contentText?.show()
                    contentText?.setText(messageText)
                } else {
                    contentText?.invisible()
                }

                // Only one button pair is used per call, and the other pair is made invisible. For
                // example, with showWideButtons true, positive "Retry" and negative null, the wide
                // positive button reads Retry while the wide negative button and both normal
                // buttons are invisible.
                if (showWideButtons) {
                    if (!positiveButtonText.isNullOrEmpty()) {
                        widePositiveButton?.show()
                        widePositiveButton?.text = positiveButtonText

                        if (positiveActionListener != null) {
                            widePositiveButton?.setOnClickListener(positiveActionListener)
                        }
                    } else {
                        widePositiveButton?.invisible()
                    }

                    if (!negativeButtonText.isNullOrEmpty()) {
                        wideNegativeButton?.show()
                        wideNegativeButton?.text = negativeButtonText

                        if (negativeActionListener != null) {
                            wideNegativeButton?.setOnClickListener(negativeActionListener)
                        }
                    } else {
                        wideNegativeButton?.invisible()
                    }

                    positiveButton?.invisible()
                    negativeButton?.invisible()
                } else {
                    if (!positiveButtonText.isNullOrEmpty()) {
                        positiveButton?.show()
                        positiveButton?.text = positiveButtonText

                        if (positiveActionListener != null) {
                            positiveButton?.setOnClickListener(positiveActionListener)
                        }
                    } else {
                        positiveButton?.invisible()
                    }

                    if (!negativeButtonText.isNullOrEmpty()) {
                        negativeButton?.show()
                        negativeButton?.text = negativeButtonText

                        if (negativeActionListener != null) {
                            negativeButton?.setOnClickListener(negativeActionListener)
                        }
                    } else {
                        negativeButton?.invisible()
                    }

                    widePositiveButton?.invisible()
                    wideNegativeButton?.invisible()
                }
            }
            // LOADING shows the progress view and removes the static image with GONE. The drawable
            // goes to loadingImage, whose own visibility is not changed here. Only the normal
            // button pair can appear; the wide pair is always made invisible.
            State.LOADING -> {
                showEmptyStateView()
                progressView?.visibility = View.VISIBLE
                emptyImage?.visibility = View.GONE
                loadingImage?.setImageDrawable(drawable)
                loadingTitle?.setText(titleText)

                if (!messageText.isNullOrEmpty()) {
                    contentText?.apply {
                        visibility = View.VISIBLE
                        text = messageText
                    }
                } else {
                    contentText?.visibility = View.INVISIBLE
                }

                if (!positiveButtonText.isNullOrEmpty()) {
                    positiveButton?.apply {
                        show()
                        text = positiveButtonText
                    }

                    if (positiveActionListener != null) {
                        positiveButton?.setOnClickListener(positiveActionListener)
                    }
                } else {
                    positiveButton?.invisible()
                }

                if (!negativeButtonText.isNullOrEmpty()) {
                    negativeButton?.apply {
                        show()
                        text = negativeButtonText
                    }

                    if (negativeActionListener != null) {
                        negativeButton?.setOnClickListener(negativeActionListener)
                    }
                } else {
                    negativeButton?.invisible()
                }

                widePositiveButton?.invisible()
                wideNegativeButton?.invisible()
            }
            else -> {
            }
        }
    }

    /**
     * ViewGroup's other addView overloads all end up in this method, so every way of adding a
     * child passes through this check.
     */
    override fun addView(child: View, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        // Every child except the loading frame counts as content
        if (child.tag == null || child.tag != loadingViewTag) {
            contentViews.add(child)
        }
    }

    /**
     * Shows the SUCCESS screen with caller-supplied texts. The arguments are reordered to match
     * switchState, which takes the positive listener before the negative text.
     */
    fun show(
        drawable: Int,
        title: String,
        content: String?,
        positiveButtonText: String,
        negativeButtonText: String? = null,
        positiveActionListener: ((view: View?) -> Unit)? = null,
        negativeActionListener: ((view: View?) -> Unit)? = null,
        skipIds: List<Int> = emptyList(),
        showWideButtons: Boolean = false
    ) {
        switchState(
            State.SUCCESS,
            getDrawable(drawable),
            title,
            content,
            positiveButtonText,
            positiveActionListener,
            negativeButtonText,
            negativeActionListener,
            skipIds = skipIds,
            showWideButtons = showWideButtons
        )
    }

    /**
     * The single button text and listener go to the positive button, and the negative button is
     * hidden.
     */
    fun showEmpty(
        emptyImageDrawable: Int,
        emptyTextTitle: String?,
        emptyTextContent: String? = null,
        emptyBtnText: String? = null,
        clickListener: ((view: View?) -> Unit)? = null
    ) {
        switchState(
            State.EMPTY, getDrawable(emptyImageDrawable), emptyTextTitle, emptyTextContent,
            emptyBtnText, clickListener
        )
    }

    fun showContent() {
        switchState(State.CONTENT)
    }

    /**
     * Shows content again but leaves the listed view ids at their current visibility.
     */
    fun showContent(
        list: List<Int>
    ) {
        switchState(State.CONTENT, skipIds = list)
    }

    /**
     * With the Java default values of 0, this shows no image and a blank title. The message view
     * is invisible and both normal buttons are hidden, since no button text reaches switchState.
     */
    @JvmOverloads
    fun showEmpty(
        emptyImageDrawable: Int = 0,
        emptyTextTitle: Int = 0,
        emptyTextContent: Int = 0
    ) {
        switchState(
            State.EMPTY,
            getDrawable(emptyImageDrawable),
            getString(emptyTextTitle),
            getString(emptyTextContent)
        )
    }

    /**
     * The title comes from a resource, while the message is passed as a string and may be null to
     * hide the message view.
     */
    fun showError(errorImageDrawable: Int, errorTextTitle: Int, errorTextContent: String?) {
        switchState(
            State.ERROR,
            getDrawable(errorImageDrawable),
            getString(errorTextTitle),
            errorTextContent
        )
    }

    /**
     * An errorButtonText of 0 becomes an empty string, which hides the positive button.
     */
    @JvmOverloads
    fun showError(
        errorImageDrawable: Int,
        errorTextTitle: Int,
        errorTextContent: Int,
        errorButtonText: Int = 0,
        onClickListener: ((view: View?) -> Unit)? = null
    ) {
        switchState(
            State.ERROR,
            getDrawable(errorImageDrawable),
            getString(errorTextTitle),
            getString(errorTextContent),
            getString(errorButtonText),
            onClickListener
        )
    }

    /**
     * The state decides which branch runs. Passing CONTENT reveals the children and ignores every
     * other argument, and LOADING shows the progress view. Kotlin callers must name the later
     * arguments to use the EMPTY default, because drawable has no default.
     */
    fun show(
        state: State = State.EMPTY,
        drawable: Int,
        title: String,
        message: String,
        positiveButtonText: String? = null,
        positiveActionListener: ((view: View?) -> Unit)? = null,
        negativeButtonText: String? = null,
        negativeActionListener: ((view: View?) -> Unit)? = null
    ) {
        switchState(
            state,
            getDrawable(drawable),
            title, message,
            positiveButtonText,
            positiveActionListener,
            negativeButtonText,
            negativeActionListener
        )
    }

    fun showError(
        errorImageDrawable: Int,
        errorTextTitle: String?,
        errorTextContent: String?,
        errorButtonText: String?,
        onClickListener: ((view: View?) -> Unit)?
    ) {
        switchState(
            State.ERROR,
            getDrawable(errorImageDrawable),
            errorTextTitle,
            errorTextContent,
            errorButtonText,
            onClickListener
        )
    }

    /**
     * The no-argument onClick is wrapped in a view listener that ignores the clicked view, and it
     * is attached to the positive button.
     */
    fun showError(
        errorMaterial: Int,
        title: String?,
        errorMsg: String?,
        errorButtonText: String?,
        skipIds: List<Int>,
        onClick: () -> Unit
    ) {
        switchState(
            State.ERROR, getDrawable(errorMaterial), title, errorMsg,
            errorButtonText, { onClick() }, skipIds = skipIds
        )
    }


    /**
     * With the defaults, the loading image is cleared with a null drawable and only the progress
     * view and a blank title remain visible.
     */
    @JvmOverloads
    fun showLoading(emptyImageDrawable: Int = 0, emptyTextTitle: String? = null, emptyTextContent: String? = null) {
        switchState(State.LOADING, getDrawable(emptyImageDrawable), emptyTextTitle, emptyTextContent)
    }

    /**
     * The title comes from a resource id; an id of 0 gives a blank title, and the message view is
     * made invisible.
     */
    fun showLoading(emptyImageDrawable: Int, emptyTextTitle: Int) {
        switchState(
            State.LOADING,
            getDrawable(emptyImageDrawable),
            getString(emptyTextTitle)
        )
    }

    /**
     * Shows the SUCCESS screen with a single positive button, whose listener is attached only if
     * it is non-null.
     */
    fun showSuccess(
        imageDrawable: Int,
        textTitle: String?,
        textContent: String?,
        errorButtonText: String?,
        onClickListener: ((view: View?) -> Unit)?
    ) {
        switchState(
            State.SUCCESS,
            getDrawable(imageDrawable),
            textTitle,
            textContent,
            errorButtonText,
            onClickListener
        )
    }
}
