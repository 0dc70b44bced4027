package com.pelvalia.player.rendering.renderable

import com.pelvalia.player.rendering.JNIRenderable

/**
 * The placeholder that a node shows while its content loads.
 */
class ThrobberRenderable : JNIRenderable()
