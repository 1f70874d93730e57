/*
 * Draws a row of dots that follows either a ViewPager, through the OnPageChangeListener callbacks,
 * or a horizontal RecyclerView, through an inner scroll listener. Both paths write the shared
 * currentPosition and positionOffset fields and then call invalidate. onDraw places each item's
 * dot relative to the view's center from those two values, and a dot's distance from the center
 * picks its radius and paint. targetPosition holds the focused item, and the RecyclerView path
 * reports each change of it to listener. Positions may be mirrored for right-to-left layouts.
 */
package co.tallato.widgets

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator

import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import co.tallato.R.styleable
import co.tallato.massdot.R

import kotlin.math.abs

/**
 * Dot page indicator that follows either a [ViewPager] or a horizontal [RecyclerView].
 */
class IndefinitePagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : View(context, attrs, defStyle), ViewPager.OnPageChangeListener {
    companion object {
        private const val DEFAULT_VISIBLE_DOTS = 5
        private const val DEFAULT_NEIGHBOR_COUNT = 1
        private const val DEFAULT_SMALL_RADIUS = 4
        private const val DEFAULT_LARGE_RADIUS = 5.5f
        private const val DEFAULT_DOT_SPACING = 10

        /**
         * Scales dp by densityDpi over the 160 dpi baseline and truncates, so 5.5 dp at 480 dpi
         * gives 16.5, which becomes 16 px.
         */
        private fun dpToPx(dp: Float, resources: Resources): Int {
            return (dp * resources.displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT).toInt()
        }
    }

    fun interface OnFocusChangedListener {
        fun onFocusChanged(position: Int)
    }

    /**
     * Receives the new targetPosition each time the RecyclerView scroll path sees it change; the
     * ViewPager callbacks here never call it.
     */
    var listener: OnFocusChangedListener? = null

    /**
     * Position the indicator is settling on, set by onPageSelected or by the RecyclerView scroll
     * listener.
     */
    private var targetPosition: Int = 0
    /**
     * Starts at -1, so a first target of 0 still counts as a change and is reported.
     */
    private var lastNotifiedPosition = -1

    private var currentPosition = 0 // Current position from which we're transitioning

    private var positionOffset = 0f // Offset between two positions

    private var viewPager: ViewPager? = null

    private lateinit var internalRecyclerScrollListener: InternalRecyclerScrollListener
    private var recyclerView: RecyclerView? = null


    private val interpolator: Interpolator = DecelerateInterpolator()

    private var visibleDotCount = DEFAULT_VISIBLE_DOTS

    private var neighborCount = DEFAULT_NEIGHBOR_COUNT

    /**
     * Radius of the dot nearest the center; the view's height is twice this.
     */
    private var largeRadius = 0

    private var smallRadius = 0

    private var dotSpacing = 0

    private var unselectedColor = 0

    private var selectedColor = 0

    private val selectedPaint = Paint()

    private val unselectedPaint = Paint()
    /**
     * Read from attributes; the ViewPager path mirrors positions only when this is set and the
     * layout direction is RTL.
     */
    private var rtlLayoutEnabled = false

    init {
        largeRadius = dpToPx(DEFAULT_LARGE_RADIUS, resources)
        smallRadius = dpToPx(DEFAULT_SMALL_RADIUS.toFloat(), resources)
        dotSpacing = dpToPx(DEFAULT_DOT_SPACING.toFloat(), resources)
        unselectedColor = ContextCompat.getColor(context, R.color.gray_theme_label)
        selectedColor = ContextCompat.getColor(context, R.color.colorPrimary)

        if (attrs != null) {
            // The numeric indexes are positions in the generated styleable array, so they must
            // match that declaration's attribute order. Each read falls back to the dp or color
            // default assigned just above.
            val typedArray = context.theme.obtainStyledAttributes(attrs, styleable.IndefinitePagerIndicator, 0, 0)

            visibleDotCount = typedArray.getInteger(1, DEFAULT_VISIBLE_DOTS)
            neighborCount = typedArray.getInt(4, DEFAULT_NEIGHBOR_COUNT)

            smallRadius = typedArray.getDimensionPixelSize(2, smallRadius)
            largeRadius = typedArray.getDimensionPixelSize(6, largeRadius)

            unselectedColor = typedArray.getColor(0, unselectedColor)
            selectedColor = typedArray.getColor(5, selectedColor)

            dotSpacing = typedArray.getDimensionPixelSize(3, dotSpacing)
            rtlLayoutEnabled = typedArray.getBoolean(7, false)
            // The TypedArray goes back to the framework pool and must not be read after this.
            typedArray.recycle()
        }

        selectedPaint.style = Paint.Style.FILL
        selectedPaint.color = selectedColor
        selectedPaint.isAntiAlias = true

        unselectedPaint.style = Paint.Style.FILL
        unselectedPaint.color = unselectedColor
        unselectedPaint.isAntiAlias = true

    }

    /**
     * Counts visibleDotCount plus neighborCount extra dots on each side as slots of one small
     * diameter plus spacing, then adds one final small diameter. With the defaults at 160 dpi
     * (radius 4, spacing 10), 6 slots of 18 px plus 8 give 116 px.
     */
    private fun getCalculatedWidth(): Int {
        val totalVisibleDots = visibleDotCount + neighborCount * 2 - 1
        return totalVisibleDots * (dotSpacing + smallRadius * 2) + smallRadius * 2
    }

    // Calculate X position on canvas for each dot based on position
    private fun getDotXCoordinate(pagerPosition: Int): Float {
        // A dot sits diff steps from center, where one step is a small diameter plus spacing, and
        // is then shifted by positionOffset of a step. With a step of 18, item 3 at
        // currentPosition 2 and positionOffset -0.25 lands 18 - 4.5 = 13.5 px right of center.
        val diff = pagerPosition - currentPosition
        return diff * (smallRadius * 2 + dotSpacing) + (smallRadius * 2 + dotSpacing) * positionOffset
    }

    // Dots are vertically centered on the large radius
    private fun getDotYCoordinate(): Int {
        return largeRadius
    }

    /**
     * When both are set, the RecyclerView wins. An attached one must have an adapter, or the !!
     * throws. With neither attached, zero dots are drawn.
     */
    private fun getPagerItemCount(): Int {
        if (recyclerView != null) {
            return recyclerView?.adapter?.itemCount!!
        } else if (viewPager != null)
            return viewPager?.adapter?.count!!
        return 0
    }

    /**
     * The cutoff is half a step in integer division, so with a step of 18 only a dot within 9 px
     * of center is selected. Dots lie a full step apart, so at most one dot qualifies.
     */
    private fun getPaint(xCoordinate: Float): Paint {
        // The dot closest to the middle is the selected one
        return if (abs(xCoordinate) < (smallRadius * 2 + dotSpacing) / 2) selectedPaint else unselectedPaint
    }

    private fun getRadius(xCoordinate: Float): Float {
        val absX = abs(xCoordinate)
        // Half of visibleDotCount steps from center: with 5 dots and a step of 18 this is 45 px.
        val scrollLimit = (visibleDotCount.toFloat() / 2 * (smallRadius * 2 + dotSpacing))
        return when {
            absX < (smallRadius * 2 + dotSpacing) / 2 -> {
                // Middle dot gets the large radius
                largeRadius.toFloat()
            }
            absX <= scrollLimit -> {
                // Dots inside the visible range get the small radius
                smallRadius.toFloat()
            }
            else -> {
                // Past the visible range the radius shrinks towards the edges
                val limit = scrollLimit
                // Map the x coordinate past the limit to 0..1 and reverse it
                // so the decelerating interpolator shrinks the outer dots
                val deceleratingOffset: Float = (absX - limit) / (getCalculatedWidth() / 2.01f - limit)
                interpolator.getInterpolation(1 - deceleratingOffset) * smallRadius
            }
        }
    }

    private fun isRtl(): Boolean {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL
    }
    /**
     * Mirrors an index across the adapter: with 10 items, position 2 becomes 7.
     */
    private fun getRTLPosition(position: Int): Int {
        return getPagerItemCount() - position - 1
    }

    /**
     * Stops following any ViewPager and moves the scroll listener to the given RecyclerView;
     * passing null detaches from both. On the first call recyclerView is still null, so the safe
     * call skips reading the lateinit listener before it is assigned. A new listener per call also
     * drops the remembered child.
     */
    public fun attachToRecyclerView(recyclerView: RecyclerView?) {
        viewPager?.removeOnPageChangeListener(this)
        viewPager = null

        this.recyclerView?.removeOnScrollListener(internalRecyclerScrollListener)
        this.recyclerView = recyclerView
        this.internalRecyclerScrollListener = InternalRecyclerScrollListener()
        this.recyclerView?.addOnScrollListener(internalRecyclerScrollListener)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        val pagerItemCount = getPagerItemCount()
        for (i in 0 until pagerItemCount) {
            val dotXCoordinate = getDotXCoordinate(i)
            // width / 2 is integer division, so on an odd width the row centers half a pixel left
            // of the true center.
            val startX = width / 2 + dotXCoordinate
            val dotYCoordinate = getDotYCoordinate().toFloat()
            canvas.drawCircle(startX, dotYCoordinate, getRadius(dotXCoordinate), getPaint(dotXCoordinate))
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The measure specs are ignored. The view asks for the computed row width and one large
        // diameter of height, which keeps getDotYCoordinate vertically centered.
        val height = largeRadius * 2
        setMeasuredDimension(getCalculatedWidth(), height)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        // In LTR the offset is negated, so dots shift left as a page scrolls forward. In mirrored
        // RTL the position is flipped and the offset keeps its sign, so dots move the other way.
        if (rtlLayoutEnabled && isRtl()) {
            currentPosition = getRTLPosition(position)
            this.positionOffset = positionOffset * 1
        } else {
            currentPosition = position
            this.positionOffset = positionOffset * -1
        }
        invalidate()
    }

    override fun onPageSelected(position: Int) {
        // The previous target becomes the origin before the new target replaces it, so
        // currentPosition trails the selection until the next onPageScrolled overwrites it.
        currentPosition = targetPosition
        targetPosition = if(rtlLayoutEnabled && isRtl()) getRTLPosition(position) else position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {

    }

    /**
     * Scroll listener that tracks the most visible child of the attached [RecyclerView].
     */
    inner class InternalRecyclerScrollListener : RecyclerView.OnScrollListener() {
        /**
         * Child seen as most visible on the previous scroll, compared by identity in onScrolled.
         */
        private var lastMostVisibleChild: View? = null

        /**
         * Returns the share of the child's width inside the RecyclerView. A child starting at or
         * past the left edge and ending within the viewport counts as 1. Clipped on the right,
         * such as left 200 and right 400 in a 300 px viewport, right becomes 100 and the result is
         * 0.5. Clipped on the left, such as left -50, right 150 and width 200, the result is 0.75.
         */
        private fun calculatePercentVisible(child: View): Float {
            val left = child.left
            var right = child.right
            val width = child.width

            if (left >= 0) {
                val viewportWidth = recyclerView!!.width
                if (right <= viewportWidth) {
                    // child isn't clipped by the viewport, so return 1
                    return 1.0f
                }
                // clipped on the right: only the part up to the edge is visible
                right = viewportWidth - left
            }

            // convert the amount visible to a percentage
            return right.toFloat() / width
        }

        private val mostVisibleChild: View?
            get() {
                var maxVisibilityView: View? = null
                var maxVisibility = 0F
                // Walks children from last to first and accepts ties through >=, so the lowest
                // child index wins among equally visible children; with no children the result is
                // null. The !! requires a layout manager.
                for (i in recyclerView?.layoutManager?.childCount!! - 1 downTo 0) {
                    val child = recyclerView?.layoutManager?.getChildAt(i)
                    if (child != null) {
                        val percentVisible = calculatePercentVisible(child)
                        if (percentVisible >= maxVisibility) {
                            maxVisibility = percentVisible
                            maxVisibilityView = child
                        }
                    }
                }
                return maxVisibilityView
            }

        private fun setIntermediateSelectedItemPosition(mostVisibleChild: View) {
            val viewHolder = recyclerView?.findContainingViewHolder(mostVisibleChild)
            val position = viewHolder?.adapterPosition
            // This mirrors whenever the layout is RTL and does not consult rtlLayoutEnabled.
            currentPosition = if (isRtl()) getRTLPosition(position!!) else position!!
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            val mostVisibleChild = mostVisibleChild
            if (mostVisibleChild != null) {
                setIntermediateSelectedItemPosition(mostVisibleChild)
                // The offset is the child's left edge as a fraction of its width: left -50 with
                // width 200 gives -0.25, shifting the dots a quarter step left.
                positionOffset = mostVisibleChild.left.toFloat() / mostVisibleChild.measuredWidth
            }


            // The cast requires a LinearLayoutManager and throws for any other manager.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // The scroll direction picks the edge item: the last visible item when moving forward
            // or not at all, and the first visible item when moving back.
            val mostVisiblePosition = if (dx >= 0) {
                layoutManager.findLastVisibleItemPosition()
            } else {
                layoutManager.findFirstVisibleItemPosition()
            }
            // targetPosition takes currentPosition only when the remembered child is not the view
            // at that edge position; otherwise the target keeps its value.
            if (lastMostVisibleChild !== layoutManager.findViewByPosition(mostVisiblePosition)) {
                targetPosition  = currentPosition
            }

            // notify on new focus
            if (lastNotifiedPosition != targetPosition) {
                lastNotifiedPosition = targetPosition
                listener?.onFocusChanged(lastNotifiedPosition)
            }

            lastMostVisibleChild = mostVisibleChild

            invalidate()
        }

    }

}
