/*
 * Pads integers from 0 to 9 with a leading zero so clock fields show two digits.
 */
package com.github.shadowsocks.util

object TimeUtils {
    /**
     * 整数最少两位数格式话.
     * like:
     * 2 ---> 02
     * 11 ---> 11.
     */
    fun leastTwoDigitsFormat(value: Int): String? {
        return if (0 <= value && value < 10) "0$value" else value.toString()
    }
}
