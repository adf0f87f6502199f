/*
 * Holds one static text's translation for a language, keyed by the text's id.
 */
package com.torvolio.restopos.ui.activity.auth.login.model

data class Data(
	val id: Int,
	val languageName: String,
	val languageNameISO: String,
	val mainStaticText: String,
	val mainStaticTextId: Int,
	val translatedText: String
)
