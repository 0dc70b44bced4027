/*
 * Allocates a native modifier on construction and frees it in finalize; it takes no settings.
 */
package com.pelvalia.core.scenegraph.modifiers

class FocusableModifier : Modifier {
    private val ptr: Long

    init {
        ptr = this.alloc()
    }

    private external fun alloc(): Long

    private external fun delete(ptr: Long)

    protected fun finalize() {
        delete(this.ptr)
    }
}
