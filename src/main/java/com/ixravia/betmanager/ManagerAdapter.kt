/*
 * Binds a list of RateModel entries to item_rate rows. setupRates swaps in a whole list and
 * redraws it. onCreateViewHolder inflates a row, and its RateHolder looks up the five text views
 * once. onBindViewHolder then copies one entry's fields into those views as text.
 */
package com.ixravia.betmanager

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Shows the presenter's list of rates, one item_rate row each.
 */
class ManagerAdapter : RecyclerView.Adapter<ManagerAdapter.RateHolder>() {

    private var rates = ArrayList<RateModel>()

    /**
     * Keeps the caller's list object itself, so later changes to that list appear only after
     * another setupRates or notify call. notifyDataSetChanged redraws every row because no
     * per-item change is tracked.
     */
    fun setupRates(rates: ArrayList<RateModel>) {
        this.rates = rates
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RateHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_rate, parent, false))

    override fun onBindViewHolder(holder: RateHolder, position: Int) {
        val rate = rates[position]
        holder.team1.text = rate.team1
        holder.team2.text = rate.team2
        // The Float fields are shown with Kotlin's toString, so 100f reads as "100.0" and 1.85f as
        // "1.85".
        holder.mult.text = rate.mult.toString()
        holder.rate.text = rate.rate.toString()
        holder.profit.text = rate.profit.toString()
    }

    override fun getItemCount() = rates.size

    /**
     * Each inflated row looks up its TextViews once here, so binding a recycled row needs no
     * findViewById.
     */
    class RateHolder(view: View) : RecyclerView.ViewHolder(view) {
        val team1: TextView = view.findViewById(R.id.tv_team_1)
        val team2: TextView = view.findViewById(R.id.tv_team_2)
        val mult: TextView = view.findViewById(R.id.tv_mult)
        val rate: TextView = view.findViewById(R.id.tv_rate)
        val profit: TextView = view.findViewById(R.id.tv_profit)
    }
}
