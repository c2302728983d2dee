/*
 * Extends AdShowListener without adding any members.
 */
package com.github.shadowsocks.advertise

interface RewardedAdShowListener : AdShowListener {

}
