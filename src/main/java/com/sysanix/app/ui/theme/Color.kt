/*
 * Defines the app's dark palette as ARGB constants, grouped into backgrounds, panels, accents and
 * text, plus alias names that point at colors already defined.
 */
package com.sysanix.app.ui.theme

import androidx.compose.ui.graphics.Color

/**
 * The first two hex digits are alpha, so values that start with FA or FC are slightly translucent.
 */
val DarkBackground = Color(0xFA0F0C0A)
val SurfaceDark = Color(0xFC17120E)
val SurfaceElevated = Color(0xFC241C16)
val SurfaceBevel = Color(0xFF33271E)
/**
 * Same value as BrassHairline.
 */
val GlassBorder = Color(0x66C9A25D)

// Walnut colors.
val WalnutDark = Color(0xFF231811)
val WalnutHighlight = Color(0xFF3A281C)

// Panel colors.
val BrushedDarkTop = Color(0xFC221B16)
val BrushedDarkBottom = Color(0xFC14100D)
val MeterGlassDark = Color(0xFF0C0A08)
val MeterBacklight = Color(0x28E8912A)
val BrassHairline = Color(0x66C9A25D)

// Accent colors.
val BrassBright = Color(0xFFE5C483)
val VintageAmber = Color(0xFFE8912A)
val AmberGlow = Color(0xFFFFB03B)
val BurntOrange = Color(0xFFD4551D)
val WarmChampagne = Color(0xFFE5C89F)
val TapeTeal = Color(0xFF4EB88F)
val SmokedBrown = Color(0xFF423328)
val SatinBrass = Color(0xFFC9A25D)

// Aliases of the palette colors above.
val AccentCyan = TapeTeal
val AccentPink = BurntOrange
val AccentGreen = TapeTeal
val AccentAmber = VintageAmber
val AccentPurple = Color(0xFF8E5A9E)

val TextPrimary = Color(0xFFF7EFE2)
val TextSecondary = Color(0xFFE0D5C3)
val TextMuted = Color(0xFFB5A692)
