/*
 * Builds a profile screen with a vertical list of navigation entries and a child container that
 * shows the fragment for the chosen entry. Entry titles come from translation lookups and fall
 * back to English text. The adapter passes the selected id back to onNavigationItemSelected, which
 * maps ids 1–7 to child fragments and ids 8–9 to the log-out and exit flows. The employee's name
 * and picture are read from the stored "Emp_LoginData" JSON. The binding is valid only between
 * onCreateView and onDestroyView, and appPreferences is set in onViewCreated, so the dialog
 * methods rely on that having run first.
 */
package com.torvolio.restopos.ui.activity.home.fragment.profile

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.example.foodied.ui.activity.home.fragment.profile.fragment.LoginPasswordFragment
import com.google.gson.Gson
import com.torvolio.restopos.R
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.FragmentProfileBinding
import com.torvolio.restopos.socketConnect.DisconnectAllNetworks
import com.torvolio.restopos.socketConnect.IpPortStorage
import com.torvolio.restopos.ui.activity.auth.login.LoginActivity
import com.torvolio.restopos.ui.activity.home.HomeActivity
import com.torvolio.restopos.ui.activity.home.NavigationProfileItem
import com.torvolio.restopos.ui.activity.home.fragment.home.model.EMPLoginResponse
import com.torvolio.restopos.ui.activity.home.fragment.profile.adapter.NavigationProfileAdapter
import com.torvolio.restopos.ui.activity.home.fragment.profile.fragment.MevCertificationFragment
import com.torvolio.restopos.ui.activity.home.fragment.profile.fragment.PersonalInfoFragment
import com.torvolio.restopos.ui.activity.home.fragment.profile.fragment.PosSettings
import com.torvolio.restopos.ui.activity.home.fragment.profile.fragment.PrinterFragment
import com.torvolio.restopos.ui.activity.home.fragment.profile.fragment.PrivacyPolicyFragment
import com.torvolio.restopos.ui.activity.home.fragment.profile.fragment.TermAndConditionFragment

class ProfileFragment : Fragment() {

    /**
     * Backing field for the view binding; it is null outside the view's lifetime.
     */
    private var _binding: FragmentProfileBinding? = null
    /**
     * Throws a NullPointerException if read before onCreateView or after onDestroyView.
     */
    private val binding get() = _binding!!
    /**
     * Assigned in onViewCreated; reading it earlier throws UninitializedPropertyAccessException.
     */
    lateinit var  appPreferences : AppPreferences

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentProfileBinding.inflate(inflater, container, false)
        return binding.root
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        appPreferences = AppPreferences.getInstance(requireContext())
        binding.rvNavigationBtn.layoutManager = LinearLayoutManager(context)

        // Each lookup returns null when no translation exists, and the elvis operator then
        // supplies the English default.
        val personalInfo = HomeActivity.languageDAO.getStaticTextTranslation("L_98") ?: "Personal Information"
        val loginAndPass = HomeActivity.languageDAO.getStaticTextTranslation("L_134") ?: "Login & Password"
        val privacyPolicyy = HomeActivity.languageDAO.getStaticTextTranslation("L_99") ?: "Privacy Policy"
        val termsAndCondition = HomeActivity.languageDAO.getStaticTextTranslation("L_101") ?: "Terms and Condition"
        val posSeting = HomeActivity.languageDAO.getStaticTextTranslation("L_247") ?: "POS Settings"
        val mewCertification = HomeActivity.languageDAO.getStaticTextTranslation("L_144") ?: "Mev Certificate"
        val printerSetting = HomeActivity.languageDAO.getStaticTextTranslation("L_130") ?: "Printer Settings"
        val logoutt = HomeActivity.languageDAO.getStaticTextTranslation("L_100") ?: "Log out"
        val exitt = HomeActivity.languageDAO.getStaticTextTranslation("L_151") ?: "Exit"

        // Each id must match a branch in onNavigationItemSelected, because selection is dispatched
        // by id rather than by list position. Only the final exit entry is marked isLast.
        var navigationItems = listOf(
            NavigationProfileItem(id = 1, imageRes = R.drawable.pro_img1, imageRes2 = R.drawable.pro_img1_1, title = personalInfo),
            NavigationProfileItem(id = 2, imageRes = R.drawable.login_img_1, imageRes2 = R.drawable.login_img, title = loginAndPass),
            NavigationProfileItem(id = 3, imageRes = R.drawable.pro_img3_1, imageRes2 = R.drawable.pro_img3, title = privacyPolicyy),
            NavigationProfileItem(id = 4, imageRes = R.drawable.pro_img4_1, imageRes2 = R.drawable.pro_img4, title = termsAndCondition),
            NavigationProfileItem(id = 5, imageRes = R.drawable.pos_settingon, imageRes2 = R.drawable.pos_setting_off, title = posSeting),
            NavigationProfileItem(id = 6, imageRes = R.drawable.imgprintersetting, imageRes2 = R.drawable.printer_icon, title = printerSetting),
            NavigationProfileItem(id = 7, imageRes = R.drawable.pro_img8, imageRes2 = R.drawable.pro_img8_1, title = mewCertification),
            NavigationProfileItem(id = 8, imageRes = R.drawable.pro_img5_1, imageRes2 = R.drawable.pro_img5, title = logoutt),
            NavigationProfileItem(id = 9, imageRes = R.drawable.pro_img5_2, imageRes2 = R.drawable.pro_img5_2, title = exitt, isLast = true)
        )


        var modifiedNavigationItems = mutableListOf<NavigationProfileItem>()

        // The MEV certificate entry is only shown when Quebec MEV is enabled
        if(HomeActivity.businessB1.quebec_Mev_IsOn){
            modifiedNavigationItems = navigationItems.toMutableList()
        }
        else{
            // With MEV off, the 9 entries become 8 (ids 1–6, 8, 9). The remaining ids keep their
            // values, so tapping "Log out" still sends 8 even though it is now the seventh row.
            modifiedNavigationItems = navigationItems.filter { it.id != 7 } .toMutableList()
        }

        // The lambda receives the tapped entry's id and forwards it for dispatch.
        val adapter = NavigationProfileAdapter(modifiedNavigationItems,{
            onNavigationItemSelected(it)
        },1)
        binding.rvNavigationBtn.adapter = adapter
        // Opens with personal information, which matches the first entry in the list.
        loadFragment(PersonalInfoFragment())


        val empData = appPreferences.getString("Emp_LoginData", "")
        // Fields are reached through safe calls and orEmpty, so a null result or a missing field
        // leaves the layout's default name and no picture.
        val employeeData = Gson().fromJson(empData, EMPLoginResponse::class.java)
        val userName = employeeData?.data?.account_FName.orEmpty()
        if (userName.isNotEmpty()){
            binding.tvUserName.text = userName
        }
        val userImage = employeeData?.data?.account_Profile_Picture_File_Bytes.orEmpty()
        // The picture is loaded only when the stored string is non-empty.
        if (userImage != ""){
            Utils.imageGlideLoader2(userImage, requireContext(), binding.profileImage)
        }
    }

    internal fun onNavigationItemSelected(selectedItemId: Int) {
        when (selectedItemId) {
            1 -> loadFragment(PersonalInfoFragment())
            2 -> loadFragment(LoginPasswordFragment())
            3 -> loadFragment(PrivacyPolicyFragment())
            4 -> loadFragment(TermAndConditionFragment())
            5 -> loadFragment(PosSettings())
            6 -> loadFragment(PrinterFragment())
            7 -> {
                // Checks the MEV flag again, so id 7 opens nothing when MEV is off, even though
                // the entry is also filtered out of the list.
                if (HomeActivity.businessB1.quebec_Mev_IsOn){
                    loadFragment(MevCertificationFragment())
                }
            }
            8  -> logOutDialog()
            9  -> exitAppDialog()
        }
    }
    private fun showToast(message: String) {
        Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
    }
    /**
     * Replaces whatever is in container2 without adding to the back stack, so Back does not return
     * to the previously shown entry.
     */
    private fun loadFragment(fragment: Fragment) {
        val transaction = childFragmentManager.beginTransaction()
        transaction.replace(R.id.container2, fragment)
        // commit schedules the transaction, so the swap happens asynchronously rather than
        // immediately.
        transaction.commit()
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment does not hold the destroyed view hierarchy.
        _binding = null
    }


    fun setLanguage() {

    }
    /**
     * Casts the host to HomeActivity, which throws ClassCastException for any other host. Both
     * callbacks clear the stored employee login and refresh HomeActivity's employee UI and
     * navigation, so dismissing the passcode dialog logs the employee out just as success does.
     */
    fun logOutDialog(){
        val homeActivity = activity as HomeActivity
        homeActivity.cashRegisterPassCodeDialog(
            onSuccess = {
                appPreferences.saveString("Emp_LoginData", "")
                (getActivity() as HomeActivity).updateEmployeeUI()

                (getActivity() as HomeActivity).setupNavigation()
            },
            onDismiss = {
                appPreferences.saveString("Emp_LoginData", "")
                (getActivity() as HomeActivity).updateEmployeeUI()
                (getActivity() as HomeActivity).setupNavigation()
            },
        )
    }
    fun exitAppDialog(){


        // A disconnect message is sent only when the screen was not reached through a notification
        // interaction.
        if (HomeActivity.isNotificationInteraction){
            Log.d("Log 123333=","if cond hit")
        }else{
            Log.d("Log 123333=","esle cond hit")
            // The DisconnectAllNetworks body is serialized with Gson and sent as JSON through the
            // shared socket connection.
            val disconBodyCustomer = DisconnectAllNetworks(true,false)
            Log.d("new order api succ==== ",Gson().toJson(disconBodyCustomer))
            HomeActivity.socketConnect.setupSendAndReceiveUI(Gson().toJson(disconBodyCustomer))
        }
        // Forgets the stored IP and port entries, then empties the connected-device list in place.
        IpPortStorage.clearAll(requireContext())
        HomeActivity.networkConnectedDevices.value?.clear()
        // Posts a fresh empty list so that observers are notified; postValue delivers it
        // asynchronously on the main thread.
        HomeActivity.networkConnectedDevices.postValue(ArrayList())


        // Wipes every stored preference, including "Emp_LoginData", before returning to login.
        appPreferences.clearPreferences()
        val intent = Intent(requireContext(), LoginActivity::class.java)
        // CLEAR_TOP together with NEW_TASK starts login at the top of its task, and the current
        // activity is then finished.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        requireContext().startActivity(intent)
        getActivity()?.finish()
    }
}
