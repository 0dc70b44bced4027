/*
 * Checks how nodes, modifiers and drivers appear in the scene graph's text dump. The dump starts
 * as root, with camera and detach at a two-space indent. Every node comes from node(), which
 * labels it, sets its modifiers, attaches it under the detach node and keeps it in held. The tests
 * then compare the whole dump or search it for a single line.
 */
package com.pelvalia.core.scenegraph

import com.pelvalia.core.model.Texture
import com.pelvalia.core.rendering.opengl.VideoTexture
import com.pelvalia.core.scenegraph.drivers.ConstantDriver
import com.pelvalia.core.scenegraph.drivers.GeoDriver
import com.pelvalia.core.scenegraph.drivers.TargetSizeDriver
import com.pelvalia.core.scenegraph.modifiers.AnchorModifier
import com.pelvalia.core.scenegraph.modifiers.MaterialModifier
import com.pelvalia.core.scenegraph.modifiers.Modifier
import com.pelvalia.core.scenegraph.modifiers.OpacityModifier
import com.pelvalia.core.scenegraph.modifiers.PickableModifier
import com.pelvalia.player.rendering.ARRenderer
import com.pelvalia.player.scenegraph.JNINode
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SceneGraphTest {
    private val renderer = ARRenderer()
    private val sceneGraph = renderer.sceneGraph
    private val empty = "root\n  camera\n  detach\n"
    private val held = mutableListOf<JNINode>()  // a collected JNINode leaves the graph

    private fun node(label: String, vararg modifiers: Modifier) = JNINode().apply {
        setLabel(label)
        setModifiers(arrayOf(*modifiers))
        sceneGraph.attachNode(renderer.detachNode, this)
        held += this
    }

    @Test
    fun attachAndDetachNodes() {
        val outer = node("outer")
        val inner = node("inner")
        // Attaching inner to outer moves it away from the detach node, so it appears once, six
        // spaces deep under outer.
        sceneGraph.attachNode(outer, inner)
        assertEquals(empty + "    outer\n      inner\n", sceneGraph.toString())
        sceneGraph.detachNode(inner)
        assertEquals(empty + "    outer\n", sceneGraph.toString())
        outer.removeFromParent()
        assertEquals(empty, sceneGraph.toString())
        // Destroying an attached node also drops it from the graph, so the dump returns to empty.
        node("destroyed").destroy()
        assertEquals(empty, sceneGraph.toString())
    }

    @Test
    fun modifiersReachTheDump() {
        val material = MaterialModifier("wood")
        material.applyDiffuseColor(1f, 0f, 0f, 1f)
        material.applyAmbientColor(0.25f, 0.25f, 0.25f, 1f)
        material.applyTexture(Texture())
        val opacity = OpacityModifier()
        opacity.applyOpacity(0.5f)
        val pickable = PickableModifier()
        pickable.applyPickable(true)
        node("box", material, opacity, pickable)
        // Modifiers print in array order, split by " | ". The material shows ambient before
        // diffuse although diffuse was applied first, and applyPickable(true) prints as
        // pickable=1.
        assertEquals(empty + "    box | MaterialModifier materialId=wood ambientColor=0.25,0.25,0.25,1 " +
                "diffuseColor=1,0,0,1 texture=Texture | OpacityModifier opacity=0.5 | PickableModifier pickable=1\n",
                sceneGraph.toString())
    }

    @Test
    fun materialDestroysAndResetsItsVideoTexture() {
        val material = MaterialModifier("screen")
        val copy = MaterialModifier("copy")
        node("screen", material)
        node("copy", copy)
        val first = VideoTexture()
        // A plain Texture followed by the same VideoTexture twice leaves a line showing only
        // VideoTexture, with no destroyed or resets marks.
        material.applyTexture(Texture())
        material.applyTexture(first)
        material.applyTexture(first)
        assertTrue(sceneGraph.toString().contains("materialId=screen texture=VideoTexture\n"))
        // copy shares first. The reset below counts once on first. Replacing screen's texture then
        // marks first as destroyed, as seen on copy. The second reset counts once on the new
        // texture.
        copy.applyTexture(first)
        material.resetVideoTexture()
        material.applyTexture(VideoTexture())
        material.resetVideoTexture()
        val dump = sceneGraph.toString()
        assertTrue(dump, dump.contains("materialId=screen texture=VideoTexture resets=1\n"))
        assertTrue(dump, dump.contains("materialId=copy texture=VideoTexture destroyed resets=1\n"))
        material.destroyVideoTexture()
        assertTrue(sceneGraph.toString().contains("materialId=screen texture=VideoTexture destroyed resets=1\n"))
    }

    @Test(expected = ArrayIndexOutOfBoundsException::class)
    fun anchorTargetSizeNeedsTwoValues() {
        // The target size is read as two values, so a one-element array makes that read throw.
        AnchorModifier().applyTargetSize(floatArrayOf(1f))
    }

    @Test
    fun constantDriverReadsBackItsTransform() {
        // Distinct values 0, 0.5, ..., 7.5 make any reordered or truncated read-back fail.
        val transform = FloatArray(16) { it * 0.5f }
        val driver = ConstantDriver()
        driver.applyTransform(transform)
        assertArrayEquals(transform, driver.transformValue, 0f)
    }

    @Test
    fun driversReachTheDump() {
        val geo = GeoDriver()
        geo.updateLocation(52.5, 4.25, 10f)
        geo.updateDeviceLocation(52.75, 4.5, 2f)
        node("place").setDrivers(arrayOf(geo, TargetSizeDriver()))
        // Drivers print after the label just like modifiers. GeoDriver shows deviceLocation before
        // location, and TargetSizeDriver, having no fields, prints only its name.
        assertEquals(empty + "    place | GeoDriver deviceLocation=52.75,4.5,2 location=52.5,4.25,10 | TargetSizeDriver\n",
                sceneGraph.toString())
    }
}
