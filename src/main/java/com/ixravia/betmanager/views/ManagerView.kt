/*
 * Lists the calls made on the rate list screen: set its adapter, prepare and fill the edit dialog,
 * close it, and show a short message.
 */
package com.ixravia.betmanager.views

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleTagStrategy
import com.arellomobile.mvp.viewstate.strategy.StateStrategyType
import com.ixravia.betmanager.ManagerAdapter

@StateStrategyType(AddToEndSingleTagStrategy::class)
interface ManagerView: MvpView {
    fun setRecycler(adapter: ManagerAdapter)
    fun initADViews()
    fun setAlertViews(team1: String, team2: String, mult: String, rate: String, profit: String)
    fun dismissAD()
    fun toastMe(msg: String)
}
