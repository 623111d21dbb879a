package com.sysanix.app.ui

/**
 * Maps each Int to itself, returning the argument unchanged.
 */
internal object IdentityIntMapper : (Int) -> Int {
    override fun invoke(item: Int) = item
}
