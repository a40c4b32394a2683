/*
 * Records and forwards the four MainView calls: each override wraps its arguments in a command,
 * registers it through beforeApply, calls every attached view, then calls afterApply. Queued
 * commands are replayed through apply on a view that attaches later, so it catches up on what it
 * missed.
 */
package com.ixravia.betmanager.views

import com.arellomobile.mvp.viewstate.MvpViewState
import com.arellomobile.mvp.viewstate.ViewCommand
import com.arellomobile.mvp.viewstate.strategy.AddToEndSingleTagStrategy

class `MainView$$State` : MvpViewState<MainView>(), MainView {

    /**
     * The tag is "loadUrl" under AddToEndSingleTagStrategy, so a new loadUrl command replaces any
     * queued one, and only the latest ans and first are replayed.
     */
    inner class LoadUrlCommand(@JvmField val ans: String, @JvmField val first: Boolean) :
        ViewCommand<MainView>("loadUrl", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: MainView) {
            view.loadUrl(ans, first)
        }
    }

    inner class ChangeActivityCommand :
        ViewCommand<MainView>("changeActivity", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: MainView) {
            view.changeActivity()
        }
    }

    inner class StartCheckingCommand :
        ViewCommand<MainView>("startChecking", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: MainView) {
            view.startChecking()
        }

    }

    /**
     * startChecking and endChecking have separate tags, so both can sit in the queue at once and
     * replay in the order of their last calls.
     */
    inner class EndCheckingCommand :
        ViewCommand<MainView>("endChecking", AddToEndSingleTagStrategy::class.java) {
        override fun apply(view: MainView) {
            view.endChecking()
        }
    }

    override fun loadUrl(ans: String, first: Boolean) {
        val command = LoadUrlCommand(ans, first)
        mViewCommands.beforeApply(command)

        // With no view attached, the method returns after registering the command, so the command
        // stays queued for replay and afterApply is skipped.
        if (hasNotView()) return

        for (view in mViews) {
            view.loadUrl(ans, first)
        }
        mViewCommands.afterApply(command)
    }

    override fun changeActivity() {
        val command = ChangeActivityCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.changeActivity()
        }
        mViewCommands.afterApply(command)
    }

    override fun startChecking() {
        val command = StartCheckingCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.startChecking()
        }
        mViewCommands.afterApply(command)
    }

    override fun endChecking() {
        val command = EndCheckingCommand()
        mViewCommands.beforeApply(command)

        if (hasNotView()) return

        for (view in mViews) {
            view.endChecking()
        }
        mViewCommands.afterApply(command)
    }

}
