/*
 * Wraps RecyclerView so item animations and the over-scroll glow are off and nested touch handling
 * follows the list's scroll axis. The constructors and setLayoutManager store the axis of a
 * LinearLayoutManager, falling back to VERTICAL for any other or absent manager. For each touch
 * event, dispatchTouchEvent compares the finger's travel since ACTION_DOWN against that axis,
 * tells the parent whether it may intercept, and then passes the event to RecyclerView.
 */
package com.alnovio.dqmvvmbase.widget.rv

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs

/**
 * description: 优化Recyclerview
 */
class OptimizeRecyclerView : RecyclerView {

    /**
     * Touch point of the last ACTION_DOWN in this view's coordinates; move deltas are measured
     * from here, so they add up over the whole gesture.
     */
    var mStartY: Float = 0F
    var mStartX: Float = 0F

    private var mOrientation:Int = VERTICAL

    constructor(context: Context):super(context) {
        itemAnimator = null
        overScrollMode = OVER_SCROLL_NEVER
        layoutManager?.let {
            if (it is LinearLayoutManager) {
                mOrientation = it.orientation
            }
        }
    }

    constructor(context: Context, set: AttributeSet):super(context,set) {
        itemAnimator = null
        overScrollMode = OVER_SCROLL_NEVER

        // The superclass constructor runs before this class's property initializers, so any axis
        // stored by setLayoutManager during it is reset to VERTICAL; reading the layout manager
        // again here restores it.
        layoutManager?.let {
            if (it is LinearLayoutManager) { mOrientation = it.orientation
            }
        }
    }

    constructor(context: Context, set: AttributeSet, defStyleAttr: Int) :
            super(context, set, defStyleAttr) {
        itemAnimator = null
        overScrollMode = OVER_SCROLL_NEVER

        layoutManager?.let {
            if (it is LinearLayoutManager) {
                mOrientation = it.orientation
            }
        }
    }

    override fun setLayoutManager(layout: LayoutManager?) {
        super.setLayoutManager(layout)
        mOrientation = (layout as? LinearLayoutManager)?.orientation ?: VERTICAL
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        ev?.let {
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> {
                        mStartX = it.x
                        mStartY = it.y
                        parent.requestDisallowInterceptTouchEvent(true)
                    }
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                        parent.requestDisallowInterceptTouchEvent(true)
                    MotionEvent.ACTION_MOVE -> {
                        val deltaX: Float = abs(it.x - mStartX)
                        val deltaY: Float = abs(it.y - mStartY)
                        // In a vertical list the parent gets the gesture only when sideways travel
                        // exceeds three times vertical travel (dx 31, dy 10). In a horizontal list
                        // it does when vertical travel exceeds 2.5 times sideways travel (dy 30,
                        // dx 10 gives 12 > 10).
                        if (mOrientation == VERTICAL) {
                            //竖向滚动
                            if (deltaX > deltaY * 3) {
                                //在水平滑动
                                parent.requestDisallowInterceptTouchEvent(false)//交由父布局拦截
                            } else {
                                //竖直滑动-竖向滑动
                                parent.requestDisallowInterceptTouchEvent(true)//禁止父布局拦截
                            }
                        } else if (mOrientation == HORIZONTAL) {
                            //横向滚动
                            if (deltaY * 0.4 > deltaX) {
                                //竖向滚动
                                parent.requestDisallowInterceptTouchEvent(false)//交由父布局拦截
                            } else {
                                //水平滚动
                                parent.requestDisallowInterceptTouchEvent(true)//禁止父布局拦截
                            }
                        }
                    }
                }
            }

        // Runs for every event, so this view still handles and scrolls it; the flags only decide
        // whether the parent may take later events.
        return super.dispatchTouchEvent(ev)
    }
}
