package com.dalvaria

/**
 * The driver's thresholds. A threshold of 0 or below is off; the licence can only switch the
 * helper off (see RemoteSettings.applyTo).
 */
data class CriteriaSettings(
    val greatMinPerKm: Double = 0.0,
    val greatMinPerMinute: Double = 0.0,
    val goodMinPerKm: Double = 0.0,
    val goodMinPerMinute: Double = 0.0,
    val okMinPerKm: Double = 0.0,
    val okMinPerMinute: Double = 0.0,
    val minValue: Double = 0.0,
    val maxPickupKm: Double = 0.0,
    val maxTotalKm: Double = 0.0,
    val maxTotalMinutes: Double = 0.0,
    val helperEnabled: Boolean = true
)
