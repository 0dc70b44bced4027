package com.pelvalia.player.rendering

import com.pelvalia.core.model.Texture

/**
 * Something that a texture can be applied to.
 */
interface Texturable {
    fun applyTexture(texture: Texture)
}
