/*
 * A two-valued switch state, either on or off.
 */
package com.torvolio.restopos.comman

enum class OnOffIndicators {
    ON,
    OFF
}
