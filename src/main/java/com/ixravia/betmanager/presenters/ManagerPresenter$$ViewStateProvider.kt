/*
 * Supplies the presenter's view state: each getViewState call creates a fresh ManagerView$$State
 * that records and replays ManagerView commands.
 */
package com.ixravia.betmanager.presenters

import com.arellomobile.mvp.MvpView
import com.arellomobile.mvp.ViewStateProvider
import com.arellomobile.mvp.viewstate.MvpViewState
import com.ixravia.betmanager.views.`ManagerView$$State`

class `ManagerPresenter$$ViewStateProvider` : ViewStateProvider() {
    override fun getViewState(): MvpViewState<out MvpView> {
        return `ManagerView$$State`()
    }
}
