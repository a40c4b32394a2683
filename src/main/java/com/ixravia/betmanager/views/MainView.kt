/*
 * Declares the four view calls; the interface-level strategy makes the view state keep only each
 * method's latest call for replay.
 */
package com.ixravia.betmanager.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleTagStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType

@StateStrategyType(AddToEndSingleTagStrategy::class)
interface MainView : MvpView {
    fun loadUrl(ans: String, first: Boolean)
    fun changeActivity()
    fun startChecking()
    fun endChecking()
}
