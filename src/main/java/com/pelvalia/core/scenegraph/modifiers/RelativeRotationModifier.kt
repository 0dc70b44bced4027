/*
 * Owns a native modifier that is allocated on construction and freed in finalize;
 * applyRelativeRotation forwards a relative-rotation flag to it unchanged.
 */
package com.pelvalia.core.scenegraph.modifiers

class RelativeRotationModifier : Modifier {
    private val ptr: Long

    init {
        ptr = this.alloc()
    }

    private external fun alloc(): Long

    private external fun delete(ptr: Long)

    fun applyRelativeRotation(relativeRotation: Boolean) {
        setRelativeRotation(ptr, relativeRotation)
    }

    private external fun setRelativeRotation(ptr: Long, relativeRotation: Boolean)

    protected fun finalize() {
        delete(this.ptr)
    }
}
