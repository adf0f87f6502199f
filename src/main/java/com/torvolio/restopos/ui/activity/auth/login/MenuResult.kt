/*
 * Menu data holding the list of main categories nested in the response.
 */
package com.torvolio.restopos.ui.activity.auth.login

data class MenuResult(val MainCategory: List<MainCategory>)
