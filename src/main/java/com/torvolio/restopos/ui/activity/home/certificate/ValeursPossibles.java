/*
 * Groups fixed code strings into nested static classes, used as named values for fields, several
 * of which match the sets the validators accept. UrlMEVWEB also holds the service addresses and
 * chooses a test or production base from CertificationActivity.Test. Its url method lets a base
 * stored in the default shared preferences replace the scheme and host of any of these addresses
 * at call time.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;
import androidx.preference.PreferenceManager;

public class ValeursPossibles {

    public static class UrlMEVWEB {
        /**
         * These fixed addresses exist in both a test and a production form, and the caller chooses
         * between them; the four built below choose through CertificationActivity.Test instead.
         */
        public static final String Enrolement = "https://certificats.cnfr.api.rq-fo.ca/enrolement";
        public static final String QRCode = "https://cnfr.qr.mev-web.ca?f=";
        public static final String QRCodeProd = "https://qr.mev-web.ca?f=";
        private static final String UrlBaseMEVWEB = "https://cnfr.api.rq-fo.ca";
        private static final String UrlBaseMEVWEBProd = "https://api.rq-fo.ca";
        public static final String EnrolementProd = "https://certificats.api.rq-fo.ca/enrolement";
        /**
         * As static final fields, these are computed once, when UrlMEVWEB is first initialized, so
         * they keep whatever value Test had at that moment.
         */
        public static final String Certificats = (CertificationActivity.Test ? UrlBaseMEVWEB : UrlBaseMEVWEBProd) + "/certificats";
        public static final String Utilisateurs = (CertificationActivity.Test ? UrlBaseMEVWEB : UrlBaseMEVWEBProd) + "/utilisateur";
        public static final String Transactions = (CertificationActivity.Test ? UrlBaseMEVWEB : UrlBaseMEVWEBProd) + "/transaction";
        /**
         * The inverted condition makes the same choice as the lines above: the test base when Test
         * is true, the production base otherwise.
         */
        public static final String Document = (CertificationActivity.Test != true ? UrlBaseMEVWEBProd : UrlBaseMEVWEB) + "/document";

        /**
         * The WEB-SRM setting: a base URL under this key in the app's default SharedPreferences,
         * read at each call. When set, it takes the place of the scheme and host of the address
         * given to url(), whose path stays; unset, the address is used as it is.
         */
        public static final String URL_KEY = "WEBSRM_URL";

        public static String url(Context context, String address) {
            String base = PreferenceManager.getDefaultSharedPreferences(context).getString(URL_KEY, "");
            // Trailing slashes are stripped from the stored base, and the search for a slash
            // starts at index 8, just past the scheme, so it finds the slash that opens the path.
            // For an address ending in /enrolement, the result is the trimmed base followed by
            // /enrolement. An address with no slash after its host makes indexOf return -1, and
            // substring then throws.
            return base.isEmpty() ? address : base.replaceAll("/+$", "") + address.substring(address.indexOf('/', "https://".length()));
        }
    }

    /**
     * The same three strings validerENVIRN accepts.
     */
    public static class Envirn {
        public static final String PROD = "PROD";
        public static final String ESSAI = "ESSAI";
        public static final String DEV = "DEV";
    }

    public static class ModTrans {
        public static final String OPE = "OPE";
        public static final String FOR = "FOR";
    }

    public static class Abrvt {
        public static final String TRP = "TRP";
        public static final String RBC = "RBC";
    }

    public static class Acti {
        public static final String CDR = "CDR";
        public static final String TRP = "TRP";
        public static final String HAB = "HAB";
        public static final String RES = "RES";
        public static final String BAR = "BAR";
        /**
         * Codes are plain strings, so values such as SOB or TRP that appear in several classes
         * compare equal across them.
         */
        public static final String SOB = "SOB";
        public static final String NON = "NON";
    }

    public static class ApprlInit {
        public static final String SEV = "SEV";
        public static final String SRV = "SRV";
    }

    public static class FormImpr {
        public static final String PAP = "PAP";
        public static final String PEL = "PEL";
        public static final String ELE = "ELE";
        public static final String NON = "NON";
    }
    public static class Modif {
        public static final String SUP = "SUP";
        public static final String AJO = "AJO";
        public static final String VAL = "VAL";
        public static final String REM = "REM";
    }

    public static class CM {
        /**
         * Unlike the other codes these are mixed case, so comparisons with equals must match that
         * case exactly.
         */
        public static final String TOUS = "Tous";
        public static final String UNIQUE = "Unique";
    }

    public static class ModImpr {
        public static final String ANN = "ANN";
        public static final String FAC = "FAC";
        public static final String RPR = "RPR";
        public static final String DUP = "DUP";
        public static final String PSP = "PSP";
    }

    /**
     * The same 16 codes validerModPai accepts.
     */
    public static class ModPai {
        public static final String ARG = "ARG";
        public static final String CHQ = "CHQ";
        public static final String COU = "COU";
        public static final String CRE = "CRE";
        public static final String DEB = "DEB";
        public static final String CPR = "CPR";
        public static final String SOB = "SOB";
        public static final String MVO = "MVO";
        public static final String TFD = "TFD";
        public static final String AUT = "AUT";
        public static final String AUC = "AUC";
        public static final String INC = "INC";
        public static final String CRY = "CRY";
        public static final String FID = "FID";
        public static final String MIX = "MIX";
        public static final String PAC = "PAC";
    }

    public static class RelaCommer {
        public static final String B2C = "B2C";   // Business to Consumer
        public static final String B2B = "B2B";   // Business to Business
    }

    public static class Tax {
        public static final String F = "F";
        public static final String P = "P";
        public static final String S = "S";
        public static final String FS = "FS";
        public static final String PS = "PS";
        public static final String FP = "FP";
        public static final String FPS = "FPS";
        public static final String SOB = "SOB";
        public static final String NON = "NON";
    }

    public static class TypAdr {
        public static final String SRV = "SRV";
        public static final String EXP = "EXP";
    }

    public static class TypDoc {
        public static final String RUT = "RUT";
        public static final String HAB = "HAB";
    }

    public static class TypServ {
        public static final String TBL = "TBL";
        public static final String LVT = "LVT";
        public static final String CMP = "CMP";
        public static final String LVR = "LVR";
    }

    public static class TypTrans {
        public static final String RFER = "RFER";
        public static final String SOB = "SOB";
        public static final String TIER = "TIER";
        public static final String SOUM = "SOUM";
        public static final String ADDI = "ADDI";
        public static final String ESTM = "ESTM";
    }

    public static class TS {
        public static final String A = "A";
        public static final String E = "E";
    }
}
