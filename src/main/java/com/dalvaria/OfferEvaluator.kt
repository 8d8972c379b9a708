/*
 * Rates an offer as ÓTIMA, BOA, OK or RUIM from its value, minutes, total km and pickup km,
 * checked against a CriteriaSettings. evaluate first derives value per km and per minute, then
 * takes one of three paths. With no criterion set, only the per-km rate is compared with a fixed
 * reference. Otherwise required limits act as hard gates, and the rating tiers are then checked
 * from best to worst. Any criterion at zero or below counts as switched off.
 */
package com.dalvaria

object OfferEvaluator {

    data class Input(
        val value: Double?,
        val minutes: Double?,
        val km: Double?,
        val pickupKm: Double?
    )

    data class Result(
        val status: String,
        val perKm: Double?,
        val perMinute: Double?,
        val reason: String
    )

    // Referência de R$/km usada apenas quando o usuário não definiu nenhum critério.
    const val FIXED_MIN_REAIS_PER_KM = 1.20

    fun evaluate(input: Input, criteria: CriteriaSettings): Result {
        // The rate stays null when value or minutes is missing or minutes is not positive, which
        // avoids dividing by zero; for example 15.0 over 20 minutes gives 0.75.
        val perMinute = if (input.value != null && input.minutes != null && input.minutes > 0) {
            input.value / input.minutes
        } else {
            null
        }

        val perKm = if (input.value != null && input.km != null && input.km > 0) {
            input.value / input.km
        } else {
            null
        }

        // For example 12.0 over 10 km gives 1.20, which meets the reference and rates BOA, while a
        // missing or zero km rates RUIM.
        if (!criteria.hasAnyActiveCriteria()) {
            return if (perKm != null && perKm >= FIXED_MIN_REAIS_PER_KM) {
                Result("BOA", perKm, perMinute, "fallback_per_km_ok")
            } else {
                Result("RUIM", perKm, perMinute, "fallback_per_km_fail_or_missing")
            }
        }

        // The first failing limit decides the reason, and it returns RUIM before any rating is
        // looked at.
        firstFailedRequiredLimit(input, criteria)?.let {
            return Result("RUIM", perKm, perMinute, it)
        }

        // When limits are set but no tiers are, passing every limit is the best outcome and rates
        // OK.
        if (!criteria.hasAnyRatingCriteria()) {
            return Result("OK", perKm, perMinute, "required_limits_passed")
        }

        // A tier is met when either of its enabled thresholds is reached; a null rate never meets
        // one.
        val isGreatByKm = criteria.greatMinPerKm > 0 && perKm != null && perKm >= criteria.greatMinPerKm
        val isGreatByMinute = criteria.greatMinPerMinute > 0 && perMinute != null && perMinute >= criteria.greatMinPerMinute
        val isGreat = isGreatByKm || isGreatByMinute

        val isGoodByKm = criteria.goodMinPerKm > 0 && perKm != null && perKm >= criteria.goodMinPerKm
        val isGoodByMinute = criteria.goodMinPerMinute > 0 && perMinute != null && perMinute >= criteria.goodMinPerMinute
        val isGood = isGoodByKm || isGoodByMinute

        val isOkByKm = criteria.okMinPerKm > 0 && perKm != null && perKm >= criteria.okMinPerKm
        val isOkByMinute = criteria.okMinPerMinute > 0 && perMinute != null && perMinute >= criteria.okMinPerMinute
        val isOk = isOkByKm || isOkByMinute

        // The order checked decides the result, so an offer that meets both the great and ok
        // thresholds gets ÓTIMA, even if the thresholds themselves are not set in rising order.
        return when {
            isGreat -> Result("ÓTIMA", perKm, perMinute, "great_rating_passed")
            isGood -> Result("BOA", perKm, perMinute, "good_rating_passed")
            isOk -> Result("OK", perKm, perMinute, "ok_rating_passed")
            else -> Result("RUIM", perKm, perMinute, "rating_criteria_failed")
        }
    }

    fun CriteriaSettings.hasAnyActiveCriteria(): Boolean {
        return hasAnyRatingCriteria() || hasAnyRequiredLimit()
    }

    fun CriteriaSettings.hasAnyRatingCriteria(): Boolean {
        return greatMinPerKm > 0 ||
            greatMinPerMinute > 0 ||
            goodMinPerKm > 0 ||
            goodMinPerMinute > 0 ||
            okMinPerKm > 0 ||
            okMinPerMinute > 0
    }

    fun CriteriaSettings.hasAnyRequiredLimit(): Boolean {
        return minValue > 0 ||
            maxPickupKm > 0 ||
            maxTotalKm > 0 ||
            maxTotalMinutes > 0
    }

    /**
     * Limits are checked as value, pickup km, total km, then total minutes, and a missing input
     * fails any limit that is enabled.
     */
    private fun firstFailedRequiredLimit(input: Input, criteria: CriteriaSettings): String? {
        if (criteria.minValue > 0 && (input.value == null || input.value < criteria.minValue)) {
            return "min_value_failed_or_missing"
        }
        if (criteria.maxPickupKm > 0 && (input.pickupKm == null || input.pickupKm > criteria.maxPickupKm)) {
            return "max_pickup_km_failed_or_missing"
        }
        if (criteria.maxTotalKm > 0 && (input.km == null || input.km > criteria.maxTotalKm)) {
            return "max_total_km_failed_or_missing"
        }
        if (criteria.maxTotalMinutes > 0 && (input.minutes == null || input.minutes > criteria.maxTotalMinutes)) {
            return "max_total_minutes_failed_or_missing"
        }
        return null
    }
}
