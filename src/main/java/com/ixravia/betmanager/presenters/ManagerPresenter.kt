package com.ixravia.betmanager.presenters

import com.arellomobile.mvp.InjectViewState
import com.arellomobile.mvp.MvpPresenter
import com.ixravia.betmanager.ManagerAdapter
import com.ixravia.betmanager.RateModel
import com.ixravia.betmanager.views.ManagerView
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.io.OutputStreamWriter
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Moxy injects the generated state object as viewState, so calls made while no view is attached
 * are queued and replayed once one attaches.
 */
@InjectViewState
class ManagerPresenter: MvpPresenter<ManagerView>() {

    private var mAdapter = ManagerAdapter()
    private var rates = ArrayList<RateModel>()
    private var index = -1

    fun loadRates(inputStream: InputStream){
        rates = readStorage(inputStream)

        updateAdapter()
    }

    private fun updateAdapter(){
        viewState.setRecycler(mAdapter)
        mAdapter.setupRates(rates)
    }

    // Storage format: one "team1///team2///mult///rate" line per rate, terminated by a "***" line
    private fun readStorage(inpStream: InputStream):ArrayList<RateModel>{
        val stored = ArrayList<RateModel>()

        try {
            val reader = BufferedReader(InputStreamReader(inpStream))

            // Reading stops at the "***" line or at the end of a file that lacks it. An IOException
            // ends it early, and the rates parsed up to then are returned.
            var line = reader.readLine()

            while (line != null && line != "***"){
                val m = RateModel()
                val parts = line.split("///".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                m.team1 = parts[0]
                m.team2 = parts[1]
                m.mult = parts[2].toFloat()
                m.rate = parts[3].toFloat()

                // Profit is never stored. It is recomputed from mult and rate on every load and
                // rounded to two places.
                m.profit = roundF(m.mult*m.rate)
                stored.add(m)
                line = reader.readLine()
            }
            reader.close()
        }
        catch (e: IOException) {
            e.printStackTrace()
        }

        return stored
    }

    private fun writeStorage(rates: ArrayList<RateModel>, fos: OutputStream){
        val writer = BufferedWriter(OutputStreamWriter(fos))
        var text = ""
        for(r: RateModel in rates){
            // Profit is left out here because readStorage derives it again from mult and rate.
            text += r.team1 + "///" + r.team2 + "///" + r.mult + "///" + r.rate + "\n"
        }
        text = "$text***"
        writer.write(text)

        writer.close()
    }

    /**
     * Writes an empty store: just the "***" terminator, which readStorage reads as zero rates.
     */
    fun initFile(fos: OutputStream){
        val writer = BufferedWriter(OutputStreamWriter(fos))
        writer.write("***")
        writer.close()
    }

    fun prepareAlertDialog(selPos: Int){
        var m = RateModel()
        // -1 opens an empty dialog for a new rate. Any other position fills the dialog from that
        // rate and remembers it in index for acceptClicked and removeItem.
        if(selPos != -1){
            m = rates[selPos]
            index = selPos
        }
        viewState.initADViews()
        viewState.setAlertViews(m.team1, m.team2,
            if(selPos != -1)m.mult.toString() else "",
            if(selPos != -1)m.rate.toString() else "",
            if(selPos != -1)m.profit.toString() else "")

    }

    // 0 for an empty string, -1 if it does not start with a digit or is no number, otherwise the code
    // of its first char
    private fun checkEditText(s: String): Int{
        return if(s.isNotEmpty()) {
            if (s[0] in '0'..'9' && s.toFloatOrNull() != null) s[0].toInt()
            else -1
        }
        else 0
    }

    fun acceptClicked(team1: String, team2: String, mult: String, rate: String, toAdd: Boolean, fos: OutputStream){
        val r = RateModel(
            checkEditText(team1).toString(),
            checkEditText(team2).toString(),
            checkEditText(mult).toFloat(),
            checkEditText(rate).toFloat()
        )
        // Team fields only need to be non-empty. Mult and rate must be numbers starting with a digit,
        // since checkEditText gives 0 for empty, -1 for a non-digit or non-number and the char code
        // otherwise.
        if(r.team1 != "0"&&r.team2 != "0"&&r.mult > 0 && r.rate > 0) {
            // With toAdd false, the rate at index, as set by prepareAlertDialog, is replaced.
            if(toAdd) rates.add(RateModel(team1, team2, mult.toFloat(), rate.toFloat(), roundF(mult.toFloat()*rate.toFloat())))
            else rates[index] = RateModel(team1, team2, mult.toFloat(), rate.toFloat(), roundF(mult.toFloat()*rate.toFloat()))
            // The whole list is rewritten to fos, ending with "***" so readStorage stops there.
            writeStorage(rates, fos)
            updateAdapter()
            viewState.dismissAD()
        }
        else{
            // fos has already emptied rates.txt: write the list back unchanged.
            writeStorage(rates, fos)
            viewState.toastMe("Введены неверные данные")
        }
    }

    fun removeItem(fos: OutputStream, toAdd: Boolean){
        // toAdd true means the dialog holds a rate that was never saved, so there is nothing to
        // remove.
        if(toAdd) {
            // fos has already emptied rates.txt: write the list back unchanged.
            writeStorage(rates, fos)
            viewState.toastMe("Вы не добавили ставку")
        }
        else{
            rates.removeAt(index)
            writeStorage(rates, fos)
            updateAdapter()
            viewState.dismissAD()
        }
    }

    /**
     * Rounds the float's decimal text rather than its binary value, so 2.345f becomes 2.35 instead
     * of being pulled down by binary error.
     */
    private fun roundF(number: Float): Float {
        val bd = BigDecimal(number.toString())
        val rounded = bd.setScale(2, RoundingMode.HALF_UP)
        return rounded.toFloat()
    }
}
