/*
 * Checks Logger's filtering against the messages that Robolectric's ShadowLog records per tag.
 * reset() restores INFO as the default level and disables overrides before each test, since
 * Logger's settings are shared across tests.
 */
package com.pelvalia.util

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class LoggerTest {
    @Before
    fun reset() {
        Logger.defaultLevel = LogLevel.INFO
        Logger.overridesEnabled = false
    }

    private fun messages(tag: String) = ShadowLog.getLogsForTag(tag).map { it.msg }

    @Test
    fun levelFilter() {
        Logger.defaultLevel = LogLevel.WARN
        Logger.info("t", "info")
        Logger.warn("t", "warn")
        Logger.error("t", "error")
        assertEquals(listOf("warn", "error"), messages("t"))
    }

    @Test
    fun tagOverrideCountsOnlyWhileEnabled() {
        // Overrides are stored while disabled but ignored until overridesEnabled is set. Once
        // enabled, quiet's ERROR drops warn, loud's VERBOSE admits debug, and other falls back to
        // the INFO default.
        Logger.setLevelOverride("quiet", LogLevel.ERROR)
        Logger.setLevelOverride("loud", LogLevel.VERBOSE)
        Logger.debug("loud", "off")
        Logger.warn("quiet", "off")
        Logger.overridesEnabled = true
        Logger.debug("loud", "on")
        Logger.warn("quiet", "on")
        Logger.debug("other", "on")
        Logger.info("other", "default")
        assertEquals(listOf("on"), messages("loud"))
        assertEquals(listOf("off"), messages("quiet"))
        assertEquals(listOf("default"), messages("other"))
    }

    @Test
    fun nullTagPrintsUnderDefaultTag() {
        Logger.overridesEnabled = true
        Logger.info(null, "untagged")
        // A null tag is logged under Logger.defaultTag.
        assertEquals(listOf("untagged"), messages(Logger.defaultTag))
    }

    @Test
    fun stackTraceFollowsMessage() {
        Logger.error("t", "failed", IllegalStateException("boom"))
        // The throwable's stack trace is appended to the same log entry, after the message text on
        // its first line.
        val lines = messages("t").single().lines()
        assertEquals("failed", lines[0])
        assertTrue(lines[1].startsWith("java.lang.IllegalStateException: boom"))
        assertTrue(lines[2].trim().startsWith("at com.pelvalia.util.LoggerTest"))
    }
}
