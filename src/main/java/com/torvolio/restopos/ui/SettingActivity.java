/*
 * Shows the settings screen by placing a preference fragment in the activity's content area. The
 * fragment loads R.xml.preference and disables the format list while the decode check box is
 * ticked. It fills the Pid and Vid lists with the product and vendor IDs of the USB devices
 * attached when the screen is created, read through UsbManager. Each of those lists shows its
 * stored value as its summary and refreshes it on every change. Devices plugged in later appear
 * only after the fragment is created again.
 */
package com.torvolio.restopos.ui;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import com.torvolio.restopos.R;

import java.util.HashMap;
import java.util.Iterator;

public class SettingActivity extends AppCompatActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Runs on every onCreate, including recreation after a configuration change, and each time
        // replaces whatever fragment occupies android.R.id.content, so no layout file is needed.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(android.R.id.content, new SettingsFragment())
                .commit();
    }

    public static class SettingsFragment extends PreferenceFragmentCompat
    {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
        {
            setPreferencesFromResource(R.xml.preference, rootKey);

            CheckBoxPreference checkBoxPreference = findPreference("check_box_preference_decode");
            ListPreference list_preference_format  = findPreference("list_preference_format");

            // The Pid and Vid setup is nested inside this check, so if either of these two keys is
            // missing from the XML, the USB lists stay unfilled too.
            if(checkBoxPreference != null && list_preference_format != null)
            {
                // The starting state mirrors the stored check box value, so the format list is
                // usable only when decoding is off.
                list_preference_format.setEnabled(! checkBoxPreference.isChecked()) ;

                checkBoxPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                    @Override
                    public boolean onPreferenceChange(Preference preference, Object newValue) {
                        // A CheckBoxPreference passes its new state as a Boolean; returning true
                        // lets the new value be saved.
                        list_preference_format.setEnabled(!(Boolean) newValue);
                        return true;
                    }
                });

                ListPreference Pid = findPreference("Pid");
                if (Pid != null)
                {
                    // The same decimal strings serve as labels and stored values, so a product ID
                    // of 0x0202 is shown and saved as "514". With no device attached, the array is
                    // empty and the list offers no choices.
                    CharSequence[] displayEntries = getAllDevicesPid();
                    CharSequence[] entryValues = getAllDevicesPid();

                    Pid.setEntries(displayEntries);
                    Pid.setEntryValues(entryValues);

                    // The summary shows the saved value even when no attached device has it now,
                    // and it is null if nothing has been chosen yet.
                    Pid.setSummary(Pid.getValue());
                    Pid.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            preference.setSummary((String) newValue);
                            return true;
                        }
                    });
                }


                ListPreference Vid = findPreference("Vid");
                if (Vid != null) {
                    CharSequence[] displayEntries = getAllDevicesVid();
                    CharSequence[] entryValues = getAllDevicesVid();

                    Vid.setEntries(displayEntries);
                    Vid.setEntryValues(entryValues);

                    Vid.setSummary(Vid.getValue());
                    Vid.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                        @Override
                        public boolean onPreferenceChange(Preference preference, Object newValue) {
                            preference.setSummary((String) newValue);
                            return true;
                        }
                    });
                }

            }

        }

        /**
         * The array is sized to the device map, so k stops at its length; entries come in the
         * map's iteration order.
         */
        private String[] getAllDevicesPid(){
            UsbManager usbManager = (UsbManager) requireActivity().getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            String[] listData = new String[deviceList.size()];
            int k = 0;
            while (deviceIterator.hasNext()) {
                UsbDevice usbDevice = deviceIterator.next();
                listData[k++] = String.valueOf(usbDevice.getProductId());
            }

            return listData;
        }

        private String[] getAllDevicesVid(){
            UsbManager usbManager = (UsbManager) requireActivity().getSystemService(Context.USB_SERVICE);
            HashMap<String, UsbDevice> deviceList = usbManager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            String[] listData = new String[deviceList.size()];
            int k = 0;
            while (deviceIterator.hasNext()) {
                UsbDevice usbDevice = deviceIterator.next();
                listData[k++] = String.valueOf(usbDevice.getVendorId());
            }

            return listData;
        }

    }
}
