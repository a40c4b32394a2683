package com.ixravia.betmanager

/**
 * One bet: the two teams, the multiplier, the stake and the profit (multiplier times stake).
 */
class RateModel(
    var team1: String = "",
    var team2: String = "",
    var mult: Float = 0f,
    var rate: Float = 0f,
    var profit: Float = 0f
)
