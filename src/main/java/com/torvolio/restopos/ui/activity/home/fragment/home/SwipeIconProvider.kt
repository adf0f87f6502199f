/*
 * Supplies the swipe icon and label: every position gets the dustbeen_img drawable with the text
 * "remove".
 */
package com.torvolio.restopos.ui.activity.home.fragment.home

import com.torvolio.restopos.R

object SwipeIconProvider : (Int) -> Pair<Int, String>? {
       override fun invoke(fromPosition: Int): Pair<Int, String>? {
           return Pair(R.drawable.dustbeen_img, "remove")
       }
   }
