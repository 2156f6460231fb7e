/*
 * Drives OptimizeRecyclerView under Robolectric with synthetic touch events and records which
 * disallow-intercept requests reach its parent. It also checks that each constructor leaves the
 * list with no item animator and with overscroll off. Orientation comes either from a layout
 * manager set in code or from inflated attributes.
 */
package com.alnovio.dqmvvmbase.widget.rv

import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OptimizeRecyclerViewTest {

    private val context = RuntimeEnvironment.getApplication()

    /** Records what the widget asks of its parent. */
    private class Parent(view: View) : FrameLayout(view.context) {
        // Disallow arguments in call order; touch clears the list before each event, so it holds
        // only that event's requests.
        val asked = mutableListOf<Boolean>()
        init { addView(view) }
        override fun requestDisallowInterceptTouchEvent(disallow: Boolean) {
            asked += disallow
        }
    }

    private fun attrs(layoutManager: String) = Robolectric.buildAttributeSet()
        .addAttribute(androidx.recyclerview.R.attr.layoutManager, "androidx.recyclerview.widget.$layoutManager")
        .addAttribute(android.R.attr.orientation, "horizontal")
        .build()

    private fun touch(view: View, action: Int, x: Float, y: Float): List<Boolean> {
        // The first touch wraps the view in a Parent, and later touches reuse that same Parent.
        val parent = (view.parent ?: Parent(view)) as Parent
        parent.asked.clear()
        // The returned list is the live record, so callers read it before the next touch clears
        // it.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        return parent.asked
    }

    /** What the parent is told on a move of (dx, dy) after a down at (100, 100). */
    private fun move(view: View, dx: Float, dy: Float): List<Boolean> {
        touch(view, MotionEvent.ACTION_DOWN, 100F, 100F)
        return touch(view, MotionEvent.ACTION_MOVE, 100F + dx, 100F + dy)
    }

    private fun assertPlain(view: RecyclerView) {
        assertNull(view.itemAnimator)
        assertEquals(View.OVER_SCROLL_NEVER, view.overScrollMode)
    }

    @Test
    fun createdInCodeTakesOrientationOfManagerSetLater() {
        val view = OptimizeRecyclerView(context)
        assertPlain(view)
        view.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        // A move of 11 across and 30 down goes to the parent (false), so the horizontal manager
        // set after construction took effect.
        assertEquals(listOf(false), move(view, 11F, 30F))
    }

    @Test
    fun verticalListHandsOnlyMainlyHorizontalMovesToParent() {
        val view = OptimizeRecyclerView(context)
        var seen = 0
        view.setOnTouchListener { _, _ -> seen++; false }
        assertEquals(listOf(true), touch(view, MotionEvent.ACTION_DOWN, 5F, 7F))
        assertEquals(5F to 7F, view.mStartX to view.mStartY)
        // 31 against 10 lets the parent intercept, while 30 against 10 keeps the gesture, so the
        // pair marks the vertical list's edge.
        assertEquals(listOf(false), move(view, 31F, 10F))
        assertEquals(listOf(true), move(view, 30F, 10F))
        assertEquals(listOf(true), touch(view, MotionEvent.ACTION_UP, 0F, 0F))
        assertEquals(listOf(true), touch(view, MotionEvent.ACTION_CANCEL, 0F, 0F))
        // One down, two events per move call, an up and a cancel make 7, so the listener sees
        // every event while returning false.
        assertEquals(7, seen)
    }

    @Test
    fun inflatedHorizontalListHandsOnlyMainlyVerticalMovesToParent() {
        val view = OptimizeRecyclerView(context, attrs("LinearLayoutManager"))
        assertPlain(view)
        assertEquals(listOf(false), move(view, 11F, 30F))
        // 11 against 30 goes to the parent and 12 against 30 does not, which marks the edge for a
        // horizontal list.
        assertEquals(listOf(true), move(view, 12F, 30F))
    }

    @Test
    fun defaultStyleConstructorTakesGridOrientation() {
        val view = OptimizeRecyclerView(context, attrs("GridLayoutManager"), 0)
        assertPlain(view)
        // The 31 against 10 that a vertical list hands over is kept here, so the grid took the
        // horizontal attribute.
        assertEquals(listOf(true), move(view, 31F, 10F))
    }

    @Test
    fun staggeredManagerLeavesVerticalRules() {
        val view = OptimizeRecyclerView(context, attrs("StaggeredGridLayoutManager"))
        // Despite the horizontal attribute, this move is handed over just as a vertical list would
        // hand it.
        assertEquals(listOf(false), move(view, 31F, 10F))
    }
}
