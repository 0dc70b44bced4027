package com.pelvalia.core.rendering

/**
 * What a node shows.
 */
interface Renderable {
    fun reset()
}
