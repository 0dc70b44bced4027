package com.pelvalia.core.scenegraph

/**
 * A node of the scene graph, as SceneGraph attaches and detaches it.
 */
interface Node {
    /**
     * Resets the renderables that this node shows.
     */
    fun resetRenderables()
}
