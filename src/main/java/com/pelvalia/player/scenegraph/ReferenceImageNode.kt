package com.pelvalia.player.scenegraph

/**
 * A node of a tracked reference image. SceneGraphUtils casts it to Node, so an implementation is a
 * JNINode too.
 */
interface ReferenceImageNode {
    /**
     * The key of the reference image.
     */
    val key: String

    /**
     * The image's 4x4 transform matrix.
     */
    val transform: FloatArray
}
