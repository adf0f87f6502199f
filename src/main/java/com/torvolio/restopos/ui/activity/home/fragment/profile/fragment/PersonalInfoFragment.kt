/*
 * Personal-information screen that fills its fields from the logged-in employee's stored data and
 * shows that employee's task completion as a percentage. On view creation it inflates the binding,
 * sets translated labels, fills name, email and phone, and then computes the score. Labels come
 * from HomeActivity.languageDAO with English fallbacks. Utils.getEmployeeLoginData is read once
 * for the fields and again for the score. The percentage feeds two text views, a circular bar and
 * a linear bar whose drawable changes at 50, 65 and 90.
 */
package com.torvolio.restopos.ui.activity.home.fragment.profile.fragment

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.torvolio.restopos.R
import com.torvolio.restopos.comman.CircularProgressBar
import com.torvolio.restopos.comman.SharedPrefrence.AppPreferences
import com.torvolio.restopos.comman.Utils
import com.torvolio.restopos.databinding.FragmentPersonalInfoBinding
import com.torvolio.restopos.ui.activity.home.HomeActivity

import java.util.Locale

class PersonalInfoFragment : Fragment() {
    /**
     * Backing field for the view binding; it is non-null only between onCreateView and
     * onDestroyView, and binding's !! throws if read outside that window.
     */
    private var _binding: FragmentPersonalInfoBinding? = null
    private val binding get() = _binding!!
    private lateinit var appPreferences: AppPreferences

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentPersonalInfoBinding.inflate(inflater, container, false)
        appPreferences = AppPreferences.getInstance(requireContext())
        initializeView()
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the fragment keeps no reference to the destroyed view hierarchy,
        // since the fragment itself can outlive its view.
        _binding = null
    }

    private fun initializeView() {
        // setLanguage must run before setupProgressIndicators, because the latter appends the
        // total to statusText's translated label; in the reverse order the label would overwrite
        // the count.
        setLanguage()
        displayEmployeeData()
        setupProgressIndicators()

    }

    private fun setLanguage() {
        binding.apply {
            // Each lookup falls back to the English literal when getStaticTextTranslation returns
            // null for its key.
            tvLabel.text = HomeActivity.languageDAO.getStaticTextTranslation("L_98") ?: "Personal Information"
            tvFLabel.text = HomeActivity.languageDAO.getStaticTextTranslation("L_102") ?: "First Name"
            etFName.hint = HomeActivity.languageDAO.getStaticTextTranslation("L_103") ?: "Enter Your First Name"
            emailLabel.text = HomeActivity.languageDAO.getStaticTextTranslation("L_104") ?: "Email"
            emailField.hint = HomeActivity.languageDAO.getStaticTextTranslation("L_105") ?: "Your Email"
            tvLLabel.text = HomeActivity.languageDAO.getStaticTextTranslation("L_106") ?: "Last Name"
            etLName.hint = HomeActivity.languageDAO.getStaticTextTranslation("L_107") ?: "Enter Your Last Name"
            phoneLabel.text = HomeActivity.languageDAO.getStaticTextTranslation("L_108") ?: "Phone Number"
            scoreHeading.text = HomeActivity.languageDAO.getStaticTextTranslation("L_109") ?: "All Time Employee Score"
            completedTaskText.text = HomeActivity.languageDAO.getStaticTextTranslation("L_110") ?: "Completed Task"
            scoreIndicatorText.text = HomeActivity.languageDAO.getStaticTextTranslation("L_111") ?: "Excellent"
            incompletedTaskText.text = HomeActivity.languageDAO.getStaticTextTranslation("L_112") ?: "Incomplete Task"
            statusText.text = HomeActivity.languageDAO.getStaticTextTranslation("L_113") ?: "Completed out of"
            bottonText1.text = HomeActivity.languageDAO.getStaticTextTranslation("L_114") ?: "Your Employment Score reflects your hard work and dedication"
            bottomText2.text = HomeActivity.languageDAO.getStaticTextTranslation("L_115") ?: "Keep up the great momentum and stay awesome \uD83D\uDE0A"
        }
    }

    private fun displayEmployeeData() {
        val employeeData = requireContext().run {
            Utils.getEmployeeLoginData(this)
        }
        with(binding) {
            // Any null along employeeData?.data leaves the field empty rather than showing the
            // text null.
            etFName.setText(Editable.Factory.getInstance().newEditable(employeeData?.data?.account_FName.orEmpty()))
            etLName.setText(Editable.Factory.getInstance().newEditable(employeeData?.data?.account_LName.orEmpty()))
            emailField.setText(Editable.Factory.getInstance().newEditable(employeeData?.data?.account_Email.orEmpty()))
            phoneField.setText(Editable.Factory.getInstance().newEditable(employeeData?.data?.account_PhoneNumber.orEmpty()))
        }
    }

    private fun setupProgressIndicators() {
        val employeeData = requireContext().run {
            Utils.getEmployeeLoginData(this)
        }
        // Missing login data counts as zero tasks, so the total is 0 and the score becomes 0.0
        // instead of a division by zero.
        val completedTasks = employeeData?.data?.employeeSetting_TotalCompletedTasks ?: 0
        val incompletedTasks = employeeData?.data?.employeeSetting_Total_inCompletedTasks ?: 0
        val totalTasks = completedTasks + incompletedTasks

        val progressPercentageInDouble =
            calculateProgressPercent(completedTasks.toInt(), totalTasks.toInt())
        getProgressColor(progressPercentageInDouble)
        with(binding) {
            completedTaskCount.text = completedTasks.toString()
            incompletedTaskCount.text = incompletedTasks.toString()
            statusTextCompleted.text = completedTasks.toString()
            scoreIndicator.text = "$progressPercentageInDouble%"
            // Appends to the label set by setLanguage, giving for example Completed out of 10 with
            // the fallback text.
            statusText.text = "${statusText.text} $totalTasks"
            tvPrograssParcent.text = "$progressPercentageInDouble%"

            // Update circular progress bar
            circularProgressBar?.apply {
                progress = progressPercentageInDouble.toFloat()
            }
            progressBar?.apply {
                // The linear bar takes an integer, so 66.67 becomes 66, and its drawable is picked
                // from the same percentage.
                setProgress(progressPercentageInDouble.toInt())
                setProgressDrawable(getProgressDraweble(progressPercentageInDouble))
            }
        }


    }
    private fun calculateProgressPercent(completedTasks: Int, totalTasks: Int): Double {
        return if (totalTasks > 0) {
            // Rounded to two decimals
            val progressPercent =
                String.format(Locale.US, "%.2f", completedTasks.toDouble() / totalTasks * 100).toDouble()
            progressPercent
        } else {
            0.0
        }
    }
    /**
     * Maps the percent, truncated to an integer, to a color: 0–49 red5, 50–64 orange, 65–89
     * yellow2, otherwise excellent_color, which also catches negatives. So 49.99 truncates to 49
     * and gets red5.
     */
    private fun getProgressColor(percent: Double):Int {
        percent.toInt().apply {
            return when {
                this in 0..49 -> ContextCompat.getColor(requireContext(),R.color.red5)
                this in 50..64 -> ContextCompat.getColor(requireContext(),R.color.orange)
                this in 65..89 -> ContextCompat.getColor(requireContext(),R.color.yellow2)
                else -> ContextCompat.getColor(requireContext(),R.color.excellent_color)
            }
        }
    }
    /**
     * Uses the same truncated buckets as getProgressColor, mapped to progress_bar2, progress_bar3,
     * progress_bar4 and otherwise progress_bar; a null from getDrawable passes through.
     */
    private fun getProgressDraweble(percent: Double): Drawable? {
        percent.toInt().apply {
            return when {
                this in 0..49 -> ContextCompat.getDrawable(requireContext(), R.drawable.progress_bar2)
                this in 50..64 -> ContextCompat.getDrawable(requireContext(), R.drawable.progress_bar3)
                this in 65..89 -> ContextCompat.getDrawable(requireContext(), R.drawable.progress_bar4)
                else -> ContextCompat.getDrawable(requireContext(), R.drawable.progress_bar)
            }
        }
    }
    private fun getCircularProgressBar(binding: FragmentPersonalInfoBinding): CircularProgressBar? = binding.root.findViewById(R.id.circularProgressBar)
    private fun getProgressBar(binding: FragmentPersonalInfoBinding): ProgressBar? = binding.root.findViewById(R.id.progressBar)

}
