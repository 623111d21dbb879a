/*
 * Gives each theme color a second, lowercase top-level name set to its capitalized counterpart, so
 * code can use either spelling for the same color. There is no other logic here. A color added to
 * Color.kt gets a lowercase name only when a matching line is added here.
 */
package com.sysanix.app.ui.theme

// camelCase names of the colors in Color.kt, as the screens import them. They live in their own
// file because each shares its JVM getter name with the Color.kt value it names.
val surfaceDark = SurfaceDark
val surfaceElevated = SurfaceElevated
val surfaceBevel = SurfaceBevel
val glassBorder = GlassBorder
val walnutDark = WalnutDark
val walnutHighlight = WalnutHighlight
val brushedDarkTop = BrushedDarkTop
val brushedDarkBottom = BrushedDarkBottom
val meterGlassDark = MeterGlassDark
val meterBacklight = MeterBacklight
val brassHairline = BrassHairline
val brassBright = BrassBright
val vintageAmber = VintageAmber
val amberGlow = AmberGlow
val burntOrange = BurntOrange
val warmChampagne = WarmChampagne
val tapeTeal = TapeTeal
val smokedBrown = SmokedBrown
val satinBrass = SatinBrass
val textPrimary = TextPrimary
val textSecondary = TextSecondary
val textMuted = TextMuted
