/*
 * Empty Extra and Action objects grouped under one interface.
 */
package com.github.shadowsocks

interface VpnServiceConstant {

    object Extra

    object Action

}
