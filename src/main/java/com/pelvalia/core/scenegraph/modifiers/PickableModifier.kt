/*
 * Owns a native modifier that is allocated on construction and freed in finalize; applyPickable
 * forwards a pickable flag to it unchanged.
 */
package com.pelvalia.core.scenegraph.modifiers

class PickableModifier : Modifier {
    private val ptr: Long

    init {
        ptr = this.alloc()
    }

    private external fun alloc(): Long

    private external fun delete(ptr: Long)

    fun applyPickable(pickable: Boolean) {
        setPickable(ptr, pickable)
    }

    private external fun setPickable(ptr: Long, pickable: Boolean)

    protected fun finalize() {
        delete(this.ptr)
    }
}
