/*
 * Keeps the version code for which the onboarding tour was last seen, stored in private shared
 * preferences. It reads -1 when nothing has been stored, and apply writes in the background.
 */
package com.dalvaria

import android.content.Context

object OnboardingPrefs {
    private const val PREFS = "onboarding_prefs"
    private const val KEY_LAST_SEEN_TOUR_VERSION_CODE = "last_seen_tour_version_code"

    fun getLastSeenTourVersion(context: Context): Int {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .getInt(KEY_LAST_SEEN_TOUR_VERSION_CODE, -1)
    }

    fun setLastSeenTourVersion(context: Context, versionCode: Int) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
            .edit()
            .putInt(KEY_LAST_SEEN_TOUR_VERSION_CODE, versionCode)
            .apply()
    }
}
