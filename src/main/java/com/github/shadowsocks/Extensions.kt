/*
 * Closes any AutoCloseable and discards any Exception that close throws.
 */
package com.github.shadowsocks

fun AutoCloseable.closeQuietly(){
    try {
        close()
    } catch (e:Exception){
    }
}
