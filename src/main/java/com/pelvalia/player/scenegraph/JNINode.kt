/*
 * Wraps a node that lives in native memory, reached through the Long handle `ptr`, which every
 * external call receives. The public constructor allocates a node that this object owns; the
 * private one wraps an existing handle without owning it. Most public methods just forward to the
 * matching native function. The current renderable is also kept on the Kotlin side, so reads of it
 * never cross into native code. `destroy` releases the native node once, and `finalize` calls it
 * if it was never called.
 */
package com.pelvalia.player.scenegraph

import android.util.Log
import com.pelvalia.core.rendering.Renderable
import com.pelvalia.core.scenegraph.Node
import com.pelvalia.core.scenegraph.drivers.Driver
import com.pelvalia.core.scenegraph.modifiers.Modifier
import com.pelvalia.player.rendering.JNIRenderable
import com.pelvalia.player.rendering.renderable.ThrobberRenderable
import com.pelvalia.util.LogLevel
import com.pelvalia.util.Logger

open class JNINode : Node {
    private val ptr: Long
    /**
     * True only when `alloc` created the handle; it decides whether `destroy(ptr)` runs before
     * `delete(ptr)`.
     */
    private val shouldCallDestroy: Boolean
    /**
     * Becomes true once `delete` has run, so `destroy` and `finalize` never free the handle twice.
     */
    private var destroyed: Boolean = false
    /**
     * Mirrors the value last passed to the native `setRenderable`, so `getRenderable` can answer
     * without a native call.
     */
    private var renderable: Renderable? = null

    constructor() {
        this.ptr = alloc()
        this.shouldCallDestroy = true
    }

    private constructor(ptr: Long) {
        // Disown: don't destroy at destructor time
        this.ptr = ptr
        this.shouldCallDestroy = false
    }

    private external fun alloc(): Long
    private external fun delete(ptr: Long)
    private external fun destroy(ptr: Long)
    private external fun getLabel(ptr: Long): String
    private external fun isEnabled(ptr: Long): Boolean
    private external fun removeFromParent(ptr: Long)
    private external fun setDrivers(ptr: Long, drivers: Array<Driver>)
    private external fun setEnabled(ptr: Long, enabled: Boolean)
    private external fun setLabel(ptr: Long, label: String)
    private external fun setModifiers(ptr: Long, modifiers: Array<Modifier>)
    private external fun setRenderable(ptr: Long, renderable: Renderable?)

    open fun destroy() {
        // The renderable is released before the node; `setRenderable(null)` clears both the field
        // and the native side, so a second call finds null and skips this.
        if (getRenderable() is JNIRenderable) {
            (getRenderable() as JNIRenderable).destroy()
            setRenderable(null)
        }
        if (!destroyed) {
            if (shouldCallDestroy) {
                destroy(ptr)
            }
            // `delete` runs for owned and wrapped handles alike; only the native `destroy` depends
            // on ownership.
            delete(ptr)
            destroyed = true
        }
    }

    protected fun finalize() {
        // A node that was never destroyed explicitly still has its native memory released when it
        // is collected.
        if (!destroyed) {
            destroy()
        }
    }

    fun getLabel(): String {
        return getLabel(ptr)
    }
    open fun getRenderable(): Renderable? {
        return renderable
    }
    fun isEnabled(): Boolean {
        return isEnabled(ptr)
    }
    fun isLoadingRenderable(): Boolean {
        // Reports loading both when nothing has been set yet and while a `ThrobberRenderable`
        // placeholder is shown.
        return getRenderable() == null || getRenderable() is ThrobberRenderable
    }

    fun removeFromParent() {
        removeFromParent(ptr)
    }
    override fun resetRenderables() {
        getRenderable()?.reset()
    }
    open fun setDrivers(drivers: Array<Driver>) {
        setDrivers(ptr, drivers)
    }
    fun setEnabled(enabled: Boolean) {
        // After `destroy` the handle is deleted, so this logs an error and makes no native call.
        if (destroyed) {
            val tag = javaClass.simpleName
            if (Logger.isLoggable(LogLevel.ERROR, tag)) {
                Log.println(LogLevel.ERROR, tag, "Use of JNINode after destoy")
            }
        } else {
            setEnabled(ptr, enabled)
        }
    }
    fun setLabel(label: String) {
        setLabel(ptr, label)
    }
    open fun setModifiers(modifiers: Array<Modifier>) {
        setModifiers(ptr, modifiers)
    }
    open fun setRenderable(renderable: Renderable?) {
        if (destroyed) {
            val tag = javaClass.simpleName
            if (Logger.isLoggable(LogLevel.ERROR, tag)) {
                Log.println(LogLevel.ERROR, tag, "Use of JNINode after destoy")
            }
        } else {
            // The field is set before the native call, so overrides of `getRenderable` that read
            // it see the new value.
            this.renderable = renderable
            setRenderable(ptr, renderable)
        }
    }
    protected open fun visibilityChanged(visible: Boolean) {

    }
}
