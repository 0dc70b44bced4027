/*
 * Wraps a native detachment result reached through the pointer. It exposes the result's helper,
 * backdrop and image nodes and its AABBFitDriver through native getters, which query the native
 * side on every access. mapReferenceNodes keys the helper nodes by position, so getHelperNode and
 * helperNodeKeys return nothing until it has run. finalize frees the native object.
 */
package com.pelvalia.core.scenegraph

import com.pelvalia.core.scenegraph.drivers.AABBFitDriver
import com.pelvalia.player.scenegraph.JNINode
import com.pelvalia.player.scenegraph.ReferenceImageNode

class DetachmentResult private constructor(private val ptr: Long) {

    private val helperNodeMap = HashMap<String, JNINode>()

    val aabbFitDriver: AABBFitDriver
        get() = getAABBFitDriver(ptr)

    val helperNodeKeys: Set<String>
        get() = helperNodeMap.keys

    private external fun delete(ptr: Long)

    fun getHelperNode(key: String): JNINode? = helperNodeMap[key]

    /**
     * Maps the helper nodes of this DetachmentResult to the keys of the given reference image nodes,
     * so they can be accessed via key
     */
    fun mapReferenceNodes(vararg refImageNodes: ReferenceImageNode) {
        // The map is cleared first so keys from an earlier call do not survive; if the size check
        // then throws, the map stays empty.
        helperNodeMap.clear()
        val nodes = helperNodeArray
        if (nodes.size != refImageNodes.size) {
            throw IllegalArgumentException("Mismatch in number of given reference image nodes")
        }
        for (i in refImageNodes.indices) {
            helperNodeMap[refImageNodes[i].key] = nodes[i]
        }
    }

    private external fun getHelperNodes(ptr: Long): Array<JNINode>

    val helperNodeArray: Array<JNINode> get() = this.getHelperNodes(this.ptr)

    val backdropNodeArray: Array<JNINode> get() = this.getBackdropNodes(this.ptr)

    private external fun getBackdropNodes(ptr: Long): Array<JNINode>

    val imageNodeArray: Array<JNINode> get() = this.getImageNodes(this.ptr)

    private external fun getImageNodes(ptr: Long): Array<JNINode>

    protected fun finalize() {
        delete(this.ptr)
    }

    private external fun getAABBFitDriver(ptr: Long): AABBFitDriver
}
