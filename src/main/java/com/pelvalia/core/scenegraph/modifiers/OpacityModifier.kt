/*
 * Owns a native modifier that is allocated on construction and freed in finalize; applyOpacity
 * forwards an opacity value to it unchanged.
 */
package com.pelvalia.core.scenegraph.modifiers

class OpacityModifier : Modifier {
    private val ptr: Long

    init {
        ptr = this.alloc()
    }

    private external fun alloc(): Long

    private external fun delete(ptr: Long)

    fun applyOpacity(opacity: Float) {
        setOpacity(ptr, opacity)
    }

    private external fun setOpacity(ptr: Long, opacity: Float)

    protected fun finalize() {
        delete(this.ptr)
    }
}
