/*
 * Checks a JNINode's own state: its label and enabled flag, and when it counts as loading. It also
 * checks how reset and destroy reach a renderable shared with another node, read from the dump of
 * that attached node. Last, it shows that calls after destroy are logged under the tag JNINode and
 * change nothing.
 */
package com.pelvalia.player.scenegraph

import com.pelvalia.player.rendering.ARRenderer
import com.pelvalia.player.rendering.JNIRenderable
import com.pelvalia.player.rendering.renderable.ThrobberRenderable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class JNINodeTest {
    private val renderer = ARRenderer()

    private fun graph() = renderer.sceneGraph.toString()

    @Test
    fun labelAndEnabledRoundTrip() {
        val node = JNINode()
        assertEquals("", node.getLabel())
        assertTrue(node.isEnabled())
        node.setLabel("box")
        node.setEnabled(false)
        assertEquals("box", node.getLabel())
        assertFalse(node.isEnabled())
    }

    @Test
    fun loadingWhileNoRenderableOrThrobber() {
        val node = JNINode()
        assertTrue(node.isLoadingRenderable())
        node.setRenderable(ThrobberRenderable())
        // A throbber still counts as loading; only some other renderable ends it.
        assertTrue(node.isLoadingRenderable())
        node.setRenderable(JNIRenderable())
        assertFalse(node.isLoadingRenderable())
    }

    @Test
    fun resetAndDestroyReachTheRenderable() {
        val renderable = JNIRenderable()
        val node = JNINode()
        node.setRenderable(renderable)
        val other = JNINode()
        other.setLabel("other")
        other.setRenderable(renderable)
        renderer.sceneGraph.attachNode(renderer.detachNode, other)
        // node itself is never attached, yet its reset shows on other, which shares the
        // renderable.
        node.resetRenderables()
        assertTrue(graph().contains("other | JNIRenderable resets=1\n"))
        node.destroy()
        // destroy also destroys the renderable and clears the node's reference to it.
        assertNull(node.getRenderable())
        assertTrue(graph().contains("other | JNIRenderable destroyed resets=1\n"))
    }

    @Test
    fun useAfterDestroyIsLoggedAndDropped() {
        val camera = renderer.cameraNode
        val before = graph()
        // camera is a fresh wrapper. After destroy the graph stays as before, and the next two
        // calls each log one message and are dropped.
        camera.destroy()
        camera.setEnabled(false)
        camera.setRenderable(JNIRenderable())
        assertNull(camera.getRenderable())
        assertEquals(before, graph())
        assertEquals(List(2) { "Use of JNINode after destoy" }, ShadowLog.getLogsForTag("JNINode").map { it.msg })
    }
}
