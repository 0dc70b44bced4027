/*
 * Owns a native modifier that is allocated on construction and freed in finalize; applyBrightness
 * forwards a brightness value to it unchanged.
 */
package com.pelvalia.core.scenegraph.modifiers

class BrightnessModifier : Modifier {
    private val ptr: Long

    init {
        ptr = this.alloc()
    }

    private external fun alloc(): Long

    private external fun delete(ptr: Long)

    fun applyBrightness(brightness: Float) {
        setBrightness(ptr, brightness)
    }

    private external fun setBrightness(ptr: Long, brightness: Float)

    protected fun finalize() {
        delete(this.ptr)
    }
}
