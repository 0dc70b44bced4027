package com.pelvalia.player.rendering

import com.pelvalia.core.scenegraph.SceneGraph
import com.pelvalia.player.scenegraph.JNINode

/**
 * The renderer of the native core and its scene graph. Its class loads the native library, so an
 * app creates its ARRenderer before any other native-backed object.
 */
class ARRenderer {
    private val ptr: Long

    init {
        ptr = this.alloc()
    }

    private external fun alloc(): Long

    private external fun delete(ptr: Long)

    private external fun getCameraNode(ptr: Long): JNINode

    private external fun getDetachNode(ptr: Long): JNINode

    private external fun getSceneGraph(ptr: Long): SceneGraph

    /**
     * The node of the camera; a new wrapper on every access.
     */
    val cameraNode: JNINode get() = this.getCameraNode(this.ptr)

    /**
     * The node where an app puts the content of the tracked target; a new wrapper on every access.
     */
    val detachNode: JNINode get() = this.getDetachNode(this.ptr)

    val sceneGraph: SceneGraph get() = this.getSceneGraph(this.ptr)

    protected fun finalize() {
        delete(this.ptr)
    }

    companion object {
        init {
            System.loadLibrary("pelvalia")
        }
    }
}
