package com.pelvalia.core.model

/**
 * A texture of the native core; finalize() frees its handle.
 */
open class Texture {
    protected val ptr: Long

    init {
        ptr = this.alloc()
    }

    private external fun alloc(): Long

    private external fun delete(ptr: Long)

    protected fun finalize() {
        delete(this.ptr)
    }
}
