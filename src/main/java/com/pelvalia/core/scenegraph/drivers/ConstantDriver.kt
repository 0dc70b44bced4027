/*
 * Owns a native driver that is allocated on construction and freed in finalize. applyTransform
 * pushes a float array as its transform, and transformValue reads it back natively.
 */
package com.pelvalia.core.scenegraph.drivers

class ConstantDriver : Driver {
    private val ptr: Long

    init {
        ptr = this.alloc()
    }

    private external fun alloc(): Long

    private external fun delete(ptr: Long)

    fun applyTransform(transform: FloatArray) {
        setTransform(ptr, transform)
    }

    private external fun setTransform(ptr: Long, transform: FloatArray)

    private external fun getTransform(ptr: Long): FloatArray

    val transformValue: FloatArray get() = this.getTransform(this.ptr)

    protected fun finalize() {
        delete(this.ptr)
    }
}
