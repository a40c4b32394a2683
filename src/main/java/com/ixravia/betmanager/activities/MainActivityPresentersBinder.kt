/*
 * Tells Moxy how to fill MainActivity's mainPresenter property: getPresenterFields returns a
 * one-element list whose entry builds a new MainPresenter in providePresenter and assigns it to
 * the activity in bind.
 */
package com.ixravia.betmanager.activities

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.ixravia.betmanager.presenters.MainPresenter

class `MainActivity$$PresentersBinder` : PresenterBinder<MainActivity>() {

    override fun getPresenterFields(): MutableList<PresenterField<MainActivity>> {
        val presenterFields: MutableList<PresenterField<MainActivity>> =
            ArrayList(1)
        presenterFields.add(mainPresenterBinder())
        return presenterFields
    }

    inner class mainPresenterBinder : PresenterField<MainActivity>(
        "mainPresenter",
        null,
        MainPresenter::class.java
    ) {
        override fun bind(target: MainActivity, presenter: MvpPresenter<*>) {
            // The cast throws if a presenter of another class is passed in.
            target.mainPresenter = presenter as MainPresenter
        }

        override fun providePresenter(delegateTarget: MainActivity): MvpPresenter<*> {
            return MainPresenter()
        }
    }
}
