package com.gushenge.core.beans

/** The server's reply: code 1 is success, data is set only then. */
@Suppress("UNCHECKED_CAST")
class Codes<T>(val code: Int = 0, val message: String = "", val data: T = null as T)
