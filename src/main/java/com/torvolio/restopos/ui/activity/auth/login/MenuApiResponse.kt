/*
 * Menu response wrapper: status flag, message text and nested menu result.
 */
package com.torvolio.restopos.ui.activity.auth.login

data class MenuApiResponse(val status: Boolean,val message: String,val data: MenuResult)
