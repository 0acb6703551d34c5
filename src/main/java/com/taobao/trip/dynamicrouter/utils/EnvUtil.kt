/*
 * Reports true only for the DAILY, DAILY2 and PRECAST environments, and false for any other
 * environment or when reading it throws.
 */
package com.taobao.trip.dynamicrouter.utils

import mivevan.android.environment.EnvConstant
import mivevan.android.uniapi.UniApi

object EnvUtil {

    fun isNonProductionEnv(): Boolean {
        return try {
            val environment = UniApi.getEnv()
            when (environment.getEnvConstant()) {
                EnvConstant.DAILY, EnvConstant.DAILY2, EnvConstant.PRECAST -> true
                else -> false
            }
        } catch (e: Exception) {
            // Handle any exceptions and return false as default
            false
        }
    }

}
