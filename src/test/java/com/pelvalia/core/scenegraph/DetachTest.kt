/*
 * Tests SceneGraphUtils.detachWithBestFacingCamera and clearDetachNode against the text dump of a
 * renderer's scene graph. Each test class instance builds an ARRenderer first, since its class
 * loads the native library. It then passes ImageTarget nodes in as reference images. The result
 * exposes helper, image and backdrop nodes and an AABBFitDriver, and the tests find the driver's
 * setters both in its getters and in the dump.
 */
package com.pelvalia.core.scenegraph

import com.pelvalia.player.rendering.ARRenderer
import com.pelvalia.player.scenegraph.JNINode
import com.pelvalia.player.scenegraph.ReferenceImageNode
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetachTest {
    /**
     * Both a JNINode and a ReferenceImageNode, because the detach call casts each reference image
     * to a node; the label equals the key, so the dump shows it.
     */
    private class ImageTarget(override val key: String, override val transform: FloatArray) : JNINode(), ReferenceImageNode {
        init {
            setLabel(key)
        }
    }

    private val renderer = ARRenderer()
    /**
     * Values 0 to 15 let the dump line be matched as "0,1,...,15"; second uses sixteen copies of
     * 0.5.
     */
    private val first = ImageTarget("first", FloatArray(16) { it.toFloat() })
    private val second = ImageTarget("second", FloatArray(16) { 0.5f })

    private fun graph() = renderer.sceneGraph.toString()

    @Test
    fun detachMapsHelperNodesToKeys() {
        val result = SceneGraphUtils.detachWithBestFacingCamera(renderer, 500, 0.25f, first, second)
        assertEquals(setOf("first", "second"), result.helperNodeKeys)
        assertEquals("first helper", result.getHelperNode("first")!!.getLabel())
        assertEquals("second helper", result.getHelperNode("second")!!.getLabel())
        val dump = graph()
        // The leading newline and four-space indent make the match land on a whole line two levels
        // below root, holding the image's transform.
        assertTrue(dump, dump.contains("\n    first helper transform=${(0..15).joinToString(",")}\n"))
        assertTrue(dump, dump.contains("\n    second helper transform=${List(16) { 0.5 }.joinToString(",")}\n"))
        assertEquals(listOf("first image", "second image"), result.imageNodeArray.map { it.getLabel() })
        assertEquals(listOf("backdrop"), result.backdropNodeArray.map { it.getLabel() })
        // The pitch argument of the detach call, 0.25, becomes the driver's pitch value.
        assertEquals(0.25f, result.aabbFitDriver.pitchValue, 0f)
    }

    @Test
    fun fitDriverReadsBackWhatWasSet() {
        val driver = SceneGraphUtils.detachWithBestFacingCamera(renderer, 500, 0f, first).aabbFitDriver
        driver.pitchTo(0.5f)
        driver.yawWithVelocity(1.5f, 2f, true)
        driver.zoomTo(3f, 0f, false)
        driver.movePanning(4f, 5f)
        driver.allowYawAndPitch(false)
        assertEquals(0.5f, driver.pitchValue, 0f)
        assertEquals(1.5f, driver.yawValue, 0f)
        assertEquals(3f, driver.zoomValue, 0f)
        assertArrayEquals(floatArrayOf(4f, 5f), driver.panningValues, 0f)
        assertFalse(driver.yawAndPitchAllowed)
        // The camera line of the dump reads as follows: yawWithVelocity(1.5, 2, true) prints as
        // yaw=1.5,2,1, zoomTo(3, 0, false) as zoom=3,0,0, allowYawAndPitch(false) as 0, and
        // duration=500 is the detach call's second argument.
        assertTrue(graph().contains("  camera | AABBFitDriver allowsYawAndPitch=0 duration=500 " +
                "panning=4,5,0,0,0 pitch=0.5,0,0 yaw=1.5,2,1 zoom=3,0,0\n"))
    }

    @Test
    fun wrongReferenceNodesAreRejected() {
        val notANode = object : ReferenceImageNode {
            override val key = "plain"
            override val transform = FloatArray(16)
        }
        // notANode is no JNINode, so the cast inside the detach call throws ClassCastException.
        assertThrows(ClassCastException::class.java) {
            SceneGraphUtils.detachWithBestFacingCamera(renderer, 0, 0f, notANode)
        }
        val result = SceneGraphUtils.detachWithBestFacingCamera(renderer, 0, 0f, first)
        // With only first detached, mapping first and second is rejected. Afterwards the result
        // holds no helper keys at all, not even first's.
        assertThrows(IllegalArgumentException::class.java) { result.mapReferenceNodes(first, second) }
        assertTrue(result.helperNodeKeys.isEmpty())
    }

    @Test
    fun clearDetachNodeRestoresTheGraph() {
        val content = JNINode()
        content.setLabel("content")
        // This content sits under the detach node before detaching, so the later dump comparison
        // proves that clearDetachNode puts it back exactly.
        renderer.sceneGraph.attachNode(renderer.detachNode, content)
        val before = graph()
        SceneGraphUtils.detachWithBestFacingCamera(renderer, 500, 0.25f, first, second)
        assertNotEquals(before, graph())
        SceneGraphUtils.clearDetachNode(renderer)
        assertEquals(before, graph())
        // The Kotlin wrapper of the restored node still reads its label.
        assertEquals("content", content.getLabel())
    }
}
