/*
 * Owns a native modifier that is allocated on construction and freed in finalize. applySize sets a
 * size value and applyEnabled sets an enabled flag, and both are forwarded to the native side
 * unchanged.
 */
package com.pelvalia.core.scenegraph.modifiers

class SizeModifier : Modifier {
    private val ptr: Long

    init {
        ptr = this.alloc()
    }

    private external fun alloc(): Long

    private external fun delete(ptr: Long)

    fun applySize(size: Float) {
        setSize(ptr, size)
    }

    private external fun setSize(ptr: Long, size: Float)

    fun applyEnabled(enabled: Boolean) {
        setEnabled(ptr, enabled)
    }

    private external fun setEnabled(ptr: Long, enabled: Boolean)

    protected fun finalize() {
        delete(this.ptr)
    }
}
