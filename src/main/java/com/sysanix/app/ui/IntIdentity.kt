/*
 * Identity mapping for Int values, returning each input unchanged.
 */
package com.sysanix.app.ui

internal val IntIdentity: (Int) -> Int = { it }
