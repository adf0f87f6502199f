/*
 * Shows the privacy policy web page in the fragment's WebView, with a lang query value built from
 * the first language in HomeActivity.languagez_ and the business address country code. Both are
 * read from HomeActivity when the view is created.
 */
package com.torvolio.restopos.ui.activity.home.fragment.profile.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.torvolio.restopos.databinding.FragmentPrivacyPolicyBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity

class PrivacyPolicyFragment : Fragment() {
    lateinit var binding:FragmentPrivacyPolicyBinding
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding= FragmentPrivacyPolicyBinding.inflate(inflater)
        val countryIso: String = HomeActivity.businessB1?.address?.address_Country_Code ?: ""
        val languageCode:String=HomeActivity.languagez_?.firstOrNull()?.languge_name_iso?:""
        // Each part falls back to an empty string, so "en" and "GB" give lang=en-GB, and with
        // neither set the value is just "-".
        binding.webView.loadUrl("https://webapp.example/Privacy?lang=$languageCode-$countryIso&SoftID=5")
        return binding.root
    }
}
