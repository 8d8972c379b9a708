package com.dalvaria

import org.junit.Assert.assertEquals
import org.junit.Test

class OfferEvaluatorTest {
    private fun rate(value: Double?, minutes: Double?, km: Double?, pickupKm: Double?, criteria: CriteriaSettings) =
        OfferEvaluator.evaluate(OfferEvaluator.Input(value, minutes, km, pickupKm), criteria)

    @Test
    fun fixedFloorAppliesWhenNoCriterionIsSet() {
        val none = CriteriaSettings()
        val ok = rate(12.0, 8.0, 10.0, 1.0, none)
        assertEquals("BOA" to "fallback_per_km_ok", ok.status to ok.reason)
        assertEquals(1.20, ok.perKm!!, 1e-9)
        assertEquals(1.5, ok.perMinute!!, 1e-9)
        assertEquals("RUIM", rate(11.9, 8.0, 10.0, 1.0, none).status)
        assertEquals("RUIM", rate(50.0, 8.0, null, 1.0, none).status)
    }

    @Test
    fun requiredLimitsReportTheFirstFailureAndFailMissingFields() {
        val limits = CriteriaSettings(minValue = 10.0, maxPickupKm = 3.0, greatMinPerKm = 1.0)
        assertEquals("min_value_failed_or_missing", rate(8.0, 10.0, 5.0, 5.0, limits).reason)
        assertEquals("max_pickup_km_failed_or_missing", rate(30.0, 10.0, 5.0, null, limits).reason)
        assertEquals("RUIM", rate(30.0, 10.0, 5.0, null, limits).status)
        val onlyLimits = CriteriaSettings(maxTotalKm = 20.0)
        assertEquals("OK" to "required_limits_passed", rate(5.0, 30.0, 19.0, null, onlyLimits).let { it.status to it.reason })
    }

    @Test
    fun highestTierMetWinsAndAZeroSwitchesASideOff() {
        val tiers = CriteriaSettings(greatMinPerKm = 2.0, goodMinPerKm = 1.5, okMinPerKm = 1.0, goodMinPerMinute = 1.0)
        assertEquals("ÓTIMA", rate(20.0, 40.0, 10.0, 1.0, tiers).status)
        assertEquals("BOA", rate(16.0, 40.0, 10.0, 1.0, tiers).status)
        assertEquals("BOA", rate(12.0, 10.0, 10.0, 1.0, tiers).status)
        assertEquals("OK", rate(11.0, 40.0, 10.0, 1.0, tiers).status)
        // No threshold per minute for ÓTIMA or OK: a high rate per minute alone reaches BOA at most.
        assertEquals("rating_criteria_failed", rate(9.0, 40.0, 10.0, 1.0, tiers).reason)
        assertEquals("BOA", rate(9.0, 1.0, 10.0, 1.0, tiers).status)
    }
}
