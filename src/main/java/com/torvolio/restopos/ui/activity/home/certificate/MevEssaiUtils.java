/*
 * Picks the next test code in a fixed ordered sequence for a device configuration.
 * getNextESSAINumber gets the allowed codes from getDeviceSet and keeps the ESSAI_SEQUENCE entries
 * found in that set, in array order. It then returns the entry after lastNumber. The static sets
 * and array are read-only lookups shared by all instances.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MevEssaiUtils {

    /**
     * Codes valid for configuration "1"; it shares no code with DEVICE_3_SET.
     */
    private static final Set<String> DEVICE_1_SET = new HashSet<>(Arrays.asList(
            "001.001","001.002","001.003","001.004","002.001","002.002","002.003","003.001","003.002",
            "003.003","003.004","003.005","003.006","003.007","003.008","003.009","003.010","004.001",
            "004.002","004.003","004.004","005.001","005.002","005.003","006.001","006.002","006.003",
            "006.004","007.002","007.003","008.001","008.002","008.003","008.004","009.002","009.005",
            "009.006","010.010","010.011","010.016","010.017","011.001","016.001","026.001","026.002",
            "030.001","030.002","031.001","031.002","031.003","036.001","037.001","037.002","037.003",
            "037.004","103.008","999.999"
    ));

    private static final Set<String> DEVICE_3_SET = new HashSet<>(Arrays.asList(
            "001.008","003.011","003.012","003.013","003.014","003.015","003.016","003.017","003.018",
            "003.019","003.020","004.007","004.008","004.009","004.010","005.004","005.005","005.006",
            "006.005","006.006","006.007","006.008","008.005","008.006","009.008","009.009","010.018",
            "010.019"
    ));

    /**
     * Supplies the order the hash sets lack by listing the codes of both device sets in ascending
     * order, so filtering it yields each device's own sequence.
     */
    private static final String[] ESSAI_SEQUENCE = {
            "001.001","001.002","001.003","001.004","001.008",
            "002.001","002.002","002.003",
            "003.001","003.002","003.003","003.004","003.005","003.006","003.007","003.008","003.009","003.010",
            "003.011","003.012","003.013","003.014","003.015","003.016","003.017","003.018","003.019","003.020",
            "004.001","004.002","004.003","004.004",
            "004.007","004.008","004.009","004.010",
            "005.001","005.002","005.003",
            "005.004","005.005","005.006",
            "006.001","006.002","006.003","006.004",
            "006.005","006.006","006.007","006.008",
            "007.002","007.003",
            "008.001","008.002","008.003","008.004",
            "008.005","008.006",
            "009.002","009.005","009.006",
            "009.008","009.009",
            "010.010","010.011","010.016","010.017",
            "010.018","010.019",
            "011.001",
            "016.001",
            "026.001","026.002",
            "030.001","030.002",
            "031.001","031.002","031.003",
            "036.001",
            "037.001","037.002","037.003","037.004",
            "103.008",
            "999.999"
    };

    /**
     * Returns null when the configuration has no codes. For "1" with lastNumber "001.004", the
     * filtered list continues with "002.001", so that is returned, and "001.008", which only
     * configuration "3" has, is skipped.
     */
    public String getNextESSAINumber(String lastNumber, String deviceConfig) {

        Set<String> filteredSet = getDeviceSet(deviceConfig);
        List<String> filteredEssaiList = new ArrayList<>();

        for (String essaiNumber : ESSAI_SEQUENCE) {
            if (filteredSet.contains(essaiNumber)) {
                filteredEssaiList.add(essaiNumber);
            }
        }

        if (filteredEssaiList.isEmpty()) {
            return null;
        }

        // Blank, "Start" or "000.000" mean no test has run yet, giving "001.001" for configuration
        // "1" and "001.008" for "3".
        if (lastNumber == null || lastNumber.trim().isEmpty() || "Start".equals(lastNumber) || "000.000".equals(lastNumber)) {
            return filteredEssaiList.get(0);
        }

        // Stopping one short of the end keeps i + 1 in range, since the final entry has no
        // successor. The comparison is exact, so an untrimmed value does not match.
        for (int i = 0; i < filteredEssaiList.size() - 1; i++) {
            if (filteredEssaiList.get(i).equals(lastNumber)) {
                return filteredEssaiList.get(i + 1);
            }
        }

        // Unknown or final number: stay on the last entry of the sequence
        return filteredEssaiList.get(filteredEssaiList.size() - 1);
    }

    private Set<String> getDeviceSet(String deviceConfig) {
        // deviceConfig must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (deviceConfig) {
            case "1":
                return DEVICE_1_SET;
            case "3":
                return DEVICE_3_SET;
            default:
                // Any other configuration gets an empty set, which makes the caller return null.
                return new HashSet<>();
        }
    }
}
