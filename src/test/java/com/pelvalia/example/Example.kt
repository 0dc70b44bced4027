package com.pelvalia.example

import com.pelvalia.core.rendering.opengl.VideoTexture
import com.pelvalia.core.scenegraph.SceneGraphUtils
import com.pelvalia.core.scenegraph.drivers.ConstantDriver
import com.pelvalia.core.scenegraph.modifiers.MaterialModifier
import com.pelvalia.core.scenegraph.modifiers.OpacityModifier
import com.pelvalia.player.rendering.ARRenderer
import com.pelvalia.player.scenegraph.JNINode
import com.pelvalia.player.scenegraph.ReferenceImageNode
import com.pelvalia.util.Logger
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLog

/**
 * What an app does with the library, under Robolectric (Android's stand-in here); it prints the
 * scene graph as it goes and asserts nothing. Run it with `mvn -B -q test -Dtest=Example`.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    /**
     * A tracked reference image: a node with the image's key and its 4x4 transform.
     */
    class ImageTarget(override val key: String, override val transform: FloatArray) : JNINode(), ReferenceImageNode {
        init {
            setLabel(key)
        }
    }

    @Test
    fun run() {
        ShadowLog.stream = System.out
        // The renderer comes first: its class loads the native core.
        val renderer = ARRenderer()
        val sceneGraph = renderer.sceneGraph

        val material = MaterialModifier("poster")
        material.applyDiffuseColor(1f, 1f, 1f, 1f)
        material.applySpecularColor(0.5f, 0.5f, 0.5f, 1f)
        material.applyTexture(VideoTexture())
        val poster = JNINode()
        poster.setLabel("poster")
        val opacity = OpacityModifier()
        opacity.applyOpacity(0.8f)
        poster.setModifiers(arrayOf(material, opacity))
        val lift = ConstantDriver()
        lift.applyTransform(floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0.1f, 0f, 1f))
        val button = JNINode()
        button.setLabel("button")
        button.setDrivers(arrayOf(lift))
        sceneGraph.attachNode(renderer.detachNode, poster)
        sceneGraph.attachNode(renderer.detachNode, button)
        println(sceneGraph)

        val identity = floatArrayOf(1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f, 0f, 0f, 0f, 0f, 1f)
        val result = SceneGraphUtils.detachWithBestFacingCamera(renderer, 500, 0.3f,
                ImageTarget("cover", identity), ImageTarget("back", identity))
        for (key in result.helperNodeKeys) {
            println("$key: ${result.getHelperNode(key)?.getLabel()}")
        }
        result.aabbFitDriver.pitchTo(0.5f)
        println("pitch: ${result.aabbFitDriver.pitchValue}\n")
        println(sceneGraph)
        SceneGraphUtils.clearDetachNode(renderer)
        println(sceneGraph)
        Logger.info("Example", "${poster.getLabel()} and ${button.getLabel()} are back under the detach node")
    }
}
