/*
 * Records and forwards the five ManagerView calls: each override builds a command, registers it
 * with the queue through beforeApply, calls every attached view, then calls afterApply. When no
 * view is attached, the method returns after registering, so the command waits and is replayed
 * through apply once a view attaches. Every command is tagged with its method name, so a later
 * call of the same method replaces the queued one.
 */
package com.ixravia.betmanager.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleTagStrategy
import com.ixravia.betmanager.ManagerAdapter

class `ManagerView$$State` : MvpViewState<ManagerView>(), ManagerView {

    /**
     * The adapter reference itself is held, so a replayed setRecycler hands the view the same
     * adapter the presenter keeps filling.
     */
    inner class SetRecyclerCommand(@JvmField val adapter: ManagerAdapter) :
        ViewCommand<ManagerView>("setRecycler", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: ManagerView) {
            view.setRecycler(adapter)
        }
    }

    inner class InitADViewsCommand :
        ViewCommand<ManagerView>("initADViews", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: ManagerView) {
            view.initADViews()
        }
    }

    /**
     * Holds all five field texts so that a replay restores the dialog fields; empty strings are
     * passed through as they are.
     */
    inner class SetAlertViewsCommand(@JvmField val team1: String, @JvmField val team2: String, @JvmField val mult: String, @JvmField val rate: String, @JvmField val profit: String) :
        ViewCommand<ManagerView>("setAlertViews", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: ManagerView) {
            view.setAlertViews(team1, team2, mult, rate, profit)
        }
    }

    inner class DismissADCommand :
        ViewCommand<ManagerView>("dismissAD", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: ManagerView) {
            view.dismissAD()
        }
    }

    /**
     * The tag ignores msg, so only the most recent message stays queued, and that toast can be
     * shown again when a view reattaches.
     */
    inner class ToastMeCommand(@JvmField val msg: String) :
        ViewCommand<ManagerView>("toastMe", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: ManagerView) {
            view.toastMe(msg)
        }
    }
    override fun setRecycler(adapter: ManagerAdapter) {
        val command = SetRecyclerCommand(adapter)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.setRecycler(adapter)
        }
        mViewCommands.afterApply(command)
    }

    override fun initADViews() {
        val command = InitADViewsCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.initADViews()
        }
        mViewCommands.afterApply(command)
    }

    override fun setAlertViews(team1: String, team2: String, mult: String, rate: String, profit: String) {
        val command = SetAlertViewsCommand(team1, team2, mult, rate, profit)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.setAlertViews(team1, team2, mult, rate, profit)
        }
        mViewCommands.afterApply(command)
    }

    /**
     * dismissAD also stays queued after it runs, so a view attaching later receives a dismiss on
     * replay as well.
     */
    override fun dismissAD() {
        val command = DismissADCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.dismissAD()
        }
        mViewCommands.afterApply(command)
    }

    override fun toastMe(msg: String) {
        val command = ToastMeCommand(msg)
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.toastMe(msg)
        }
        mViewCommands.afterApply(command)
    }

}
