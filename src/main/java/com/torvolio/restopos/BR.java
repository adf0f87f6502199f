/*
 * Declares one constant, _all, whose value is fixed at zero.
 */
package com.torvolio.restopos;

public class BR {
    public static final int _all = 0;
}
