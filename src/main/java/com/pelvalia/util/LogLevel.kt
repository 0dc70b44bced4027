package com.pelvalia.util

import android.util.Log

/**
 * Logger's levels: android.util.Log's priorities, since both hand them to Log.println.
 */
object LogLevel {
    const val VERBOSE = Log.VERBOSE
    const val DEBUG = Log.DEBUG
    const val INFO = Log.INFO
    const val WARN = Log.WARN
    const val ERROR = Log.ERROR
}
