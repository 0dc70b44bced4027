/*
 * Thin wrapper over a native scene graph held by the pointer: attach, detach and toString forward
 * to native calls, and finalize frees the graph.
 */
package com.pelvalia.core.scenegraph

class SceneGraph private constructor(private val ptr: Long) {

    private external fun delete(ptr: Long)

    fun detachNode(node: Node) {
        removeNode(ptr, node)
    }

    fun attachNode(parent: Node, node: Node) {
        addNode(ptr, parent, node)
    }

    private external fun removeNode(ptr: Long, node: Node)

    private external fun addNode(ptr: Long, parent: Node, node: Node)

    protected fun finalize() {
        delete(ptr)
    }

    private external fun toString(ptr: Long): String

    override fun toString(): String = toString(ptr)
}
