/*
 * Nested classes with empty companion objects, grouped as constant namespaces.
 */
package com.github.shadowsocks.advertise

class AdConstant {

    class AdPlacement {
        companion object
    }

    class AdUnitId {
        companion object
    }

    class ErrorCode {
        companion object
    }
}
