/*
 * Immutable text article with a category and an optional highlighted formula.
 */
package com.sysanix.app.data

data class EducationalArticle(
    val id: String,
    val title: String,
    val subtitle: String,
    val category: String,
    val content: String,
    val formulaHighlight: String? = null
)
