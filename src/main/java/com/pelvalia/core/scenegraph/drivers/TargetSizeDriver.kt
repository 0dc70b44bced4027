/*
 * Allocates a native driver on construction and frees it in finalize; it exposes no settings.
 */
package com.pelvalia.core.scenegraph.drivers

class TargetSizeDriver : Driver {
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
