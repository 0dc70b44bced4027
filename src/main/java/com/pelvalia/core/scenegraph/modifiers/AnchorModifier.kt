/*
 * Owns a native modifier that is allocated on construction and freed in finalize. Its stick-up,
 * clamp-on-screen and target-size settings are forwarded to the native side.
 */
package com.pelvalia.core.scenegraph.modifiers

class AnchorModifier : Modifier {
    private val ptr: Long

    init {
        ptr = this.alloc()
    }

    private external fun alloc(): Long

    private external fun delete(ptr: Long)

    fun enableStickUp(stickUp: Boolean) {
        setStickUpFlatThings(ptr, stickUp)
    }

    private external fun setStickUpFlatThings(ptr: Long, stickUp: Boolean)

    /**
     * Only the first two entries are read, as width and then height; an array shorter than two
     * throws ArrayIndexOutOfBoundsException.
     */
    fun applyTargetSize(targetSize: FloatArray) {
        setTargetSize(ptr, targetSize[0], targetSize[1])
    }

    private external fun setTargetSize(ptr: Long, targetWidth: Float, targetHeight: Float)

    fun enableClampSizeOnScreen(clampSizeOnScreen: Boolean) {
        setClampSizeOnScreen(ptr, clampSizeOnScreen)
    }

    private external fun setClampSizeOnScreen(ptr: Long, clampSizeOnScreen: Boolean)

    protected fun finalize() {
        delete(this.ptr)
    }
}
