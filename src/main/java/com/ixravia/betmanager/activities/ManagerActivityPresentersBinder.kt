/*
 * Connects ManagerActivity's managerPresenter field to the MVP library. getPresenterFields reports
 * the single field, providePresenter builds a new ManagerPresenter, and bind stores the presenter
 * into the activity.
 */
package com.ixravia.betmanager.activities

import com.arellomobile.mvp.MvpPresenter
import com.arellomobile.mvp.PresenterBinder
import com.arellomobile.mvp.presenter.PresenterField
import com.ixravia.betmanager.presenters.ManagerPresenter

class `ManagerActivity$$PresentersBinder` : PresenterBinder<ManagerActivity>() {
    override fun getPresenterFields(): MutableList<PresenterField<ManagerActivity>> {
        // A capacity of 1 matches the one presenter field this activity declares.
        val presenterBinders = ArrayList<PresenterField<ManagerActivity>>(1)
        presenterBinders.add(managerPresenterBinder())
        return presenterBinders
    }
    inner class managerPresenterBinder : PresenterField<ManagerActivity>(
        "managerPresenter", null, ManagerPresenter::class.java) {
        override fun bind(target: ManagerActivity, presenter: MvpPresenter<*>) {
            // The cast matches the type that providePresenter creates.
            target.managerPresenter = presenter as ManagerPresenter
        }

        override fun providePresenter(delegateTarget: ManagerActivity): MvpPresenter<*> {
            return ManagerPresenter()
        }
    }

}
