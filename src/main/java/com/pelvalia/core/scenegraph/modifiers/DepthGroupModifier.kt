/*
 * Allocates a native modifier with the given depth group and frees it in finalize; this class has
 * no setter to change the group.
 */
package com.pelvalia.core.scenegraph.modifiers

class DepthGroupModifier(depthGroup: Int) : Modifier {
    private val ptr: Long

    init {
        ptr = this.alloc(depthGroup)
    }

    private external fun alloc(depthGroup: Int): Long

    private external fun delete(ptr: Long)

    protected fun finalize() {
        delete(this.ptr)
    }
}
