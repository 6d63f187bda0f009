/*
 * The intent extra key that names which page BaseFragmentActivity shows.
 */
package com.gushenge.core.dao

object GlobalKeys {
    const val TYPE = "type"
}
