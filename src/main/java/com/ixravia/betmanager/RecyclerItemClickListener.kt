/*
 * Turns taps on a RecyclerView into item clicks. Every touch event passes through
 * onInterceptTouchEvent, which finds the row under the touch and feeds the event to a
 * GestureDetector. When the detector reports a single tap, the listener gets that row and its
 * adapter position.
 */
package com.ixravia.betmanager

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Calls the listener once for each tap on a row, with the row's view and adapter position.
 */
class RecyclerItemClickListener(
    private val recyclerView: RecyclerView,
    private val listener: OnItemClickListener
) : RecyclerView.SimpleOnItemTouchListener() {

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
    }

    private val detector = GestureDetector(recyclerView.context, object : GestureDetector.SimpleOnGestureListener() {
        // Returning true here makes detector.onTouchEvent true only for the up event of a single
        // tap, not for down, scroll or fling.
        override fun onSingleTapUp(e: MotionEvent) = true
    })

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        val child = recyclerView.findChildViewUnder(e.x, e.y)
        if (child != null && detector.onTouchEvent(e)) {
            // For a row whose adapter item is already gone, the position is
            // RecyclerView.NO_POSITION (-1).
            listener.onItemClick(child, recyclerView.getChildAdapterPosition(child))
        }
        // Never intercepts, so the list and its rows still receive every event themselves.
        return false
    }
}
