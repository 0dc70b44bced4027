package com.pelvalia.core.scenegraph

import com.pelvalia.core.scenegraph.drivers.ConstantDriver
import com.pelvalia.player.rendering.ARRenderer
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SceneGraphTest {
    private val renderer = ARRenderer()

    @Test
    fun constantDriverReadsBackItsTransform() {
        val transform = FloatArray(16) { it * 0.5f }
        val driver = ConstantDriver()
        driver.applyTransform(transform)
        assertArrayEquals(transform, driver.transformValue, 0f)
    }
}
