package com.pelvalia.core.rendering.opengl

import com.pelvalia.core.model.Texture

/**
 * A texture that plays a video; the material that shows it destroys or resets it.
 */
class VideoTexture : Texture() {
    private external fun destroy(ptr: Long)

    private external fun reset(ptr: Long)

    fun destroy() {
        destroy(ptr)
    }

    fun reset() {
        reset(ptr)
    }
}
