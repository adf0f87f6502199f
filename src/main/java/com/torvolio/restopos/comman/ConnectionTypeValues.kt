/*
 * Names three connection kinds: notification, Firebase and network, with no data attached.
 */
package com.torvolio.restopos.comman

enum class ConnectionTypeValues {
    Notification, Firebase, Network
}
