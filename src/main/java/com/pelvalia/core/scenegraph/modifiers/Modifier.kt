package com.pelvalia.core.scenegraph.modifiers

/**
 * Changes how the node that carries it looks.
 */
interface Modifier
