/*
 * A vertical RecyclerView that also draws dividers between items. The decoration takes its
 * orientation from a fresh LinearLayoutManager, which then replaces the manager installed by the
 * superclass init.
 */
package co.tallato.widgets

import android.content.Context
import android.util.AttributeSet

import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager

class LinearDividerRecyclerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearRecyclerView(context, attrs, defStyle) {

	init {
		val layoutManager = LinearLayoutManager(context)
		addItemDecoration(DividerItemDecoration(context, layoutManager.orientation))
		setLayoutManager(layoutManager)
	}
}
