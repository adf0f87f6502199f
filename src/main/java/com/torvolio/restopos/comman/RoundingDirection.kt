/*
 * The directions a rounding step may take: up, down or nearest.
 */
package com.torvolio.restopos.comman

enum class RoundingDirection {
    UP, DOWN, NEAREST
}
