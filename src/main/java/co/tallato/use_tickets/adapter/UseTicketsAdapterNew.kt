/*
 * A RecyclerView adapter with two view types: positions below passes.size are pass rows, and one
 * extra position after them is the load-more row, present only while loadMoreVisible is set. The
 * setters store their values without notifying, so the caller must refresh the view after calling
 * them. showLoadMoreButton notifies, but only when the flag changes. Row, dots and load-more taps
 * all go to the one ClickListener and are ignored while it is null.
 */
package co.tallato.use_tickets.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import co.tallato.R
import co.tallato.sdk.Pass
import co.tallato.use_tickets.PassType

/**
 * One card per pass of a tickets page, and a "load more" row after them while the server has
 * further pages.
 */
class UseTicketsAdapterNew(private val context: Context?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface ClickListener {
        /**
         * This adapter always passes 1 for noOfPasses.
         */
        fun onClick(pass: Pass?, selectedOverlay: LinearLayout?, card: View, noOfPasses: Int)
        fun onMoreDotsClick(pass: Pass?)
        fun onLoadMoreClick()
    }

    private var passes: List<Pass> = emptyList()
    private var passType: PassType = PassType.AVAILABLE
    private var clickListener: ClickListener? = null
    private var loadMoreVisible = false
    private var selectedPasses: Collection<Pass> = emptyList()

    fun setPassType(passType: PassType) {
        this.passType = passType
    }

    fun setClickListener(clickListener: ClickListener) {
        this.clickListener = clickListener
    }

    fun setPasses(passes: List<Pass>) {
        this.passes = passes
    }

    /** The passes drawn with the selected overlay. */
    fun setSelectedPasses(selectedPasses: Collection<Pass>) {
        this.selectedPasses = selectedPasses
    }

    fun showLoadMoreButton(show: Boolean) {
        if (loadMoreVisible != show) {
            loadMoreVisible = show
            notifyDataSetChanged()
        }
    }

    fun isEmpty() = passes.isEmpty()

    /**
     * For example, 5 passes with load more shown give 6 items, and position 5 is the load-more
     * row.
     */
    override fun getItemCount() = passes.size + if (loadMoreVisible) 1 else 0

    override fun getItemViewType(position: Int) = if (position < passes.size) TYPE_PASS else TYPE_LOAD_MORE

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_PASS) {
            PassViewHolder(inflater.inflate(R.layout.use_tickets_pass_row, parent, false))
        } else {
            LoadMoreViewHolder(inflater.inflate(R.layout.use_tickets_load_more_row, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The load-more holder needs no binding, since its button listener was set once when the
        // holder was created.
        if (holder is PassViewHolder) holder.bind(passes[position])
    }

    inner class PassViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val passName: TextView = view.findViewById(R.id.passName)
        private val passStatus: TextView = view.findViewById(R.id.passStatus)
        private val moreDots: ImageButton = view.findViewById(R.id.moreDots)
        private val selectedOverlay: LinearLayout = view.findViewById(R.id.selectedOverlay)

        fun bind(pass: Pass) {
            passName.text = pass.labelName
            passStatus.text = pass.status
            // Uses Pass equality through contains, so an equal pass object also shows as selected.
            selectedOverlay.visibility = if (pass in selectedPasses) View.VISIBLE else View.GONE
            // Set on every bind so a recycled row reports the pass it now shows, not the one it
            // showed before.
            itemView.setOnClickListener { clickListener?.onClick(pass, selectedOverlay, itemView, 1) }
            moreDots.setOnClickListener { clickListener?.onMoreDotsClick(pass) }
            // Gives the dots button a spoken label built with the pass name; the label is null
            // when context is null.
            moreDots.contentDescription = context?.getString(R.string.use_tickets_more_options, pass.labelName)
        }
    }

    inner class LoadMoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        init {
            view.findViewById<Button>(R.id.loadMoreRowButton).setOnClickListener { clickListener?.onLoadMoreClick() }
        }
    }

    companion object {
        private const val TYPE_PASS = 0
        private const val TYPE_LOAD_MORE = 1
    }
}
