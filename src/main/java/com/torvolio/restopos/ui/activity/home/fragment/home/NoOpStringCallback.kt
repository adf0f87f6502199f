/*
 * A file-private String callback that ignores its argument entirely.
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

private object NoOpStringCallback : (String) -> Unit { override fun invoke(p1: String) = Unit }
