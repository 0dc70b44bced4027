/*
 * Starts a native detach of reference image nodes toward the renderer's camera node and returns a
 * DetachmentResult whose helper nodes are already keyed by the given nodes. Each reference node is
 * passed as a Node and with its transform, at the same index, and the result is mapped in that
 * same order.
 */
package com.pelvalia.core.scenegraph

import com.pelvalia.player.rendering.ARRenderer
import com.pelvalia.player.scenegraph.ReferenceImageNode

object SceneGraphUtils {

    private external fun detachWithBestFacingCameraHelper(arRenderer: ARRenderer, target: Node, originalNodes: Array<Node?>, matrices: Array<FloatArray>, cameraNode: Node, animationDuration: Long, initialPitch: Float): DetachmentResult

    /**
     * Calls the native detach routine and maps DetachmentResult's node references with the
     * nodes given as argument, so they can be accessed via key.
     */
    @JvmStatic fun detachWithBestFacingCamera(arRenderer: ARRenderer, animationDuration: Long, initialPitch: Float, vararg refImageNodes: ReferenceImageNode): DetachmentResult {

        val originalNodes = arrayOfNulls<Node>(refImageNodes.size)
        // Each slot starts as a 16-float array, but the loop below replaces it with the node's own
        // transform.
        val matrices = Array(refImageNodes.size) {
            FloatArray(16)
        }

        for (i in refImageNodes.indices) {
            val node = refImageNodes[i] as Node
            originalNodes[i] = node
            matrices[i] = refImageNodes[i].transform
        }

        val target = arRenderer.detachNode
        val cameraNode = arRenderer.cameraNode

        val result = detachWithBestFacingCameraHelper(arRenderer, target, originalNodes, matrices, cameraNode, animationDuration, initialPitch)
        result.mapReferenceNodes(*refImageNodes)
        return result
    }

    @JvmStatic external fun clearDetachNode(arRenderer: ARRenderer)
}
