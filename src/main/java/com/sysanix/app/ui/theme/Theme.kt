/*
 * Builds a Material 3 dark color scheme from the palette and applies it, with the app Typography,
 * to the content that SysaNixTheme wraps. No light scheme is defined.
 */
package com.sysanix.app.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Roles not listed here keep the defaults supplied by darkColorScheme.
 */
private val DarkColorScheme = darkColorScheme(
    primary = VintageAmber,
    onPrimary = Color(0xFF130F0C),
    primaryContainer = WalnutHighlight,
    onPrimaryContainer = WarmChampagne,
    secondary = BurntOrange,
    onSecondary = Color(0xFF130F0C),
    secondaryContainer = SurfaceBevel,
    onSecondaryContainer = TextPrimary,
    tertiary = TapeTeal,
    onTertiary = Color(0xFF0A1410),
    background = DarkBackground,
    onBackground = TextPrimary,
    surface = SurfaceDark,
    onSurface = TextPrimary,
    surfaceVariant = SurfaceElevated,
    onSurfaceVariant = TextSecondary,
    outline = BrassHairline,
    outlineVariant = GlassBorder
)

@Composable
fun SysaNixTheme(
    content: @Composable () -> Unit
) {
    // The dark scheme is applied unconditionally, so the UI stays dark whatever the system setting
    // is.
    MaterialTheme(
        colorScheme = DarkColorScheme,
        typography = Typography,
        content = content
    )
}
