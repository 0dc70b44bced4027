package com.pelvalia.core.scenegraph.modifiers

import com.pelvalia.core.model.Texture
import com.pelvalia.core.rendering.opengl.VideoTexture
import com.pelvalia.player.rendering.Texturable

/**
 * Keeps a Kotlin reference to the last applied texture so that a video texture can later be
 * destroyed or reset.
 */
class MaterialModifier(materialId: String) : Modifier, Texturable {
    private val ptr: Long
    /**
     * Stays null until applyTexture() runs; the video texture methods do nothing while it is null.
     */
    private var texture: Texture? = null

    init {
        ptr = this.alloc(materialId)
    }

    private external fun alloc(materialId: String): Long

    private external fun delete(ptr: Long)

    fun applyShininess(shininess: Float) {
        setShininess(ptr, shininess)
    }

    private external fun setShininess(ptr: Long, shininess: Float)

    fun applyDiffuseColor(r: Float, g: Float, b: Float, a: Float) {
        setDiffuseColor(ptr, r, g, b, a)
    }

    private external fun setDiffuseColor(ptr: Long, r: Float, g: Float, b: Float, a: Float)

    fun applyAmbientColor(r: Float, g: Float, b: Float, a: Float) {
        setAmbientColor(ptr, r, g, b, a)
    }

    private external fun setAmbientColor(ptr: Long, r: Float, g: Float, b: Float, a: Float)

    fun applySpecularColor(r: Float, g: Float, b: Float, a: Float) {
        setSpecularColor(ptr, r, g, b, a)
    }

    private external fun setSpecularColor(ptr: Long, r: Float, g: Float, b: Float, a: Float)

    fun applyOpacity(opacity: Float) {
        setOpacity(ptr, opacity)
    }

    private external fun setOpacity(ptr: Long, opacity: Float)

    fun applyUseBlending(useBlending: Boolean) {
        setUseBlending(ptr, useBlending)
    }

    private external fun setUseBlending(ptr: Long, useBlending: Boolean)

    fun applyUseLighting(useLighting: Boolean) {
        setUseLighting(ptr, useLighting)
    }

    private external fun setUseLighting(ptr: Long, useLighting: Boolean)

    /**
     * Assigns the specific texture to this material. A previously assigned video texture is destroyed
     * unless it is assigned again.
     * @param texture the texture to assign this material
     */
    override fun applyTexture(texture: Texture) {
        // The old video texture is destroyed before the field is overwritten, because after that
        // nothing here still refers to it. Non-video textures, and the same texture assigned again,
        // are not destroyed.
        if (this.texture is VideoTexture && this.texture !== texture) {
            (this.texture as VideoTexture).destroy()
        }

        this.texture = texture
        // The native material is updated only after the Kotlin field, so both refer to the same
        // texture.
        this.setTexture(ptr, texture)
    }

    fun destroyVideoTexture() {
        // The field is not cleared, so a later applyTexture() calls destroy() on this texture
        // again.
        if (this.texture is VideoTexture) {
            (this.texture as VideoTexture).destroy()
        }
    }

    fun resetVideoTexture() {
        // Does nothing unless the current texture is a VideoTexture.
        if (this.texture is VideoTexture) {
            (this.texture as VideoTexture).reset()
        }
    }

    private external fun setTexture(ptr: Long, texture: Texture)

    protected fun finalize() {
        delete(this.ptr)
    }
}
