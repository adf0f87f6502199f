/*
 * Shows the terms and conditions web page in a WebView, with the language and country taken from
 * HomeActivity at view creation the same way as the privacy policy page.
 */
package com.torvolio.restopos.ui.activity.home.fragment.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.torvolio.restopos.databinding.FragmentTermAndConditionBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity

class TermAndConditionFragment : Fragment() {
    lateinit var binding: FragmentTermAndConditionBinding
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = FragmentTermAndConditionBinding.inflate(inflater)
        val countryIso: String = HomeActivity.businessB1?.address?.address_Country_Code ?: ""
        // Only the first language entry is used, and a null list, an empty list or a null iso name
        // each give an empty string.
        val languageCode:String=HomeActivity.languagez_?.firstOrNull()?.languge_name_iso?:""
        // Each missing value leaves its side of the hyphen empty: with "fr" and no country code,
        // the value is lang=fr-.
        binding.webView.loadUrl("https://webapp.example/Terms?lang=$languageCode-$countryIso&SoftID=5")
        return binding.root
    }
}
