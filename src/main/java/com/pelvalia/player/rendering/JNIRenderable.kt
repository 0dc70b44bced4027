/*
 * Wraps a native renderable handle that is allocated when the object is built; destroy() and
 * reset() pass that handle to native calls, and finalize() frees it once the object is collected.
 */
package com.pelvalia.player.rendering

import com.pelvalia.core.rendering.Renderable

/**
 * A renderable of the native core; finalize() frees its handle.
 */
open class JNIRenderable : Renderable {
    private val ptr: Long

    init {
        ptr = this.alloc()
    }

    private external fun alloc(): Long

    private external fun delete(ptr: Long)

    private external fun destroy(ptr: Long)

    private external fun reset(ptr: Long)

    fun destroy() {
        destroy(ptr)
    }

    override fun reset() {
        reset(ptr)
    }

    protected fun finalize() {
        delete(this.ptr)
    }
}
