/*
 * Declares an empty key interface with a companion object, and an empty event interface.
 */
package com.github.shadowsocks.report

object Reporter {

    interface Key {
        companion object
    }

    interface Event

}
