/*
 * Pairs a tag's display text with an integer style code.
 */
package com.tellerel.core.pager.home.pager.erkai

data class TextTag(val textContent: String, val styleCode: Int)
