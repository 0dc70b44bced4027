/*
 * Gives the whole process one place to send log output, built on `android.util.Log`. Each level
 * method passes through `log`, which filters with `isLoggable` and falls back to `defaultTag` when
 * the tag is null. The per-tag thresholds apply only while `overridesEnabled` is true.
 */
package com.pelvalia.util

import android.util.Log

object Logger {

    var defaultTag: String = "Layar"
    /**
     * Lowest level that passes; messages at or above it are printed.
     */
    var defaultLevel: Int = LogLevel.INFO
    private val levelOverrides: MutableMap<String, Int> = HashMap()
    var overridesEnabled = false

    private fun log(level: Int, tag: String?, msg: String, tr: Throwable?) {
        if (isLoggable(level, tag)) {
            // A null tag is printed as `defaultTag`, but `isLoggable` received null, so any
            // override set for `defaultTag` is ignored.
            Log.println(level, tag ?: defaultTag,
                    if (tr != null) "$msg\n${Log.getStackTraceString(tr)}" else msg)
        }
    }

    @JvmStatic
    @JvmOverloads
    fun isLoggable(level: Int, tag: String? = null): Boolean {
        // Example: overrides enabled and "Net" set to WARN, so an INFO message for "Net" fails
        // because INFO < WARN; a tag with no entry falls back to `defaultLevel`.
        return if (overridesEnabled && tag != null) {
            level >= (levelOverrides[tag]?:defaultLevel)
        } else {
            level >= defaultLevel
        }
    }

    /**
     * Sets the level that messages of [tag] are checked against while overridesEnabled is set.
     */
    @JvmStatic
    fun setLevelOverride(tag: String, level: Int) {
        levelOverrides[tag] = level
    }

    @JvmStatic
    @JvmOverloads
    fun verbose(tag: String?, msg: String, tr: Throwable? = null) {
        log(LogLevel.VERBOSE, tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun debug(tag: String?, msg: String, tr: Throwable? = null) {
        log(LogLevel.DEBUG, tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun info(tag: String?, msg: String, tr: Throwable? = null) {
        log(LogLevel.INFO, tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun warn(tag: String?, msg: String, tr: Throwable? = null) {
        log(LogLevel.WARN, tag, msg, tr)
    }

    @JvmStatic
    @JvmOverloads
    fun error(tag: String?, msg: String, tr: Throwable? = null) {
        log(LogLevel.ERROR, tag, msg, tr)
    }
}
