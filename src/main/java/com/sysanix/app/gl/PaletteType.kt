/*
 * Lists colour palettes, each with a numeric id, a display label and an accent value, and fromId
 * maps a stored id back to its constant.
 */
package com.sysanix.app.gl

enum class PaletteType(val id: Int, val displayName: String, val hexAccent: Long) {
    ELECTRIC_PLASMA(0, "Vacuum Tube Amber", 0xFFE59230),
    CYBERPUNK_NEON(1, "P1 Phosphor CRT", 0xFF4EB88F),
    INFRARED_FIRE(2, "Burnt Umber & Ember", 0xFFD4551D),
    DEEP_OCEAN(3, "Smoked Cobalt Hi-Fi", 0xFF427094),
    MONOCHROME_SILK(4, "Silver Halide B&W", 0xFFD8D0C2),
    RAINBOW_SPECTRAL(5, "Optical Prism '73", 0xFFD6587A),
    WOODSTOCK_TIEDYE(6, "Woodstock Solstice", 0xFFE08E28),
    ACID_TRIP(7, "Bicycle Hallucination", 0xFFB83884),
    DMT_HYPERSPACE(8, "Solar Aurora", 0xFFD49E35),
    PSILOCYBIN_SHROOM(9, "Emerald Spore Grove", 0xFF3D9C72),
    LIQUID_LIGHT(10, "Fillmore Liquid Light", 0xFFD65824),
    COSMIC_CHAKRA(11, "Harmonic Octave", 0xFF7D4E9E);

    companion object {
        /**
         * Scans every constant in turn. An id with no match, such as -1 or 12, falls back to
         * ELECTRIC_PLASMA instead of throwing.
         */
        fun fromId(id: Int): PaletteType {
            return values().find { it.id == id } ?: ELECTRIC_PLASMA
        }
    }
}
