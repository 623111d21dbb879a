package com.sysanix.app.ui.theme

import androidx.compose.material3.Typography

/**
 * Material3's default type scale; the screens set their own fonts and sizes where they differ.
 */
val Typography = Typography()
