// Stand-in for the OpenVPN service (a device-level host): only whether the VPN runs.
package de.blinkt.openvpn.core

object m {
    var running = false

    /** Stops the VPN. */
    fun d() {
        running = false
    }
}
