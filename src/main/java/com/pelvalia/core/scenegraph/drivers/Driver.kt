package com.pelvalia.core.scenegraph.drivers

/**
 * Moves the node that carries it.
 */
interface Driver
