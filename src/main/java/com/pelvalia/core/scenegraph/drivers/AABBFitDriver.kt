/*
 * Forwards pitch, yaw, zoom and panning targets to a native driver through its pointer, and reads
 * the current values back from the native side on each property access. Each setter takes a
 * target, a velocity and a hold flag. The constructor is private, so Kotlin code here gets
 * instances from DetachmentResult.aabbFitDriver. finalize releases the native object.
 */
package com.pelvalia.core.scenegraph.drivers

class AABBFitDriver private constructor(private val ptr: Long) : Driver {

    private external fun delete(ptr: Long)

    /**
     * Same as pitchWithVelocity with zero velocity and no hold.
     */
    fun pitchTo(pitch: Float) {
        pitchWithVelocity(pitch, 0f, false)
    }

    private external fun setPitch(ptr: Long, pitch: Float, velocity: Float, hold: Boolean)

    private external fun setPanning(ptr: Long, panX: Float, panY: Float, velocityX: Float, velocityY: Float, hold: Boolean)

    fun zoomTo(zoom: Float, velocity: Float, hold: Boolean) {
        setZoom(ptr, zoom, velocity, hold)
    }

    private external fun setZoom(ptr: Long, zoom: Float, velocity: Float, hold: Boolean)

    fun allowYawAndPitch(allow: Boolean) {
        setAllowsYawAndPitch(ptr, allow)
    }

    private external fun setAllowsYawAndPitch(ptr: Long, allowsYawAndPitch: Boolean)

    fun pitchWithVelocity(pitch: Float, velocity: Float, hold: Boolean) {
        setPitch(ptr, pitch, velocity, hold)
    }

    fun yawWithVelocity(yaw: Float, velocity: Float, hold: Boolean) {
        setYaw(ptr, yaw, velocity, hold)
    }

    private external fun setYaw(ptr: Long, yaw: Float, velocity: Float, hold: Boolean)

    /**
     * JvmOverloads creates Java overloads for the defaulted trailing parameters. Java callers can
     * pass only the pan position, which then uses zero velocities and no hold.
     */
    @JvmOverloads
    fun movePanning(panX: Float, panY: Float, velocityX: Float = 0f, velocityY: Float = 0f, hold: Boolean = false) {
        setPanning(ptr, panX, panY, velocityX, velocityY, hold)
    }

    private external fun getPitch(ptr: Long): Float

    val pitchValue: Float get() = this.getPitch(this.ptr)

    private external fun getPanning(ptr: Long): FloatArray

    val panningValues: FloatArray get() = this.getPanning(this.ptr)

    private external fun getZoom(ptr: Long): Float

    val zoomValue: Float get() = this.getZoom(this.ptr)

    private external fun getYaw(ptr: Long): Float

    val yawValue: Float get() = this.getYaw(this.ptr)

    /**
     * Returns whether this driver allows yaw and pitch.
     */
    private external fun allowsYawAndPitch(ptr: Long): Boolean

    val yawAndPitchAllowed: Boolean get() = this.allowsYawAndPitch(this.ptr)

    protected fun finalize() {
        delete(this.ptr)
    }
}
