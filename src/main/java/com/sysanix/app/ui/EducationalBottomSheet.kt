/*
 * Shows a modal bottom sheet that lists the articles in EducationalContent.ARTICLES and lets the
 * user narrow them by category through a row of filter chips. EducationalBottomSheet keeps the
 * selected category in remembered state. A change to it recomputes the filtered list, and
 * LazyColumn draws that list as one EducationalArticleCard per article. Each card stacks the
 * category, title, subtitle, an optional formula panel and the body text. Both ways of closing the
 * sheet route through the caller's onDismiss.
 */
package com.sysanix.app.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.Text
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.sysanix.app.data.EducationalArticle
import com.sysanix.app.data.EducationalContent
import com.sysanix.app.ui.components.BacklitMeterWindow
import com.sysanix.app.ui.components.BrushedChassisSurface
import com.sysanix.app.ui.theme.amberGlow
import com.sysanix.app.ui.theme.glassBorder
import com.sysanix.app.ui.theme.surfaceBevel
import com.sysanix.app.ui.theme.surfaceDark
import com.sysanix.app.ui.theme.surfaceElevated
import com.sysanix.app.ui.theme.tapeTeal
import com.sysanix.app.ui.theme.textPrimary
import com.sysanix.app.ui.theme.textSecondary
import com.sysanix.app.ui.theme.vintageAmber

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun EducationalBottomSheet(onDismiss: () -> Unit) {
    // With skipPartiallyExpanded false, the sheet may settle at a partially expanded height before
    // the user drags it to full height.
    val skipPartiallyExpanded = false
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = skipPartiallyExpanded)
    
    // These labels must equal article.category exactly, because filtering compares with ==. "All"
    // is a sentinel rather than a category. An article whose category is not in this list appears
    // only under "All".
    val categories = listOf("All", "Theory Primer", "Real-World Applications", "Engine Mathematics", "Consciousness & Culture")
    // The selection survives recomposition because it is remembered. It is not saved across
    // configuration changes, so it starts again at "All" whenever the sheet re-enters composition.
    var selectedCategory by remember { mutableStateOf("All") }

    // Keyed on selectedCategory, so the filter reruns only when the selection changes. For
    // example, tapping "Engine Mathematics" changes the key and keeps only the articles whose
    // category is that exact string. If none match, the list is empty and the feed below shows
    // nothing.
    val filteredArticles = remember(selectedCategory) {
        if (selectedCategory == "All") {
            EducationalContent.ARTICLES
        } else {
            EducationalContent.ARTICLES.filter { it.category == selectedCategory }
        }
    }

    // The sheet does not remove itself here. onDismissRequest only tells the caller, which must
    // stop composing this sheet for it to go away.
    ModalBottomSheet(
        onDismissRequest = onDismiss,
        sheetState = sheetState,
        containerColor = surfaceDark
    ) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp, vertical = 8.dp)
        ) {
            // Title & Close Row
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // weight(1f) gives the title column whatever width the close button leaves. Long
                // titles then ellipsize on one line instead of pushing the button out of the row.
                Column(modifier = Modifier
                    .weight(1f)
                    .padding(end = 8.dp)
                ) {
                    Text(
                        text = "Theory & Architectural Archive",
                        color = textPrimary,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Serif,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                    Text(
                        text = "MATHEMATICS, VISUAL NEUROSCIENCE & APPLICATIONS",
                        color = vintageAmber,
                        fontSize = 10.sp,
                        fontWeight = FontWeight.SemiBold,
                        fontFamily = FontFamily.Monospace,
                        letterSpacing = 0.6.sp,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis
                    )
                }

                // Calls onDismiss directly, with no hide animation through sheetState, matching
                // what a swipe or scrim tap reports.
                IconButton(onClick = onDismiss) {
                    Icon(
                        imageVector = Icons.Default.Close,
                        contentDescription = "Close",
                        tint = textSecondary
                    )
                }
            }

            Spacer(modifier = Modifier.height(12.dp))

            // Glassmorphic category tabs/filters
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState()),
                horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Each chip compares its own label with selectedCategory to decide its look.
                // Tapping a chip writes that label into the state, which triggers recomposition
                // and a new filter pass. Tapping the chip that is already selected writes the same
                // value, so there is no toggle-off.
                categories.forEach { cat ->
                    val isSelected = (cat == selectedCategory)
                    // The border is built with enabled = true to match the chip's default enabled
                    // state. The selected flag switches the outline from glassBorder to amberGlow,
                    // the same colour as the selected label.
                    FilterChip(
                        selected = isSelected,
                        onClick = { selectedCategory = cat },
                        label = {
                            Text(
                                text = cat,
                                fontSize = 11.sp,
                                fontWeight = if (isSelected) FontWeight.Bold else FontWeight.Medium,
                                fontFamily = FontFamily.Monospace
                            )
                        },
                        colors = FilterChipDefaults.filterChipColors(
                            containerColor = surfaceElevated,
                            labelColor = textPrimary,
                            selectedContainerColor = surfaceBevel,
                            selectedLabelColor = amberGlow
                        ),
                        border = FilterChipDefaults.filterChipBorder(
                            enabled = true,
                            selected = isSelected,
                            borderColor = glassBorder,
                            selectedBorderColor = amberGlow
                        )
                    )
                }
            }

            // The feed below fills 85% of the sheet's available height and scrolls on its own, so
            // a long article list does not push the title and chip rows out of view.
            Spacer(modifier = Modifier.height(14.dp))

            // LazyColumn feed
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .fillMaxHeight(0.85f),
                verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(12.dp)
            ) {
                // No key is given, so rows are identified by position. After a category change,
                // the card at a given index shows a different article. Order follows
                // EducationalContent.ARTICLES, since filter keeps the original order.
                items(filteredArticles) { article ->
                    EducationalArticleCard(article = article)
                }
            }
        }
    }
}

/**
 * Renders one article as a stateless card. Its content depends only on the article passed in.
 */
@Composable
fun EducationalArticleCard(article: EducationalArticle) {
    BrushedChassisSurface(
        Modifier.fillMaxWidth(),
        cornerRadius = 12.dp,
        borderColor = glassBorder
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            // Uppercasing is for display only. The filter in EducationalBottomSheet still compares
            // the original category string.
            Text(
                text = article.category.uppercase(),
                color = tapeTeal,
                fontSize = 10.sp,
                fontWeight = FontWeight.Bold,
                fontFamily = FontFamily.Monospace,
                letterSpacing = 0.7.sp
            )
            Spacer(modifier = Modifier.height(4.dp))
            
            Text(
                text = article.title,
                color = textPrimary,
                fontSize = 17.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = FontFamily.Serif
            )
            Text(
                text = article.subtitle,
                color = textSecondary,
                fontSize = 12.5.sp,
                fontFamily = FontFamily.SansSerif,
                lineHeight = 18.sp,
                modifier = Modifier.padding(top = 3.dp, bottom = 10.dp)
            )

            // The formula panel appears only for a non-null formulaHighlight. An empty string
            // still produces the panel, with its caption and an empty formula line. The null check
            // lets the formula Text below receive the value as a non-null String.
            if (article.formulaHighlight != null) {
                BacklitMeterWindow(
                    Modifier.fillMaxWidth(),
                    accentColor = vintageAmber
                ) {
                    Column(
                        modifier = Modifier.padding(12.dp),
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        Text(
                            text = "FORMULA SPECIFIC LAW",
                            color = vintageAmber,
                            fontSize = 9.sp,
                            fontWeight = FontWeight.Bold,
                            fontFamily = FontFamily.Monospace,
                            letterSpacing = 0.8.sp
                        )
                        Text(
                            text = article.formulaHighlight,
                            color = amberGlow,
                            fontWeight = FontWeight.Bold,
                            fontSize = 22.sp,
                            fontFamily = FontFamily.Monospace,
                            modifier = Modifier.padding(vertical = 6.dp)
                        )
                    }
                }
                // This spacer sits inside the if, so the extra 10dp gap before the body exists
                // only when the panel is shown. Without the panel, the subtitle's own 10dp bottom
                // padding separates it from the body.
                Spacer(modifier = Modifier.height(10.dp))
            }

            // The body has no maxLines, so a long article makes its card taller. The enclosing
            // LazyColumn's scrolling is what keeps such content reachable.
            Text(
                text = article.content,
                color = textPrimary,
                fontSize = 13.5.sp,
                fontFamily = FontFamily.SansSerif,
                lineHeight = 20.sp
            )
        }
    }
}
