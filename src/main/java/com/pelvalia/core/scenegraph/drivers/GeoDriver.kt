/*
 * Owns a native driver that is allocated on construction and freed in finalize. It takes two
 * positions as latitude, longitude and altitude: one through updateLocation and the device's
 * through updateDeviceLocation, each forwarded unchanged.
 */
package com.pelvalia.core.scenegraph.drivers

class GeoDriver : Driver {
    private val ptr: Long

    init {
        ptr = this.alloc()
    }

    private external fun alloc(): Long

    private external fun delete(ptr: Long)

    fun updateLocation(lat: Double, lon: Double, alt: Float) {
        setLocation(ptr, lat, lon, alt)
    }

    private external fun setLocation(ptr: Long, lat: Double, lon: Double, alt: Float)

    fun updateDeviceLocation(lat: Double, lon: Double, alt: Float) {
        setDeviceLocation(ptr, lat, lon, alt)
    }

    private external fun setDeviceLocation(ptr: Long, lat: Double, lon: Double, alt: Float)

    protected fun finalize() {
        delete(this.ptr)
    }
}
