/*
 * Owns a native modifier created with an initial fit flag. applyFit changes that flag later, and
 * finalize frees the native object.
 */
package com.pelvalia.core.scenegraph.modifiers

class AABBFitModifier(fit: Boolean) : Modifier {
    private val ptr: Long

    init {
        ptr = this.alloc(fit)
    }

    private external fun alloc(fit: Boolean): Long

    private external fun delete(ptr: Long)

    fun applyFit(fit: Boolean) {
        setFit(ptr, fit)
    }

    private external fun setFit(ptr: Long, fit: Boolean)

    protected fun finalize() {
        delete(this.ptr)
    }
}
