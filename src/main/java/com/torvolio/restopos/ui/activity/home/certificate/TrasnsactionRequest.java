/*
 * Builds one signed Transaction record from an order passed as JSON. getTransaction1 works in a
 * fixed order: it picks and stores the transaction number, fills the header, business and customer
 * fields, turns compos and items into lines with detail rows, sums the two tax groups and derives
 * payment and adjustment amounts, and finally signs a concatenation of key fields chained to the
 * previous signature. The static helpers below it parse dates, convert dollars to cents, compute
 * signed gaps and increment order and transaction numbers. State is shared through static fields
 * of CertificationActivity and through SharedPreferences files keyed by business and user. Each
 * call reads the number, split payment and signature that the previous call wrote, so overlapping
 * calls would read the same stored values.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.MapperFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.Gson;
import com.torvolio.restopos.ui.activity.auth.login.Address;
import com.torvolio.restopos.ui.activity.auth.login.Ingredient;
import com.torvolio.restopos.ui.activity.auth.login.MavData;
import com.torvolio.restopos.ui.activity.auth.login.Size;
import com.torvolio.restopos.ui.activity.auth.login.Taxe;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemX2;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsAndCompo;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ITemsCompo2;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.ItemOrderData;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.MevRefsObj;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.OrderData;
import com.torvolio.restopos.ui.activity.home.fragment.home.model.SizeX;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.json.JSONArray;
import org.json.JSONObject;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Has no instance state apart from the logger. Every per-call value lives in locals, in the
 * returned Transaction, in static fields of CertificationActivity or in SharedPreferences, so a
 * new instance can be created for each call without losing anything.
 */
public class TrasnsactionRequest {

    private static final Log log = LogFactory.getLog(TrasnsactionRequest.class);

    /**
     * Returns a filled and signed Transaction for the order JSON in orderData, using cerPass both
     * to sign the payload and to read the certificate thumbprint. Signing must stay the last step,
     * because the signed text is built from fields set by every earlier step. Any exception from
     * parsing, number conversion or signing reaches the caller, and preference writes that were
     * applied before it stay in place.
     */
    public Transaction getTransaction1(Context context, String cerPass, String orderData) throws Exception {
        // Per-business store for the numbering keys (NoTrans2, DraftNoTrans2, orderLastz,
        // CancelNoTrans), the split-payment keys (firstPaymntz, OrdNowNumber) and the signature
        // chain keys. addedBy_BusinessID must already be set, because it is part of the file name
        // and is parsed as an int further down.
        SharedPreferences sharedPreferences = context.getSharedPreferences("Transaction" + CertificationActivity.addedBy_BusinessID, 0);
        // Per-user store, read only for userName, which takes priority over
        // CertificationActivity._UserName when NomUtil is chosen.
        SharedPreferences employeePreferences = context.getSharedPreferences("Employeeinfo_ID" + CertificationActivity._UserName, 0);
        context.getSharedPreferences("MEVQRcode_PayStatuts", 0);
        context.getSharedPreferences("MEVQRcode_PaymentText", 0);

        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(MapperFeature.ACCEPT_CASE_INSENSITIVE_PROPERTIES, true);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

        Gson gs = new Gson();
        // Gson maps the JSON onto OrderData and ignores JSON fields it has no Java field for.
        // Getters for fields absent from the JSON can therefore return null, and most calls below
        // dereference them directly. A malformed string throws here, before any preference is
        // written.
        OrderData orderDataModel = gs.fromJson(orderData, OrderData.class);

        Transaction trans = new Transaction();
        // trans is filled field by field below. lstItems receives one TransactionItem per compo or
        // item. lstPrecisionItems is a scratch list of detail rows (ingredients, sizes,
        // promotions) that are copied into the next TransactionItem added and then cleared.
        List<TransactionItem> lstItems = new ArrayList<>();
        List<TransactionPrecisionItem> lstPrecisionItems = new ArrayList<>();

        // Editing order
        if (orderDataModel.getEditingOrder()) {

            // These two checks guarantee at least one reference entry. A null list is replaced by
            // an empty one, and an empty list gets one default entry, so the copy loop below
            // always has a destination for the first order reference.
            if (trans.lstTransactionReferences == null) {
                trans.lstTransactionReferences = new ArrayList<>();
            }

            if (trans.lstTransactionReferences.isEmpty()) {
                // TransactionReference is an inner class and needs an enclosing Transaction
                // instance. A separate throwaway Transaction serves for that, not trans, while the
                // new reference itself goes into trans's list.
                Transaction.TransactionReference defaultRef = new Transaction().new TransactionReference();
                trans.lstTransactionReferences.add(defaultRef);
            }

            List<Transaction.TransactionReference> references = trans.lstTransactionReferences;
            List<MevRefsObj> mevRefsObjList = orderDataModel.getRefs();
            // Only as many references are filled as both lists hold. With one reference slot and
            // three order refs, only the first ref is copied. getRefs() must not return null here,
            // because size() is called on it without a check.
            int size = Math.min(references.size(), mevRefsObjList.size());

            for (int i = 0; i < size; i++) {
                Transaction.TransactionReference dst = references.get(i);
                MevRefsObj src = mevRefsObjList.get(i);

                // Null-safe assignment
                if (dst != null && src != null) {
                    // The transaction number and date are copied as given. The subtotal is turned
                    // into text and passed through formatterMontant, so it follows the same amount
                    // formatting as the header totals.
                    dst.noTrans = src.getMev_NoTrans();
                    dst.datTrans = src.getMevQrcode_datetime_psiDatTrans();
                    dst.avantTax = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(src.getReceipt_SubTotal()));
                }
            }

            // Both ANN branches take the next number from CancelNoTrans, whose default is the
            // point-of-sale id followed by -1. An untouched store and a stored "0" both mean that
            // no cancel number exists yet, and then the order data supplies the base. Otherwise
            // the stored number is the base. For example, a stored "12-4" becomes "12-5" through
            // incrementOrderNumber.
            if ("ANN".equals(orderDataModel.getModImpr())) {
                String latestcancelTransNumber = sharedPreferences.getString("CancelNoTrans", orderDataModel.getPoS_ID() + "-1");
                if (latestcancelTransNumber.equals(orderDataModel.getPoS_ID() + "-1") || latestcancelTransNumber.equals("0")) {
                    // On this path getMevLatestDatas() must hold at least one entry, because
                    // get(0) is called without a size check.
                    String lastCanceled_order = orderDataModel.getMevLatestDatas().get(0).getLast_Canceled_Order();
                    if ("".equals(lastCanceled_order) && lastCanceled_order == null && lastCanceled_order.isEmpty()) {
                        CertificationActivity._OrderNumber = incrementOrderNumber(latestcancelTransNumber, String.valueOf(orderDataModel.getPoS_ID()));
                    } else {
                        CertificationActivity._OrderNumber = incrementOrderNumber(lastCanceled_order, String.valueOf(orderDataModel.getPoS_ID()));
                    }
                } else {
                    // When CancelNoTrans already holds a real number, that number is incremented
                    // and the order data is not consulted.
                    CertificationActivity._OrderNumber = incrementOrderNumber(latestcancelTransNumber, String.valueOf(orderDataModel.getPoS_ID()));
                }
            } else {
                // Edits that are not ANN keep the current order number's prefix and bump the part
                // after its last dash, so "ORD5-3" becomes "ORD5-4". String.valueOf leaves the
                // returned String unchanged.
                CertificationActivity._OrderNumber = String.valueOf(incrementLastNumberForEditingOrder(CertificationActivity._OrderNumber));
            }

            // The chosen number goes into trans, the static _NO, NoTrans2 and DraftNoTrans2.
            // incrementOrderNumber and incrementLastNumberForEditingOrder never return an empty
            // string or "0". The numbering chain below therefore takes its first branch and reuses
            // this number instead of incrementing it again.
            trans.NoTrans = String.valueOf(CertificationActivity._OrderNumber);
            CertificationActivity._NO = String.valueOf(CertificationActivity._OrderNumber);

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("NoTrans2", CertificationActivity._OrderNumber);
            editor.putString("DraftNoTrans2", CertificationActivity._OrderNumber);
            // The negated empty-string test also lets null through. A null _TransactionNumber is
            // then passed to putString, which the SharedPreferences editor treats as removing the
            // key.
            if (!"".equals(CertificationActivity._TransactionNumber)) {
                editor.putString("_TransactionNumber", CertificationActivity._TransactionNumber);
            }
            editor.apply();

        } else {

            // A new, non-editing order gets its number at this point only when ModImpr is "ANN".
            // Any other mode is numbered by the chain that follows.
            if ("ANN".equals(orderDataModel.getModImpr())) {
                String latestcancelTransNumber = sharedPreferences.getString("CancelNoTrans", orderDataModel.getPoS_ID() + "-1");
                if (latestcancelTransNumber.equals(orderDataModel.getPoS_ID() + "-1") || latestcancelTransNumber.equals("0")) {
                    String lastCanceled_order = orderDataModel.getMevLatestDatas().get(0).getLast_Canceled_Order();
                    if ("".equals(lastCanceled_order) && lastCanceled_order == null && lastCanceled_order.isEmpty()) {
                        CertificationActivity._OrderNumber = incrementOrderNumber(latestcancelTransNumber, String.valueOf(orderDataModel.getPoS_ID()));
                    } else {
                        CertificationActivity._OrderNumber = incrementOrderNumber(lastCanceled_order, String.valueOf(orderDataModel.getPoS_ID()));
                    }
                } else {
                    CertificationActivity._OrderNumber = incrementOrderNumber(latestcancelTransNumber, String.valueOf(orderDataModel.getPoS_ID()));
                }

                // Storing the result in CancelNoTrans makes the next ANN transaction continue from
                // this one, for example "12-5" and then "12-6", instead of going back to the last
                // cancelled order from the order data.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Count number
                editor.putString("CancelNoTrans", CertificationActivity._OrderNumber);

                // The number is stored under _CancelTransactionNumber, a key separate from
                // _TransactionNumber, so this path leaves the stored transaction number used by
                // the offline branches below unchanged.
                if (!"".equals(CertificationActivity._TransactionNumber)) {
                    editor.putString("_CancelTransactionNumber", CertificationActivity._TransactionNumber);
                }
                editor.apply();
            }
        }

        // Abrvt is copied untrimmed here. Both sides are trimmed when compared later, so TypServ,
        // NoTabl and NbClint are filled even when getMev_Abrvt has leading or trailing spaces.
        trans.sectActi.Abrvt = orderDataModel.getMev_Abrvt();

        sharedPreferences.getString("Firstload", "");
        // These are the stored fallbacks for the chain below: the last order number, the draft
        // number (whose presence selects the draft branches) and the previous signature used when
        // no business data replaces it.
        String Latest_MevOrderNumber = sharedPreferences.getString("Latest_MevOrderNumber_psiNoTrans", "");
        String DraftNoTrans = sharedPreferences.getString("DraftNoTrans", "");
        String signaPreced = sharedPreferences.getString("signa_Preced", "");

        // Prefer the previous signature stored for this business
        LatestMevDataUpdateClass.LatestMEVData bizData = LatestMEVDataFromLocal.loadMevData(context, Integer.parseInt(CertificationActivity.addedBy_BusinessID));
        if (bizData != null) {
            signaPreced = bizData.signaPreced;
        }
        // Firsttime starts as "true" and is set to "false" by the final preference write of this
        // method. After the first completed call, the stored number and previous signature come
        // from NoTrans2 and signa_Preced2, which that same final write and the numbering branches
        // refresh. The business data loaded above then no longer decides the previous signature.
        String firsttimez = sharedPreferences.getString("Firsttime", "true");

        if ("false".equals(firsttimez)) {
            Latest_MevOrderNumber = sharedPreferences.getString("NoTrans2", "");
            signaPreced = sharedPreferences.getString("signa_Preced2", "");
        }

        // The number comes from the first usable source, in this order: the current _OrderNumber,
        // the stored last order number, the server draft data, then a bare increment. A value
        // counts as usable when it is non-null, non-empty and neither the text "null" nor "0".
        // "null".equals comes first and null is tested before isEmpty, so these checks do not
        // throw on null.
        if (!"null".equals(CertificationActivity._OrderNumber) && null != CertificationActivity._OrderNumber && !"0".equals(CertificationActivity._OrderNumber) && !CertificationActivity._OrderNumber.isEmpty()) {
            if (!"null".equals(CertificationActivity._OrderNumber) || null != CertificationActivity._OrderNumber || !CertificationActivity._OrderNumber.isEmpty()) {
                //NO
                trans.NoTrans = CertificationActivity._OrderNumber;
                CertificationActivity._NO = CertificationActivity._OrderNumber;

                SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                sharedPreferencesEditor.putString("NoTrans2", CertificationActivity._OrderNumber);
                if (!"".equals(CertificationActivity._TransactionNumber)) {
                    sharedPreferencesEditor.putString("_TransactionNumber", CertificationActivity._TransactionNumber);
                }
                sharedPreferencesEditor.apply();
            }
        } else if (null != Latest_MevOrderNumber && !"null".equals(Latest_MevOrderNumber) && !"0".equals(Latest_MevOrderNumber) && !Latest_MevOrderNumber.isEmpty()) {
            if (!"null".equals(Latest_MevOrderNumber) || null != Latest_MevOrderNumber || !Latest_MevOrderNumber.isEmpty()) {
                // A non-empty DraftNoTrans selects this branch. Offline, the base numbers come
                // from the device: orderLastz and _TransactionNumber, each defaulting to
                // DraftNoTrans. Online, the current static values are incremented directly.
                if (DraftNoTrans != null && !DraftNoTrans.isEmpty()) {
                    if (DraftNoTrans != null || !DraftNoTrans.isEmpty()) {
                        if (!CertificationActivity.Online) {
                            // isOffline
                            CertificationActivity._OrderNumber = sharedPreferences.getString("orderLastz", DraftNoTrans);
                            // The offline transaction number is read from the same
                            // _TransactionNumber key that every numbering branch writes, so an
                            // offline device continues its own sequence from one call to the next.
                            CertificationActivity._TransactionNumber = sharedPreferences.getString("_TransactionNumber", DraftNoTrans);

                            // if new
                            if ("1".equals(CertificationActivity._OrderNumber)) {
                                CertificationActivity._OrderNumber = "ORD" + CertificationActivity.poS_ID + "-1";
                                CertificationActivity._TransactionNumber = "DT" + CertificationActivity.poS_ID + "-1";
                            }
                            // Both date statics are formatted from the order's draft datetime with
                            // the same pattern, so they agree. now() uses the current time when
                            // that value is missing or matches none of its formats.
                            String currentDate = now(orderDataModel.getDraft_Order_number_datetime(), "yyyy-MM-dd HH:mm:ss");
                            CertificationActivity._OrderDateNumber = currentDate;
                            CertificationActivity._TransactionDateNumber = now(orderDataModel.getDraft_Order_number_datetime(), "yyyy-MM-dd HH:mm:ss");
                        }

                        // Online, both increments return only the last digit run plus one, so
                        // "ORD7-41" becomes "42". Offline they keep the surrounding text and give
                        // "ORD7-42". The transaction number is incremented first, but neither
                        // result depends on the other.
                        CertificationActivity._TransactionNumber = incremenTrasnactiontLastNumber(CertificationActivity._TransactionNumber);
                        CertificationActivity._OrderNumber = incrementLastNumber(CertificationActivity._OrderNumber);

                        //NO
                        trans.NoTrans = CertificationActivity._OrderNumber;
                        CertificationActivity._NO = CertificationActivity._OrderNumber;

                        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                        // All three keys receive the new number. NoTrans2 is what the next call
                        // reads once Firsttime is "false", and orderLastz is the base the next
                        // offline call increments.
                        sharedPreferencesEditor.putString("NoTrans2", CertificationActivity._OrderNumber);
                        sharedPreferencesEditor.putString("DraftNoTrans2", CertificationActivity._OrderNumber);
                        sharedPreferencesEditor.putString("orderLastz", CertificationActivity._OrderNumber);
                        if (!"".equals(CertificationActivity._TransactionNumber)) {
                            sharedPreferencesEditor.putString("_TransactionNumber", CertificationActivity._TransactionNumber);
                        }
                        sharedPreferencesEditor.apply();
                    }
                } else {
                    // With DraftNoTrans empty and nothing stored, orderLastz yields "". For point
                    // of sale 7, incrementLastNumber turns that into "ORD7-1" offline. A missing
                    // stored transaction number also defaults to "" and becomes "DT7-1".
                    if (!CertificationActivity.Online) {
                        // isOffline
                        CertificationActivity._OrderNumber = sharedPreferences.getString("orderLastz", "");
                        CertificationActivity._TransactionNumber = sharedPreferences.getString("_TransactionNumber", DraftNoTrans);

                        // if new
                        if ("1".equals(CertificationActivity._OrderNumber)) {
                            CertificationActivity._OrderNumber = "ORD" + CertificationActivity.poS_ID + "-1";
                            CertificationActivity._TransactionNumber = "DT" + CertificationActivity.poS_ID + "-1";
                        }
                        String currentDate = now(orderDataModel.getDraft_Order_number_datetime(), "yyyy-MM-dd HH:mm:ss");
                        CertificationActivity._OrderDateNumber = currentDate;
                        CertificationActivity._TransactionDateNumber = now(orderDataModel.getDraft_Order_number_datetime(), "yyyy-MM-dd HH:mm:ss");
                    }

                    CertificationActivity._TransactionNumber = incremenTrasnactiontLastNumber(CertificationActivity._TransactionNumber);
                    CertificationActivity._OrderNumber = incrementLastNumber(CertificationActivity._OrderNumber);

                    //NO
                    trans.NoTrans = CertificationActivity._OrderNumber;
                    CertificationActivity._NO = CertificationActivity._OrderNumber;

                    SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
                    sharedPreferencesEditor.putString("NoTrans2", CertificationActivity._OrderNumber);
                    sharedPreferencesEditor.putString("DraftNoTrans2", CertificationActivity._OrderNumber);
                    sharedPreferencesEditor.putString("orderLastz", CertificationActivity._OrderNumber);
                    if (!"".equals(CertificationActivity._TransactionNumber)) {
                        sharedPreferencesEditor.putString("_TransactionNumber", CertificationActivity._TransactionNumber);
                    }
                    sharedPreferencesEditor.apply();
                }
            }
        } else if (null != orderDataModel.getMevLatestDatas() && !orderDataModel.getMevLatestDatas().isEmpty() && orderDataModel.getMevLatestDatas().get(0).getLatest_Draft_OrderNumber().isEmpty()) {
            // Reached when no usable number exists yet and the first MevLatestDatas entry has an
            // empty draft order number. getLatest_Draft_OrderNumber() must be non-null for the
            // isEmpty test. If that draft number is non-empty, neither this branch nor the next
            // one runs, and _OrderNumber keeps its value until NoTrans is set again just before
            // signing.
            MavData latestMevData = orderDataModel.getMevLatestDatas().get(0);

            // Offline, the base defaults to the server's draft number, which is empty here, so
            // without a stored orderLastz the increment gives "ORD7-1" for point of sale 7. This
            // branch does not increment _TransactionNumber, unlike the draft-based branches above
            // and the last branch below.
            if (!CertificationActivity.Online) {
                // isOffline
                CertificationActivity._OrderNumber = sharedPreferences.getString("orderLastz", latestMevData.getLatest_Draft_OrderNumber());
                // if new
                if ("1".equals(CertificationActivity._OrderNumber)) {
                    CertificationActivity._OrderNumber = "ORD" + CertificationActivity.poS_ID + "-1";
                }
            }

            // Online, the order number reaching this increment has failed the usability test, and
            // every such value becomes "1". Null or blank gives "1" directly, "0" gives "1" by
            // increment, and "null" gives "1" because it holds no digits. The same holds for the
            // last branch.
            CertificationActivity._OrderNumber = String.valueOf(incrementLastNumber(CertificationActivity._OrderNumber));

            //NO
            trans.NoTrans = CertificationActivity._OrderNumber;
            CertificationActivity._NO = CertificationActivity._OrderNumber;

            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putString("NoTrans2", CertificationActivity._OrderNumber);
            // This branch also writes orderLastz, so the next offline call increments from this
            // number rather than from the empty server draft number.
            sharedPreferencesEditor.putString("orderLastz", CertificationActivity._OrderNumber);
            sharedPreferencesEditor.putString("DraftNoTrans2", CertificationActivity._OrderNumber);
            if (!"".equals(CertificationActivity._TransactionNumber)) {
                sharedPreferencesEditor.putString("_TransactionNumber", CertificationActivity._TransactionNumber);
            }
            sharedPreferencesEditor.apply();
        } else if (null == orderDataModel.getMevLatestDatas() || orderDataModel.getMevLatestDatas().isEmpty() || orderDataModel.getMevLatestDatas().get(0).getLatest_Draft_OrderNumber().isEmpty()) {
            // Also taken when MevLatestDatas is null or empty. It reads and increments like the
            // draft branch above but stores NoTrans2 and DraftNoTrans2 without orderLastz. The
            // next offline call therefore starts from whatever orderLastz held before.
            if (!CertificationActivity.Online) {
                // isOffline
                CertificationActivity._OrderNumber = sharedPreferences.getString("orderLastz", "");
                CertificationActivity._TransactionNumber = sharedPreferences.getString("_TransactionNumber", DraftNoTrans);

                // if new
                if ("1".equals(CertificationActivity._OrderNumber)) {
                    CertificationActivity._OrderNumber = "ORD" + CertificationActivity.poS_ID + "-1";
                    CertificationActivity._TransactionNumber = "DT" + CertificationActivity.poS_ID + "-1";
                }
                String currentDate = now(orderDataModel.getDraft_Order_number_datetime(), "yyyy-MM-dd HH:mm:ss");
                CertificationActivity._OrderDateNumber = currentDate;
                CertificationActivity._TransactionDateNumber = now(orderDataModel.getDraft_Order_number_datetime(), "yyyy-MM-dd HH:mm:ss");
            }

            CertificationActivity._TransactionNumber = incremenTrasnactiontLastNumber(CertificationActivity._TransactionNumber);
            CertificationActivity._OrderNumber = incrementLastNumber(CertificationActivity._OrderNumber);

            //NO
            trans.NoTrans = CertificationActivity._OrderNumber;
            CertificationActivity._NO = CertificationActivity._OrderNumber;

            SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
            sharedPreferencesEditor.putString("NoTrans2", CertificationActivity._OrderNumber);
            sharedPreferencesEditor.putString("DraftNoTrans2", CertificationActivity._OrderNumber);
            if (!"".equals(CertificationActivity._TransactionNumber)) {
                sharedPreferencesEditor.putString("_TransactionNumber", CertificationActivity._TransactionNumber);
            }
            sharedPreferencesEditor.apply();
        }

        // Previous signature of the chain
        if (signaPreced != null && !signaPreced.isEmpty()) {
            // The stored signature is trimmed before use, so stray spaces or a trailing newline in
            // the stored text do not enter the signed payload.
            trans.signa.Preced = signaPreced.trim();
        } else {
            // With nothing stored, the previous signature comes from the first MevLatestDatas
            // entry, whose getSigna_Preced() must then be non-null. If that is empty or absent
            // too, a fixed run of '=' characters is used as the starting value of the chain.
            if (null != orderDataModel.getMevLatestDatas() && !orderDataModel.getMevLatestDatas().isEmpty() && !orderDataModel.getMevLatestDatas().get(0).getSigna_Preced().isEmpty()) {
                MavData latestMevData = orderDataModel.getMevLatestDatas().get(0);
                signaPreced = latestMevData.getSigna_Preced();
            }
            trans.signa.Preced = signaPreced;
            if (null == signaPreced || signaPreced.isEmpty()) {
                char[] array = new char[80];
                Arrays.fill(array, '=');
                trans.signa.Preced = "========================================================================================";
            }
        }

        // getBussiness_LegalName() must be non-null, because it is trimmed twice. When validation
        // fails, this method does not assign NomMandt.
        if (UtilesValidation.validerNomMandt(context, orderDataModel.getBussiness_LegalName().trim())) {
            trans.NomMandt = orderDataModel.getBussiness_LegalName().trim();
        }
        // Business address
        Address bizAdress = orderDataModel.getBusinessAddress();
        if (bizAdress != null) {
            String civic = bizAdress.getAddress_Strees_number();
            if (civic != null) {
                // All whitespace is removed from the civic number before validation, so "12 B"
                // becomes "12B". A missing address or civic number gives an empty string.
                civic = civic.replaceAll("\\s+", "");
                if (UtilesValidation.validerDocNoCiviq(context, civic)) {
                    trans.docAdr.DocNoCiviq = civic;
                } else {
                    trans.docAdr.DocNoCiviq = civic;
                }
            } else {
                trans.docAdr.DocNoCiviq = "";
            }
        } else {
            trans.docAdr.DocNoCiviq = "";
        }

        // Postal code
        if (bizAdress != null && bizAdress.getAddress_Postal_zipCode() != null) {
            // The postal code is upper-cased and stripped of whitespace, so "a1b 2c3" becomes
            // "A1B2C3". A missing address or code gives an empty string.
            String cp = bizAdress.getAddress_Postal_zipCode().toUpperCase();
            cp = cp.replaceAll("\\s+", "");
            if (UtilesValidation.validerDocCp(context, cp)) {
                trans.docAdr.DocCodePostal = cp;
            } else {
                trans.docAdr.DocCodePostal = cp;
            }
        } else {
            trans.docAdr.DocCodePostal = "";
        }

        // The user name stored for this employee wins over the static _UserName. Whichever is
        // chosen is used only if validerNomUtil accepts it; otherwise NomUtil is not assigned
        // here.
        String userName = employeePreferences.getString("userName", "");

        if (userName == null || userName.isEmpty()) {
            if (UtilesValidation.validerNomUtil(context, CertificationActivity._UserName)) {
                trans.NomUtil = CertificationActivity._UserName;
            }
        } else {
            if (UtilesValidation.validerNomUtil(context, userName)) {
                trans.NomUtil = userName;
            }
        }

        //#SECTION ACTIVITÉ
        if (trans.sectActi.Abrvt.trim().equals(orderDataModel.getMev_Abrvt().trim())) {
            // getMev_Abrvt() and getTypServ() must be non-null here, because both are trimmed.
            // Only a trimmed TypServ of exactly "TBL" fills the table fields. Every service type
            // inside this block gets the client count.
            trans.sectActi.TypServ = orderDataModel.getTypServ().trim();

            // si TypServ est "TBL"
            if ("TBL".equals(trans.sectActi.TypServ)) {
                // An empty NoTabl falls back to the numeric table number. A null NoTabl does not
                // equal "" and reaches formatterNoTabl unchanged. The formatted number is also
                // kept in _TableNumber with "Table " in front.
                String ntbls = orderDataModel.getNoTabl();
                if ("".equals(orderDataModel.getNoTabl())) {
                    ntbls = orderDataModel.getTable_number().toString();
                }
                trans.sectActi.NoTabl = UtilesFormatterDonnees.formatterNoTabl(context, ntbls);
                String NotablWithTable = "Table " + trans.sectActi.NoTabl;
                CertificationActivity._TableNumber = NotablWithTable;
            }

            trans.sectActi.NbClint = UtilesFormatterDonnees.formatterNbClint(context, orderDataModel.getNbClint());
        }

        // #Type de relation CLIENT COMMERÇANT B2B ou B2C
        trans.RelaCommer = orderDataModel.getRelaCommer();
        // A null or empty relation falls back to "B2C". Any other value, expected or not, is
        // copied unchanged.
        if (orderDataModel.getRelaCommer() == null || orderDataModel.getRelaCommer().isEmpty()) {
            trans.RelaCommer = "B2C";
        }

        // #ADRESSE CLIENT
        if (null != orderDataModel.getCustomerAddress() && !orderDataModel.getCustomerAddress().isEmpty()) {
            // Customer addresses without a country are skipped. The others become "EXP" entries
            // holding the street number, street name, province and upper-cased postal code, each
            // passed through formattertext. The country is only a filter and is not copied.
            // trans.clint.lstAdrClients must already exist, because add is called on it directly.
            for (Address customerAddress : orderDataModel.getCustomerAddress()) {
                if (customerAddress.getAddress_Country() == null || customerAddress.getAddress_Country().isEmpty()) {
                    continue;
                }
                trans.clint.lstAdrClients.add(new TransactionAdrClint("EXP"
                        , UtilesFormatterDonnees.formattertext(context, customerAddress.getAddress_Strees_number())
                        , UtilesFormatterDonnees.formattertext(context, customerAddress.getAddress_Street_name())
                        , UtilesFormatterDonnees.formattertext(context, customerAddress.getAddress_Provance_state())
                        , UtilesFormatterDonnees.formattertext(context, customerAddress.getAddress_Postal_zipCode() != null ? customerAddress.getAddress_Postal_zipCode().toUpperCase() : ""))
                );
            }
        }

        // Transaction date taken from the order's draft date
        String DatTransaction = now(orderDataModel.getDraft_Order_number_datetime(), "yyyyMMddHHmmss");
        // DatTrans is the draft datetime rewritten as 14 digits, from year down to seconds,
        // whatever input format now() recognised. RPR and DUP also reset _TransactionDateNumber
        // and replace the previous signature with the one carried by the order.
        if (!"RPR".equals(orderDataModel.getModImpr()) && !"DUP".equals(orderDataModel.getModImpr())) {
            trans.DatTrans = DatTransaction.trim();
            UtilesValidation.validerDateHeure(context, trans.DatTrans);
        } else {
            trans.DatTrans = DatTransaction.trim();
            CertificationActivity._TransactionDateNumber = now(orderDataModel.getDraft_Order_number_datetime(), "yyyy-MM-dd HH:mm:ss");
            // This overrides the chain value chosen above, so for RPR and DUP the signed payload
            // ends with the order's own previous signature. If the order carries none, the field
            // is null and the payload ends with the text "null".
            trans.signa.Preced = orderDataModel.getSigna_Preced();
            UtilesValidation.validerDateHeure(context, trans.DatTrans);
        }

        // The static copy receives the same trimmed date that enters the signed text, so the two
        // match exactly.
        CertificationActivity._DF = trans.DatTrans.trim();

        // #UTC
        String getCurrentZoneTime = Utiles.getTimeZoneDaylightStandardTime();
        // The offset text from Utiles is kept only if validerUTC accepts it; otherwise Utc is not
        // assigned.
        if (UtilesValidation.validerUTC(context, getCurrentZoneTime)) {
            trans.Utc = getCurrentZoneTime.trim();
        }

        // Lines are built along one of three paths. A cancelled edit that is not a refund writes
        // every amount negated and adds copy lines. A cancelled refund writes amounts as stored.
        // Anything not cancelled is a regular sale. A cancelled order that is neither a refund nor
        // an edit adds nothing here and is filled by the fallback after these branches. isrefund
        // reaches normalizeSign on every promotion row.
        boolean isrefund = orderDataModel.isRefundOrder();
        if (orderDataModel.isCanceled()) {
            if (!orderDataModel.isRefundOrder()) {
                if (orderDataModel.getEditingOrder()) {
                    // Cancelled edit: compo lines with negated amounts
                    if (null != orderDataModel.getITemsAndCompo()) {
                        for (ITemsAndCompo itemsAndCompo : orderDataModel.getITemsAndCompo()) {
                            if (null != itemsAndCompo.getITemsCompo()) {
                                for (ITemsCompo2 itemCompo2 : itemsAndCompo.getITemsCompo()) {
                                    if (null != itemCompo2.getITems()) {
                                        for (ITemX2 comboItem : itemCompo2.getITems()) {
                                            if (null != comboItem.getIngredients()) {
                                                for (Ingredient ingrdiant : comboItem.getIngredients()) {
                                                    // Each detail row follows one recipe: quantity
                                                    // through formatterQte, name with runs of carriage
                                                    // returns and line feeds removed, unit price only
                                                    // when _EstimatedPrice is set, then final price, tax
                                                    // code and activity. The tax code loses its commas,
                                                    // so "A,B" becomes "AB", and a code of only commas
                                                    // counts as blank and becomes "NON". Names must be
                                                    // non-null, because replaceAll is called on them
                                                    // directly.
                                                    String qte = UtilesFormatterDonnees.formatterQte(context, ingrdiant.getQuintity());
                                                    String name = UtilesFormatterDonnees.formattertext(context, ingrdiant.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", ""));
                                                    String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(ingrdiant.getITemIngerdiant_UnitPrice() * -1.0)) : "";
                                                    String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(ingrdiant.getITemIngerdiant_Price() * -1.0));
                                                    String abv = Optional.ofNullable(ingrdiant.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : ingrdiant.getITemIngerdiant_MevTax().replace(",", "");
                                                    String mevacti = Optional.ofNullable(ingrdiant.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : ingrdiant.getITemIngerdiant_Mev_acti();
                                                    lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                                    if (ingrdiant.getITemIngerdiant_Promotion_Price() > 0) {
                                                        qte = UtilesFormatterDonnees.formatterQte(context, ingrdiant.getQuintity());
                                                        name = UtilesFormatterDonnees.formattertext(context, ingrdiant.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (ingrdiant.getQuintity() * ingrdiant.getITemIngerdiant_Promotion_Price()) + "$");
                                                        priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(ingrdiant.getITemIngerdiant_Promotion_Price(), isrefund) * -1.0)) : null;
                                                        pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(ingrdiant.getITemIngerdiant_Promotion_Price() * ingrdiant.getQuintity(), isrefund) * -1.0));
                                                        abv = Optional.ofNullable(ingrdiant.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : ingrdiant.getITemIngerdiant_MevTax().replace(",", "");
                                                        mevacti = Optional.ofNullable(ingrdiant.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : ingrdiant.getITemIngerdiant_Mev_acti();
                                                        lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                                    }
                                                }
                                            }

                                            // Sizes always count as quantity "1". Their promotion
                                            // row shows the promotion price times 1.0 instead of
                                            // times a quantity.
                                            if (null != comboItem.getSizes()) {
                                                for (SizeX sizeItem : comboItem.getSizes()) {
                                                    String qte = UtilesFormatterDonnees.formatterQte(context, "1");
                                                    String name = UtilesFormatterDonnees.formattertext(context, sizeItem.getSize_Name().replaceAll("[\\r\\n]+", ""));
                                                    String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(sizeItem.getSize_UnitPrice() * -1.0)) : null;
                                                    String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(sizeItem.getSize_Price() * -1.0));
                                                    String abv = Optional.ofNullable(sizeItem.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : sizeItem.getSize_MEVTax().replace(",", "");
                                                    String mevacti = Optional.ofNullable(sizeItem.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : sizeItem.getSize_Mev_acti();
                                                    lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                                    if (sizeItem.getSize_Promotion_Price() > 0) {
                                                        qte = UtilesFormatterDonnees.formatterQte(context, "1");
                                                        name = UtilesFormatterDonnees.formattertext(context, sizeItem.getSize_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (sizeItem.getSize_Promotion_Price() * 1.0) + "$");
                                                        priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(sizeItem.getSize_Promotion_Price(), isrefund) * -1.0)) : null;
                                                        pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(sizeItem.getSize_Promotion_Price() * 1.0, isrefund) * -1.0));
                                                        abv = Optional.ofNullable(sizeItem.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : sizeItem.getSize_MEVTax().replace(",", "");
                                                        mevacti = Optional.ofNullable(sizeItem.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : sizeItem.getSize_Mev_acti();
                                                        lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                                    }
                                                }
                                            }

                                            // A sub-item's own row comes after its ingredient and
                                            // size rows. In the compo's detail list, each
                                            // sub-item's details therefore appear before the
                                            // sub-item itself, and the sub-item never becomes a
                                            // TransactionItem of its own.
                                            String qte = UtilesFormatterDonnees.formatterQte(context, comboItem.getQuintity());
                                            String name = UtilesFormatterDonnees.formattertext(context, comboItem.getITem_Name().replaceAll("[\\r\\n]+", ""));
                                            String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(comboItem.getITem_UnitPrice() * -1.0)) : null;
                                            String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(comboItem.getITem_Price() * -1.0));
                                            String abv = Optional.ofNullable(comboItem.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : comboItem.getITem_MevTax().replace(",", "");
                                            String mevacti = Optional.ofNullable(comboItem.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : comboItem.getITem_Mev_acti();
                                            lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                            if (comboItem.getITem_Promotion_Price() > 0) {
                                                qte = UtilesFormatterDonnees.formatterQte(context, comboItem.getQuintity());
                                                name = UtilesFormatterDonnees.formattertext(context, comboItem.getITem_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (comboItem.getITem_Promotion_Price() * comboItem.getQuintity()) + "$");
                                                priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(comboItem.getITem_Promotion_Price(), isrefund) * -1.0)) : null;
                                                pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(comboItem.getITem_Promotion_Price() * comboItem.getQuintity(), isrefund) * -1.0));
                                                abv = Optional.ofNullable(comboItem.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : comboItem.getITem_MevTax().replace(",", "");
                                                mevacti = Optional.ofNullable(comboItem.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : comboItem.getITem_Mev_acti();
                                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                            }
                                        }
                                    }

                                    // ITEM AJOUTER AU COMPO
                                    if (itemCompo2.getITemCompo_Promotion_Price() > 0) {
                                        // The compo's promotion row is added after all sub-item
                                        // rows and before the compo line, so it is the last detail
                                        // row attached to that compo.
                                        String qte = UtilesFormatterDonnees.formatterQte(context, itemCompo2.getQuintity());
                                        String name = UtilesFormatterDonnees.formattertext(context, itemCompo2.getITemCompo_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (itemCompo2.getITemCompo_Promotion_Price() * itemCompo2.getQuintity()) + "$");
                                        String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(itemCompo2.getITemCompo_Promotion_Price(), isrefund) * -1.0)) : null;
                                        String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(itemCompo2.getITemCompo_Promotion_Price() * itemCompo2.getQuintity(), isrefund) * -1.0));
                                        String abv = Optional.ofNullable(itemCompo2.getITemCompo_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : itemCompo2.getITemCompo_MevTax().replace(",", "");
                                        String mevacti = Optional.ofNullable(itemCompo2.getITemCompo_Mev_acti()).orElse("").isBlank() ? "NON" : itemCompo2.getITemCompo_Mev_acti();
                                        lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                    }

                                    String qte = UtilesFormatterDonnees.formatterQte(context, itemCompo2.getQuintity());
                                    String name = UtilesFormatterDonnees.formattertext(context, itemCompo2.getITemCompo_Name().replaceAll("[\\r\\n]+", ""));
                                    String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(itemCompo2.getITemCompo_UnitPrice() * -1.0)) : null;
                                    String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(itemCompo2.getITemCompo_Price() * -1.0));
                                    String abv = Optional.ofNullable(itemCompo2.getITemCompo_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : itemCompo2.getITemCompo_MevTax().replace(",", "");
                                    String mevacti = Optional.ofNullable(itemCompo2.getITemCompo_Mev_acti()).orElse("").isBlank() ? "NON" : itemCompo2.getITemCompo_Mev_acti();
                                    // The detail list is copied into the new item and then
                                    // cleared, so each TransactionItem owns its rows and the next
                                    // compo starts empty. Clearing without the copy would also
                                    // empty the rows already attached.
                                    lstItems.add(new TransactionItem(qte, name, priceEst, pricefinal, abv, mevacti, new ArrayList<>(lstPrecisionItems)));
                                    lstPrecisionItems.clear();

                                    // A non-zero PriceCopy adds a separate line right after the
                                    // negated compo line. Its name is NameCopy with line breaks
                                    // removed, or "Annulée" when NameCopy is null. Its unit price
                                    // is positive, its final amount is PriceCopy unchanged, and it
                                    // has no detail rows.
                                    if (itemCompo2.getITemCompo_PriceCopy() != 0) {
                                        String original_NameCompoItem = Optional.ofNullable(itemCompo2.getITemCompo_NameCopy()).orElse("Annulée").replaceAll("[\\r\\n]+", "");
                                        qte = UtilesFormatterDonnees.formatterQte(context, itemCompo2.getQuintity());
                                        name = UtilesFormatterDonnees.formattertext(context, original_NameCompoItem);
                                        priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(itemCompo2.getITemCompo_UnitPrice())) : null;
                                        pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(itemCompo2.getITemCompo_PriceCopy()));
                                        abv = Optional.ofNullable(itemCompo2.getITemCompo_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : itemCompo2.getITemCompo_MevTax().replace(",", "");
                                        mevacti = Optional.ofNullable(itemCompo2.getITemCompo_Mev_acti()).orElse("").isBlank() ? "NON" : itemCompo2.getITemCompo_Mev_acti();
                                        lstItems.add(new TransactionItem(qte, name, priceEst, pricefinal, abv, mevacti, new ArrayList<>()));
                                    }

                                    // Each sub-item with a non-zero PriceCopy also gets its own
                                    // copy line after the compo's. Here the unit price is negated,
                                    // while the final amount is the stored copy as is.
                                    if (null != itemCompo2.getITems()) {
                                        for (ITemX2 compoitemz : itemCompo2.getITems()) {
                                            if (compoitemz.getITem_PriceCopy() != 0) {
                                                String original_NameCompoItem_ = Optional.ofNullable(compoitemz.getITem_NameCopy()).orElse("Annulée").replaceAll("[\\r\\n]+", "");
                                                qte = UtilesFormatterDonnees.formatterQte(context, compoitemz.getQuintity());
                                                name = UtilesFormatterDonnees.formattertext(context, original_NameCompoItem_);
                                                priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(compoitemz.getITem_UnitPrice() * -1.0)) : null;
                                                pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(compoitemz.getITem_PriceCopy()));
                                                abv = Optional.ofNullable(compoitemz.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : compoitemz.getITem_MevTax().replace(",", "");
                                                mevacti = Optional.ofNullable(compoitemz.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : compoitemz.getITem_Mev_acti();
                                                lstItems.add(new TransactionItem(qte, name, priceEst, pricefinal, abv, mevacti, new ArrayList<>()));
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Cancelled edit: normal items with negated amounts
                    for (ITemsAndCompo itemsAndCompo : orderDataModel.getITemsAndCompo()) {
                        for (ItemOrderData item : itemsAndCompo.getITems()) {
                            if (null != item.getIngredients()) {
                                for (Ingredient iteminz : item.getIngredients()) {
                                    String qte = UtilesFormatterDonnees.formatterQte(context, iteminz.getQuintity());
                                    String name = UtilesFormatterDonnees.formattertext(context, iteminz.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", ""));
                                    String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz.getITemIngerdiant_UnitPrice() * -1.0)) : null;
                                    String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz.getITemIngerdiant_Price() * -1.0));
                                    String abv = Optional.ofNullable(iteminz.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz.getITemIngerdiant_MevTax().replace(",", "");
                                    // In this pass and every later one, the tax code is also
                                    // passed through formattertextMevtax after the commas are
                                    // removed.
                                    abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                    String mevacti = Optional.ofNullable(iteminz.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz.getITemIngerdiant_Mev_acti();
                                    lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                    if (iteminz.getITemIngerdiant_Promotion_Price() > 0) {
                                        qte = UtilesFormatterDonnees.formatterQte(context, iteminz.getQuintity());
                                        name = UtilesFormatterDonnees.formattertext(context, iteminz.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (iteminz.getQuintity() * iteminz.getITemIngerdiant_Promotion_Price()) + "$");
                                        priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz.getITemIngerdiant_Promotion_Price(), isrefund) * -1.0)) : null;
                                        pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz.getITemIngerdiant_Promotion_Price() * iteminz.getQuintity(), isrefund) * -1.0));
                                        abv = Optional.ofNullable(iteminz.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz.getITemIngerdiant_MevTax().replace(",", "");
                                        abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                        mevacti = Optional.ofNullable(iteminz.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz.getITemIngerdiant_Mev_acti();
                                        lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                    }
                                }
                            }

                            if (null != item.getSizes()) {
                                for (Size size1 : item.getSizes()) {
                                    String qte = UtilesFormatterDonnees.formatterQte(context, "1");
                                    String name = UtilesFormatterDonnees.formattertext(context, size1.getSize_Name().replaceAll("[\\r\\n]+", ""));
                                    String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(size1.getSize_UnitPrice() * -1.0)) : null;
                                    String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(size1.getSize_Price() * -1.0));
                                    String abv = Optional.ofNullable(size1.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : size1.getSize_MEVTax().replace(",", "");
                                    abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                    String mevacti = Optional.ofNullable(size1.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : size1.getSize_Mev_acti();
                                    lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                    if (size1.getSize_Promotion_Price() > 0) {
                                        qte = UtilesFormatterDonnees.formatterQte(context, "1");
                                        name = UtilesFormatterDonnees.formattertext(context, size1.getSize_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (size1.getSize_Promotion_Price() * 1.0) + "$");
                                        priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(size1.getSize_Promotion_Price(), isrefund) * -1.0)) : null;
                                        pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(size1.getSize_Promotion_Price() * 1.0, isrefund) * -1.0));
                                        abv = Optional.ofNullable(size1.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : size1.getSize_MEVTax().replace(",", "");
                                        abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                        mevacti = Optional.ofNullable(size1.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : size1.getSize_Mev_acti();
                                        lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                    }
                                }
                            }

                            // The item's promotion row is added before its main line, so it ends
                            // that item's detail list. Its name uses quantity times promotion
                            // price; for example, 3 times 0.5 gives 1.5.
                            if (item.getITem_Promotion_Price() > 0) {
                                String qte = UtilesFormatterDonnees.formatterQte(context, item.getQuantity());
                                String name = UtilesFormatterDonnees.formattertext(context, item.getITem_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (item.getQuantity() * item.getITem_Promotion_Price()) + "$");
                                String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(item.getITem_Promotion_Price(), isrefund) * -1.0)) : null;
                                String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(item.getITem_Promotion_Price() * item.getQuantity(), isrefund) * -1.0));
                                String abv = Optional.ofNullable(item.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : item.getITem_MevTax().replace(",", "");
                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                String mevacti = Optional.ofNullable(item.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : item.getITem_Mev_acti();
                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                            }

                            String qte = UtilesFormatterDonnees.formatterQte(context, item.getQuantity());
                            String name = UtilesFormatterDonnees.formattertext(context, item.getITem_Name().replaceAll("[\\r\\n]+", ""));
                            String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(item.getITem_UnitPrice() * -1.0)) : null;
                            String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(item.getITem_Price() * -1.0));
                            String abv = Optional.ofNullable(item.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : item.getITem_MevTax().replace(",", "");
                            abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                            String mevacti = Optional.ofNullable(item.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : item.getITem_Mev_acti();
                            lstItems.add(new TransactionItem(qte, name, priceEst, pricefinal, abv, mevacti, new ArrayList<>(lstPrecisionItems)));
                            lstPrecisionItems.clear();

                            if (orderDataModel.isCanceled() && orderDataModel.getEditingOrder() && item.getITem_PriceCopy() != 0) {
                                // Copy line for a normal item. The unit price is positive, and the
                                // final amount is PriceCopy. An item with price 10 and copy 8
                                // yields final amounts of -10 on the main line and 8 on this line,
                                // before formatting.
                                String original_NameItem = Optional.ofNullable(item.getITem_NameCopy()).orElse("Annulée").replaceAll("[\\r\\n]+", "");
                                qte = UtilesFormatterDonnees.formatterQte(context, item.getQuantity());
                                name = UtilesFormatterDonnees.formattertext(context, original_NameItem);
                                priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(item.getITem_UnitPrice())) : null;
                                pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(item.getITem_PriceCopy()));
                                abv = Optional.ofNullable(item.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : item.getITem_MevTax().replace(",", "");
                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                mevacti = Optional.ofNullable(item.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : item.getITem_Mev_acti();
                                lstItems.add(new TransactionItem(qte, name, priceEst, pricefinal, abv, mevacti, new ArrayList<>()));
                            }
                        }
                    }
                }
            } else {
                // Refund: compo lines
                if (null != orderDataModel.getITemsAndCompo()) {
                    // Refund path. It has the same compo-then-item structure as a regular sale and
                    // takes amounts as stored, without negation. The promotion rows still go
                    // through normalizeSign, here with isrefund set to true.
                    for (ITemsAndCompo itemsAndCompo : orderDataModel.getITemsAndCompo()) {
                        if (null != itemsAndCompo.getITemsCompo()) {
                            for (ITemsCompo2 itemCompo : itemsAndCompo.getITemsCompo()) {
                                if (null != itemCompo.getITems()) {
                                    for (ITemX2 iteminz : itemCompo.getITems()) {
                                        if (null != iteminz.getIngredients()) {
                                            for (Ingredient iteminz2 : iteminz.getIngredients()) {
                                                String qte = UtilesFormatterDonnees.formatterQte(context, iteminz2.getQuintity());
                                                String name = UtilesFormatterDonnees.formattertext(context, iteminz2.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", ""));
                                                String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz2.getITemIngerdiant_UnitPrice())) : null;
                                                String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz2.getITemIngerdiant_Price()));
                                                String abv = Optional.ofNullable(iteminz2.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz2.getITemIngerdiant_MevTax().replace(",", "");
                                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                                String mevacti = Optional.ofNullable(iteminz2.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz2.getITemIngerdiant_Mev_acti();
                                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                                if (iteminz2.getITemIngerdiant_Promotion_Price() > 0) {
                                                    qte = UtilesFormatterDonnees.formatterQte(context, iteminz2.getQuintity());
                                                    name = UtilesFormatterDonnees.formattertext(context, iteminz2.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (iteminz2.getQuintity() * iteminz2.getITemIngerdiant_Promotion_Price()) + "$");
                                                    priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz2.getITemIngerdiant_Promotion_Price(), isrefund))) : null;
                                                    pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz2.getITemIngerdiant_Promotion_Price() * iteminz2.getQuintity(), isrefund)));
                                                    abv = Optional.ofNullable(iteminz2.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz2.getITemIngerdiant_MevTax().replace(",", "");
                                                    abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                                    mevacti = Optional.ofNullable(iteminz2.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz2.getITemIngerdiant_Mev_acti();
                                                    lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                                }
                                            }
                                        }

                                        if (null != iteminz.getSizes()) {
                                            for (SizeX size1 : iteminz.getSizes()) {
                                                String qte = UtilesFormatterDonnees.formatterQte(context, "1");
                                                String name = UtilesFormatterDonnees.formattertext(context, size1.getSize_Name().replaceAll("[\\r\\n]+", ""));
                                                String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(size1.getSize_UnitPrice())) : null;
                                                String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(size1.getSize_Price()));
                                                String abv = Optional.ofNullable(size1.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : size1.getSize_MEVTax().replace(",", "");
                                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                                String mevacti = Optional.ofNullable(size1.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : size1.getSize_Mev_acti();
                                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                                if (size1.getSize_Promotion_Price() > 0) {
                                                    qte = UtilesFormatterDonnees.formatterQte(context, "1");
                                                    name = UtilesFormatterDonnees.formattertext(context, size1.getSize_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (size1.getSize_Promotion_Price() * 1.0) + "$");
                                                    priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(size1.getSize_Promotion_Price(), isrefund))) : null;
                                                    pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(size1.getSize_Promotion_Price() * 1.0, isrefund)));
                                                    abv = Optional.ofNullable(size1.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : size1.getSize_MEVTax().replace(",", "");
                                                    abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                                    mevacti = Optional.ofNullable(size1.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : size1.getSize_Mev_acti();
                                                    lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                                }
                                            }
                                        }

                                        // As in the regular pass, the sub-item row is a detail of
                                        // the compo, so a compo with two sub-items yields one line
                                        // with at least two detail rows.
                                        String qte = UtilesFormatterDonnees.formatterQte(context, iteminz.getQuintity());
                                        String name = UtilesFormatterDonnees.formattertext(context, iteminz.getITem_Name().replaceAll("[\\r\\n]+", ""));
                                        String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz.getITem_UnitPrice())) : null;
                                        String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz.getITem_Price()));
                                        String abv = Optional.ofNullable(iteminz.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz.getITem_MevTax().replace(",", "");
                                        abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                        String mevacti = Optional.ofNullable(iteminz.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz.getITem_Mev_acti();
                                        lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                        if (iteminz.getITem_Promotion_Price() > 0) {
                                            qte = UtilesFormatterDonnees.formatterQte(context, iteminz.getQuintity());
                                            name = UtilesFormatterDonnees.formattertext(context, iteminz.getITem_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (iteminz.getITem_Promotion_Price() * iteminz.getQuintity()) + "$");
                                            priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz.getITem_Promotion_Price(), isrefund))) : null;
                                            pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz.getITem_Promotion_Price() * iteminz.getQuintity(), isrefund)));
                                            abv = Optional.ofNullable(iteminz.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz.getITem_MevTax().replace(",", "");
                                            abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                            mevacti = Optional.ofNullable(iteminz.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz.getITem_Mev_acti();
                                            lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                        }
                                    }
                                }

                                //ITEM AJOUTER AU COMPO
                                if (itemCompo.getITemCompo_Promotion_Price() > 0) {
                                    String qte = UtilesFormatterDonnees.formatterQte(context, itemCompo.getQuintity());
                                    String name = UtilesFormatterDonnees.formattertext(context, itemCompo.getITemCompo_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (itemCompo.getITemCompo_Promotion_Price() * itemCompo.getQuintity()) + "$");
                                    String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(itemCompo.getITemCompo_Promotion_Price(), isrefund))) : null;
                                    String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(itemCompo.getITemCompo_Promotion_Price() * itemCompo.getQuintity(), isrefund)));
                                    String abv = Optional.ofNullable(itemCompo.getITemCompo_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : itemCompo.getITemCompo_MevTax().replace(",", "");
                                    abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                    String mevacti = Optional.ofNullable(itemCompo.getITemCompo_Mev_acti()).orElse("").isBlank() ? "NON" : itemCompo.getITemCompo_Mev_acti();
                                    lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                }

                                // COMPOSANTE
                                String qte = UtilesFormatterDonnees.formatterQte(context, itemCompo.getQuintity());
                                String name = UtilesFormatterDonnees.formattertext(context, itemCompo.getITemCompo_Name().replaceAll("[\\r\\n]+", ""));
                                String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(itemCompo.getITemCompo_UnitPrice())) : null;
                                String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(itemCompo.getITemCompo_Price()));
                                String abv = Optional.ofNullable(itemCompo.getITemCompo_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : itemCompo.getITemCompo_MevTax().replace(",", "");
                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                String mevacti = Optional.ofNullable(itemCompo.getITemCompo_Mev_acti()).orElse("").isBlank() ? "NON" : itemCompo.getITemCompo_Mev_acti();

                                lstItems.add(new TransactionItem(qte, name, priceEst, pricefinal, abv, mevacti, new ArrayList<>(lstPrecisionItems)));
                                lstPrecisionItems.clear(); // Vidage pour le prochain compo
                            }
                        }
                    }
                }

                // Refund: normal items
                for (ITemsAndCompo itemsAndCompo : orderDataModel.getITemsAndCompo()) {
                    for (ItemOrderData item : itemsAndCompo.getITems()) {
                        if (null != item.getIngredients()) {
                            for (Ingredient iteminz : item.getIngredients()) {
                                String qte = UtilesFormatterDonnees.formatterQte(context, iteminz.getQuintity());
                                String name = UtilesFormatterDonnees.formattertext(context, iteminz.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", ""));
                                String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz.getITemIngerdiant_UnitPrice())) : null;
                                String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz.getITemIngerdiant_Price()));
                                String abv = Optional.ofNullable(iteminz.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz.getITemIngerdiant_MevTax().replace(",", "");
                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                String mevacti = Optional.ofNullable(iteminz.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz.getITemIngerdiant_Mev_acti();
                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                if (iteminz.getITemIngerdiant_Promotion_Price() > 0) {
                                    qte = UtilesFormatterDonnees.formatterQte(context, iteminz.getQuintity());
                                    name = UtilesFormatterDonnees.formattertext(context, iteminz.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (iteminz.getQuintity() * iteminz.getITemIngerdiant_Promotion_Price()) + "$");
                                    priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz.getITemIngerdiant_Promotion_Price(), isrefund))) : null;
                                    pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz.getITemIngerdiant_Promotion_Price() * iteminz.getQuintity(), isrefund)));
                                    abv = Optional.ofNullable(iteminz.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz.getITemIngerdiant_MevTax().replace(",", "");
                                    abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                    mevacti = Optional.ofNullable(iteminz.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz.getITemIngerdiant_Mev_acti();
                                    lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                }
                            }
                        }

                        if (null != item.getSizes()) {
                            for (Size size1 : item.getSizes()) {
                                String qte = UtilesFormatterDonnees.formatterQte(context, "1");
                                String name = UtilesFormatterDonnees.formattertext(context, size1.getSize_Name().replaceAll("[\\r\\n]+", ""));
                                String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(size1.getSize_UnitPrice())) : null;
                                String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(size1.getSize_Price()));
                                String abv = Optional.ofNullable(size1.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : size1.getSize_MEVTax().replace(",", "");
                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                String mevacti = Optional.ofNullable(size1.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : size1.getSize_Mev_acti();
                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                if (size1.getSize_Promotion_Price() > 0) {
                                    qte = UtilesFormatterDonnees.formatterQte(context, "1");
                                    name = UtilesFormatterDonnees.formattertext(context, size1.getSize_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (size1.getSize_Promotion_Price() * 1.0) + "$");
                                    priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(size1.getSize_Promotion_Price(), isrefund))) : null;
                                    pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(size1.getSize_Promotion_Price() * 1.0, isrefund)));
                                    abv = Optional.ofNullable(size1.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : size1.getSize_MEVTax().replace(",", "");
                                    abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                    mevacti = Optional.ofNullable(size1.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : size1.getSize_Mev_acti();
                                    lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                }
                            }
                        }

                        if (item.getITem_Promotion_Price() > 0) {
                            String qte = UtilesFormatterDonnees.formatterQte(context, item.getQuantity());
                            String name = UtilesFormatterDonnees.formattertext(context, item.getITem_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (item.getITem_Promotion_Price() * item.getQuantity()) + "$");
                            String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(item.getITem_Promotion_Price(), isrefund))) : null;
                            String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(item.getITem_Promotion_Price() * item.getQuantity(), isrefund)));
                            String abv = Optional.ofNullable(item.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : item.getITem_MevTax().replace(",", "");
                            abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                            String mevacti = Optional.ofNullable(item.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : item.getITem_Mev_acti();
                            lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                        }

                        String qte = UtilesFormatterDonnees.formatterQte(context, item.getQuantity());
                        String name = UtilesFormatterDonnees.formattertext(context, item.getITem_Name().replaceAll("[\\r\\n]+", ""));
                        String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(item.getITem_UnitPrice())) : null;
                        String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(item.getITem_Price()));
                        String abv = Optional.ofNullable(item.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : item.getITem_MevTax().replace(",", "");
                        abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                        String mevacti = Optional.ofNullable(item.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : item.getITem_Mev_acti();
                        lstItems.add(new TransactionItem(qte, name, priceEst, pricefinal, abv, mevacti, new ArrayList<>(lstPrecisionItems)));
                        lstPrecisionItems.clear();
                    }
                }
            }
        } else {
            // Regular sale: compo lines
            if (null != orderDataModel.getITemsAndCompo()) {
                // Regular sale: compo lines, then normal items, with amounts exactly as stored.
                // Refunds that are not cancelled also take this path, because the cancelled test
                // comes first, and their isrefund flag still reaches normalizeSign on promotion
                // rows.
                for (ITemsAndCompo itemsAndCompo : orderDataModel.getITemsAndCompo()) {
                    if (null != itemsAndCompo.getITemsCompo()) {
                        for (ITemsCompo2 itemCompo : itemsAndCompo.getITemsCompo()) {
                            if (null != itemCompo.getITems()) {
                                for (ITemX2 iteminz : itemCompo.getITems()) {
                                    if (null != iteminz.getIngredients()) {
                                        for (Ingredient iteminz2 : iteminz.getIngredients()) {
                                            String qte = UtilesFormatterDonnees.formatterQte(context, iteminz2.getQuintity());
                                            String name = UtilesFormatterDonnees.formattertext(context, iteminz2.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", ""));
                                            String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz2.getITemIngerdiant_UnitPrice())) : null;
                                            String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz2.getITemIngerdiant_Price()));
                                            String abv = Optional.ofNullable(iteminz2.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz2.getITemIngerdiant_MevTax().replace(",", "");
                                            abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                            String mevacti = Optional.ofNullable(iteminz2.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz2.getITemIngerdiant_Mev_acti();
                                            lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                            if (iteminz2.getITemIngerdiant_Promotion_Price() > 0) {
                                                qte = UtilesFormatterDonnees.formatterQte(context, iteminz2.getQuintity());
                                                name = UtilesFormatterDonnees.formattertext(context, iteminz2.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (iteminz2.getQuintity() * iteminz2.getITemIngerdiant_Promotion_Price()) + "$");
                                                priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz2.getITemIngerdiant_Promotion_Price(), isrefund))) : null;
                                                pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz2.getITemIngerdiant_Promotion_Price() * iteminz2.getQuintity(), isrefund)));
                                                abv = Optional.ofNullable(iteminz2.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz2.getITemIngerdiant_MevTax().replace(",", "");
                                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                                mevacti = Optional.ofNullable(iteminz2.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz2.getITemIngerdiant_Mev_acti();
                                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                            }
                                        }
                                    }

                                    if (null != iteminz.getSizes()) {
                                        for (SizeX size1 : iteminz.getSizes()) {
                                            String qte = UtilesFormatterDonnees.formatterQte(context, "1");
                                            String name = UtilesFormatterDonnees.formattertext(context, size1.getSize_Name().replaceAll("[\\r\\n]+", ""));
                                            String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(size1.getSize_UnitPrice())) : null;
                                            String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(size1.getSize_Price()));
                                            String abv = Optional.ofNullable(size1.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : size1.getSize_MEVTax().replace(",", "");
                                            abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                            String mevacti = Optional.ofNullable(size1.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : size1.getSize_Mev_acti();
                                            lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                            if (size1.getSize_Promotion_Price() > 0) {
                                                qte = UtilesFormatterDonnees.formatterQte(context, "1");
                                                name = UtilesFormatterDonnees.formattertext(context, size1.getSize_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (size1.getSize_Promotion_Price() * 1.0) + "$");
                                                priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(size1.getSize_Promotion_Price(), isrefund))) : null;
                                                pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(size1.getSize_Promotion_Price() * 1.0, isrefund)));
                                                abv = Optional.ofNullable(size1.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : size1.getSize_MEVTax().replace(",", "");
                                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                                mevacti = Optional.ofNullable(size1.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : size1.getSize_Mev_acti();
                                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                            }
                                        }
                                    }

                                    String qte = UtilesFormatterDonnees.formatterQte(context, iteminz.getQuintity());
                                    String name = UtilesFormatterDonnees.formattertext(context, iteminz.getITem_Name().replaceAll("[\\r\\n]+", ""));
                                    String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz.getITem_UnitPrice())) : null;
                                    String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz.getITem_Price()));
                                    String abv = Optional.ofNullable(iteminz.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz.getITem_MevTax().replace(",", "");
                                    abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                    String mevacti = Optional.ofNullable(iteminz.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz.getITem_Mev_acti();
                                    lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                    if (iteminz.getITem_Promotion_Price() > 0) {
                                        qte = UtilesFormatterDonnees.formatterQte(context, iteminz.getQuintity());
                                        name = UtilesFormatterDonnees.formattertext(context, iteminz.getITem_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (iteminz.getITem_Promotion_Price() * iteminz.getQuintity()) + "$");
                                        priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz.getITem_Promotion_Price(), isrefund))) : null;
                                        pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz.getITem_Promotion_Price() * iteminz.getQuintity(), isrefund)));
                                        abv = Optional.ofNullable(iteminz.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz.getITem_MevTax().replace(",", "");
                                        abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                        mevacti = Optional.ofNullable(iteminz.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz.getITem_Mev_acti();
                                        lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                    }
                                }
                            }

                            //ITEM AJOUTER AU COMPO
                            if (itemCompo.getITemCompo_Promotion_Price() > 0) {
                                String qte = UtilesFormatterDonnees.formatterQte(context, itemCompo.getQuintity());
                                String name = UtilesFormatterDonnees.formattertext(context, itemCompo.getITemCompo_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (itemCompo.getITemCompo_Promotion_Price() * itemCompo.getQuintity()) + "$");
                                String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(itemCompo.getITemCompo_Promotion_Price(), isrefund))) : null;
                                String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(itemCompo.getITemCompo_Promotion_Price() * itemCompo.getQuintity(), isrefund)));
                                String abv = Optional.ofNullable(itemCompo.getITemCompo_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : itemCompo.getITemCompo_MevTax().replace(",", "");
                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                String mevacti = Optional.ofNullable(itemCompo.getITemCompo_Mev_acti()).orElse("").isBlank() ? "NON" : itemCompo.getITemCompo_Mev_acti();
                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                            }

                            // COMPOSANTE
                            String qte = UtilesFormatterDonnees.formatterQte(context, itemCompo.getQuintity());
                            String name = UtilesFormatterDonnees.formattertext(context, itemCompo.getITemCompo_Name().replaceAll("[\\r\\n]+", ""));
                            String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(itemCompo.getITemCompo_UnitPrice())) : null;
                            String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(itemCompo.getITemCompo_Price()));
                            String abv = Optional.ofNullable(itemCompo.getITemCompo_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : itemCompo.getITemCompo_MevTax().replace(",", "");
                            abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                            String mevacti = Optional.ofNullable(itemCompo.getITemCompo_Mev_acti()).orElse("").isBlank() ? "NON" : itemCompo.getITemCompo_Mev_acti();

                            lstItems.add(new TransactionItem(qte, name, priceEst, pricefinal, abv, mevacti, new ArrayList<>(lstPrecisionItems)));
                            lstPrecisionItems.clear(); // Vidage pour le prochain compo
                        }
                    }
                }
            }

            // Regular sale: normal items
            for (ITemsAndCompo itemsAndCompo : orderDataModel.getITemsAndCompo()) {
                // Each entry of getITemsAndCompo() is visited twice, once for its compos and once
                // for its items. All compo lines therefore precede all normal-item lines in
                // lstItems, however they were interleaved in the order.
                for (ItemOrderData item : itemsAndCompo.getITems()) {
                    if (null != item.getIngredients()) {
                        for (Ingredient iteminz : item.getIngredients()) {
                            String qte = UtilesFormatterDonnees.formatterQte(context, iteminz.getQuintity());
                            String name = UtilesFormatterDonnees.formattertext(context, iteminz.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", ""));
                            String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz.getITemIngerdiant_UnitPrice())) : null;
                            String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz.getITemIngerdiant_Price()));
                            String abv = Optional.ofNullable(iteminz.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz.getITemIngerdiant_MevTax().replace(",", "");
                            abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                            String mevacti = Optional.ofNullable(iteminz.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz.getITemIngerdiant_Mev_acti();
                            lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                            if (iteminz.getITemIngerdiant_Promotion_Price() > 0) {
                                qte = UtilesFormatterDonnees.formatterQte(context, iteminz.getQuintity());
                                name = UtilesFormatterDonnees.formattertext(context, iteminz.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (iteminz.getQuintity() * iteminz.getITemIngerdiant_Promotion_Price()) + "$");
                                priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz.getITemIngerdiant_Promotion_Price(), isrefund))) : null;
                                pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz.getITemIngerdiant_Promotion_Price() * iteminz.getQuintity(), isrefund)));
                                abv = Optional.ofNullable(iteminz.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz.getITemIngerdiant_MevTax().replace(",", "");
                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                mevacti = Optional.ofNullable(iteminz.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz.getITemIngerdiant_Mev_acti();
                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                            }
                        }
                    }

                    if (null != item.getSizes()) {
                        for (Size size1 : item.getSizes()) {
                            String qte = UtilesFormatterDonnees.formatterQte(context, "1");
                            String name = UtilesFormatterDonnees.formattertext(context, size1.getSize_Name().replaceAll("[\\r\\n]+", ""));
                            String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(size1.getSize_UnitPrice())) : null;
                            String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(size1.getSize_Price()));
                            String abv = Optional.ofNullable(size1.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : size1.getSize_MEVTax().replace(",", "");
                            abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                            String mevacti = Optional.ofNullable(size1.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : size1.getSize_Mev_acti();
                            lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                            if (size1.getSize_Promotion_Price() > 0) {
                                qte = UtilesFormatterDonnees.formatterQte(context, "1");
                                name = UtilesFormatterDonnees.formattertext(context, size1.getSize_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (size1.getSize_Promotion_Price() * 1.0) + "$");
                                priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(size1.getSize_Promotion_Price(), isrefund))) : null;
                                pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(size1.getSize_Promotion_Price() * 1.0, isrefund)));
                                abv = Optional.ofNullable(size1.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : size1.getSize_MEVTax().replace(",", "");
                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                mevacti = Optional.ofNullable(size1.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : size1.getSize_Mev_acti();
                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                            }
                        }
                    }

                    if (item.getITem_Promotion_Price() > 0) {
                        String qte = UtilesFormatterDonnees.formatterQte(context, item.getQuantity());
                        String name = UtilesFormatterDonnees.formattertext(context, item.getITem_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (item.getQuantity() * item.getITem_Promotion_Price()) + "$");
                        String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(item.getITem_Promotion_Price(), isrefund))) : null;
                        String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(item.getITem_Promotion_Price() * item.getQuantity(), isrefund)));
                        String abv = Optional.ofNullable(item.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : item.getITem_MevTax().replace(",", "");
                        abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                        String mevacti = Optional.ofNullable(item.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : item.getITem_Mev_acti();
                        lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                    }

                    String qte = UtilesFormatterDonnees.formatterQte(context, item.getQuantity());
                    String name = UtilesFormatterDonnees.formattertext(context, item.getITem_Name().replaceAll("[\\r\\n]+", ""));
                    String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(item.getITem_UnitPrice())) : null;
                    String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(item.getITem_Price()));
                    String abv = Optional.ofNullable(item.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : item.getITem_MevTax().replace(",", "");
                    abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                    String mevacti = Optional.ofNullable(item.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : item.getITem_Mev_acti();
                    lstItems.add(new TransactionItem(qte, name, priceEst, pricefinal, abv, mevacti, new ArrayList<>(lstPrecisionItems)));
                    lstPrecisionItems.clear();
                }
            }
        }

        // Cancelled order without any line yet: list everything with plain amounts
        if (lstItems.stream().count() == 0 && orderDataModel.isCanceled()) {
            // Reached when a cancelled order has produced no line, which is always the case for a
            // cancelled order that is neither a refund nor an edit. The lines are rebuilt as a
            // regular sale would build them, with stored amounts, so the cancellation still lists
            // what was ordered.
            if (null != orderDataModel.getITemsAndCompo()) {
                for (ITemsAndCompo itemsAndCompo : orderDataModel.getITemsAndCompo()) {
                    if (null != itemsAndCompo.getITemsCompo()) {
                        for (ITemsCompo2 itemCompo : itemsAndCompo.getITemsCompo()) {
                            if (null != itemCompo.getITems()) {
                                for (ITemX2 iteminz : itemCompo.getITems()) {
                                    if (null != iteminz.getIngredients()) {
                                        for (Ingredient iteminz2 : iteminz.getIngredients()) {
                                            String qte = UtilesFormatterDonnees.formatterQte(context, iteminz2.getQuintity());
                                            String name = UtilesFormatterDonnees.formattertext(context, iteminz2.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", ""));
                                            String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz2.getITemIngerdiant_UnitPrice())) : null;
                                            String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz2.getITemIngerdiant_Price()));
                                            String abv = Optional.ofNullable(iteminz2.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz2.getITemIngerdiant_MevTax().replace(",", "");
                                            abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                            String mevacti = Optional.ofNullable(iteminz2.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz2.getITemIngerdiant_Mev_acti();
                                            lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                            if (iteminz2.getITemIngerdiant_Promotion_Price() > 0) {
                                                qte = UtilesFormatterDonnees.formatterQte(context, iteminz2.getQuintity());
                                                name = UtilesFormatterDonnees.formattertext(context, iteminz2.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (iteminz2.getQuintity() * iteminz2.getITemIngerdiant_Promotion_Price()) + "$");
                                                priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz2.getITemIngerdiant_Promotion_Price(), isrefund))) : null;
                                                pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz2.getITemIngerdiant_Promotion_Price() * iteminz2.getQuintity(), isrefund)));
                                                abv = Optional.ofNullable(iteminz2.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz2.getITemIngerdiant_MevTax().replace(",", "");
                                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                                mevacti = Optional.ofNullable(iteminz2.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz2.getITemIngerdiant_Mev_acti();
                                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                            }
                                        }
                                    }

                                    if (null != iteminz.getSizes()) {
                                        for (SizeX size1 : iteminz.getSizes()) {
                                            String qte = UtilesFormatterDonnees.formatterQte(context, "1");
                                            String name = UtilesFormatterDonnees.formattertext(context, size1.getSize_Name().replaceAll("[\\r\\n]+", ""));
                                            String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(size1.getSize_UnitPrice())) : null;
                                            String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(size1.getSize_Price()));
                                            String abv = Optional.ofNullable(size1.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : size1.getSize_MEVTax().replace(",", "");
                                            abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                            String mevacti = Optional.ofNullable(size1.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : size1.getSize_Mev_acti();
                                            lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                            if (size1.getSize_Promotion_Price() > 0) {
                                                qte = UtilesFormatterDonnees.formatterQte(context, "1");
                                                name = UtilesFormatterDonnees.formattertext(context, size1.getSize_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (size1.getSize_Promotion_Price() * 1.0) + "$");
                                                priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(size1.getSize_Promotion_Price(), isrefund))) : null;
                                                pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(size1.getSize_Promotion_Price() * 1.0, isrefund)));
                                                abv = Optional.ofNullable(size1.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : size1.getSize_MEVTax().replace(",", "");
                                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                                mevacti = Optional.ofNullable(size1.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : size1.getSize_Mev_acti();
                                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                            }
                                        }
                                    }

                                    String qte = UtilesFormatterDonnees.formatterQte(context, iteminz.getQuintity());
                                    String name = UtilesFormatterDonnees.formattertext(context, iteminz.getITem_Name().replaceAll("[\\r\\n]+", ""));
                                    String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz.getITem_UnitPrice())) : null;
                                    String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz.getITem_Price()));
                                    String abv = Optional.ofNullable(iteminz.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz.getITem_MevTax().replace(",", "");
                                    abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                    String mevacti = Optional.ofNullable(iteminz.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz.getITem_Mev_acti();
                                    lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                                    if (iteminz.getITem_Promotion_Price() > 0) {
                                        qte = UtilesFormatterDonnees.formatterQte(context, iteminz.getQuintity());
                                        name = UtilesFormatterDonnees.formattertext(context, iteminz.getITem_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (iteminz.getITem_Promotion_Price() * iteminz.getQuintity()) + "$");
                                        priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz.getITem_Promotion_Price(), isrefund))) : null;
                                        pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz.getITem_Promotion_Price() * iteminz.getQuintity(), isrefund)));
                                        abv = Optional.ofNullable(iteminz.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz.getITem_MevTax().replace(",", "");
                                        abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                        mevacti = Optional.ofNullable(iteminz.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz.getITem_Mev_acti();
                                        lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                                    }
                                }
                            }

                            //ITEM AJOUTER AU COMPO
                            if (itemCompo.getITemCompo_Promotion_Price() > 0) {
                                String qte = UtilesFormatterDonnees.formatterQte(context, itemCompo.getQuintity());
                                String name = UtilesFormatterDonnees.formattertext(context, itemCompo.getITemCompo_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (itemCompo.getITemCompo_Promotion_Price() * itemCompo.getQuintity()) + "$");
                                String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(itemCompo.getITemCompo_Promotion_Price(), isrefund))) : null;
                                String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(itemCompo.getITemCompo_Promotion_Price() * itemCompo.getQuintity(), isrefund)));
                                String abv = Optional.ofNullable(itemCompo.getITemCompo_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : itemCompo.getITemCompo_MevTax().replace(",", "");
                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                String mevacti = Optional.ofNullable(itemCompo.getITemCompo_Mev_acti()).orElse("").isBlank() ? "NON" : itemCompo.getITemCompo_Mev_acti();
                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                            }

                            // COMPOSANTE
                            String qte = UtilesFormatterDonnees.formatterQte(context, itemCompo.getQuintity());
                            String name = UtilesFormatterDonnees.formattertext(context, itemCompo.getITemCompo_Name().replaceAll("[\\r\\n]+", ""));
                            String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(itemCompo.getITemCompo_UnitPrice())) : null;
                            String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(itemCompo.getITemCompo_Price()));
                            String abv = Optional.ofNullable(itemCompo.getITemCompo_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : itemCompo.getITemCompo_MevTax().replace(",", "");
                            abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                            String mevacti = Optional.ofNullable(itemCompo.getITemCompo_Mev_acti()).orElse("").isBlank() ? "NON" : itemCompo.getITemCompo_Mev_acti();

                            lstItems.add(new TransactionItem(qte, name, priceEst, pricefinal, abv, mevacti, new ArrayList<>(lstPrecisionItems)));
                            lstPrecisionItems.clear(); // Vidage pour le prochain compo
                        }
                    }
                }
            }

            // Same normal-item pass as a regular sale. getITemsAndCompo() must be non-null here,
            // even though the compo pass above tolerates null.
            for (ITemsAndCompo itemsAndCompo : orderDataModel.getITemsAndCompo()) {
                for (ItemOrderData item : itemsAndCompo.getITems()) {
                    if (null != item.getIngredients()) {
                        for (Ingredient iteminz : item.getIngredients()) {
                            String qte = UtilesFormatterDonnees.formatterQte(context, iteminz.getQuintity());
                            String name = UtilesFormatterDonnees.formattertext(context, iteminz.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", ""));
                            String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz.getITemIngerdiant_UnitPrice())) : null;
                            String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(iteminz.getITemIngerdiant_Price()));
                            String abv = Optional.ofNullable(iteminz.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz.getITemIngerdiant_MevTax().replace(",", "");
                            abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                            String mevacti = Optional.ofNullable(iteminz.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz.getITemIngerdiant_Mev_acti();
                            lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                            if (iteminz.getITemIngerdiant_Promotion_Price() > 0) {
                                qte = UtilesFormatterDonnees.formatterQte(context, iteminz.getQuintity());
                                name = UtilesFormatterDonnees.formattertext(context, iteminz.getITemIngerdiant_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (iteminz.getITemIngerdiant_Promotion_Price() * iteminz.getQuintity()) + "$");
                                priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz.getITemIngerdiant_Promotion_Price(), isrefund))) : null;
                                pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(iteminz.getITemIngerdiant_Promotion_Price() * iteminz.getQuintity(), isrefund)));
                                abv = Optional.ofNullable(iteminz.getITemIngerdiant_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : iteminz.getITemIngerdiant_MevTax().replace(",", "");
                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                mevacti = Optional.ofNullable(iteminz.getITemIngerdiant_Mev_acti()).orElse("").isBlank() ? "NON" : iteminz.getITemIngerdiant_Mev_acti();
                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                            }
                        }
                    }

                    if (null != item.getSizes()) {
                        for (Size size1 : item.getSizes()) {
                            String qte = UtilesFormatterDonnees.formatterQte(context, "1");
                            String name = UtilesFormatterDonnees.formattertext(context, size1.getSize_Name().replaceAll("[\\r\\n]+", ""));
                            String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(size1.getSize_UnitPrice())) : null;
                            String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(size1.getSize_Price()));
                            String abv = Optional.ofNullable(size1.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : size1.getSize_MEVTax().replace(",", "");
                            abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                            String mevacti = Optional.ofNullable(size1.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : size1.getSize_Mev_acti();
                            lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));

                            if (size1.getSize_Promotion_Price() > 0) {
                                qte = UtilesFormatterDonnees.formatterQte(context, "1");
                                name = UtilesFormatterDonnees.formattertext(context, size1.getSize_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (size1.getSize_Promotion_Price() * 1.0) + "$");
                                priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(size1.getSize_Promotion_Price(), isrefund))) : null;
                                pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(size1.getSize_Promotion_Price() * 1.0, isrefund)));
                                abv = Optional.ofNullable(size1.getSize_MEVTax()).orElse("").replace(",", "").isBlank() ? "NON" : size1.getSize_MEVTax().replace(",", "");
                                abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                                mevacti = Optional.ofNullable(size1.getSize_Mev_acti()).orElse("").isBlank() ? "NON" : size1.getSize_Mev_acti();
                                lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                            }
                        }
                    }

                    if (item.getITem_Promotion_Price() > 0) {
                        String qte = UtilesFormatterDonnees.formatterQte(context, item.getQuantity());
                        String name = UtilesFormatterDonnees.formattertext(context, item.getITem_Name().replaceAll("[\\r\\n]+", "") + " rabais@" + (item.getITem_Promotion_Price() * item.getQuantity()) + "$");
                        String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(item.getITem_Promotion_Price(), isrefund))) : null;
                        String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(UtilesFormatterDonnees.normalizeSign(item.getITem_Promotion_Price() * item.getQuantity(), isrefund)));
                        String abv = Optional.ofNullable(item.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : item.getITem_MevTax().replace(",", "");
                        abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                        String mevacti = Optional.ofNullable(item.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : item.getITem_Mev_acti();
                        lstPrecisionItems.add(new TransactionPrecisionItem(qte, name, priceEst, pricefinal, abv, mevacti));
                    }

                    String qte = UtilesFormatterDonnees.formatterQte(context, item.getQuantity());
                    String name = UtilesFormatterDonnees.formattertext(context, item.getITem_Name().replaceAll("[\\r\\n]+", ""));
                    String priceEst = CertificationActivity._EstimatedPrice ? UtilesFormatterDonnees.formatterMontant(context, String.valueOf(item.getITem_UnitPrice())) : null;
                    String pricefinal = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(item.getITem_Price()));
                    String abv = Optional.ofNullable(item.getITem_MevTax()).orElse("").replace(",", "").isBlank() ? "NON" : item.getITem_MevTax().replace(",", "");
                    abv = UtilesFormatterDonnees.formattertextMevtax(context, abv);
                    String mevacti = Optional.ofNullable(item.getITem_Mev_acti()).orElse("").isBlank() ? "NON" : item.getITem_Mev_acti();
                    lstItems.add(new TransactionItem(qte, name, priceEst, pricefinal, abv, mevacti, new ArrayList<>(lstPrecisionItems)));
                    lstPrecisionItems.clear();
                }
            }
        }

        // The list is empty only when the order holds no compos and no items, because every path
        // above adds a line for each compo and item it visits.
        trans.lstItems = lstItems;

        // === GST / TPS total and registration number ===
        double totalTpsAmount = orderDataModel.getTaxes().stream()
            .filter(tax -> tax.getTax_name() != null &&
                    (tax.getTax_name().toUpperCase().contains("TPS") || tax.getTax_name().toUpperCase().contains("GST")))
            .mapToDouble(tax -> Double.parseDouble(tax.getTax_Amount()))
            .sum();
        // Tax entries match when their upper-cased name contains "TPS" or "GST" anywhere. Each
        // matching Tax_Amount string is parsed and summed, so 0.50 and 0.25 give 0.75, and a
        // non-numeric or null amount throws. The registration number comes from the last matching
        // entry, because the reduce keeps the second of each pair. getTaxes() must be non-null.
        Optional<Taxe> anyGst = orderDataModel.getTaxes().stream()
            .filter(t -> t.getTax_name() != null &&
                    (t.getTax_name().toUpperCase().contains("TPS") || t.getTax_name().toUpperCase().contains("GST")))
            .reduce((first, second) -> second);
        if (anyGst.isPresent()) {
            // When no entry matches, _noGSTUser keeps the value left by an earlier call, because
            // this static field is assigned only here.
            CertificationActivity._noGSTUser = anyGst.get().getTax_Registring_Nmber();
        }
        System.out.println("✅ Total TPS tax found: " + totalTpsAmount);
        // Locale.US keeps the decimal point whatever the device locale, as formatterMontant reads it.
        String taxAmountTps = String.format(Locale.US, "%.2f", totalTpsAmount);

        // === QST / TVQ total and registration number ===
        double totalTvqAmount = orderDataModel.getTaxes().stream()
            .filter(tax -> tax.getTax_name() != null &&
                    (tax.getTax_name().toUpperCase().contains("TVQ") || tax.getTax_name().toUpperCase().contains("QST")))
            .mapToDouble(tax -> Double.parseDouble(tax.getTax_Amount()))
            .sum();
        // Same rules for the second tax group, matched on "TVQ" or "QST". A name containing
        // markers of both groups is counted in both totals.
        Optional<Taxe> anyQst = orderDataModel.getTaxes().stream()
            .filter(t -> t.getTax_name() != null &&
                    (t.getTax_name().toUpperCase().contains("TVQ") || t.getTax_name().toUpperCase().contains("QST")))
            .reduce((first, second) -> second);
        if (anyQst.isPresent()) {
            CertificationActivity._noQSTUser = anyQst.get().getTax_Registring_Nmber();
        }
        System.out.println("✅ Total TVQ tax found: " + totalTvqAmount);
        // Two decimals are always written, so 1.5 becomes "1.50".
        String taxAmountTvq = String.format(Locale.US, "%.2f", totalTvqAmount);

        // Partial payment remembered for split orders
        String firstPaytmenttz = sharedPreferences.getString("firstPaymntz", "0");
        String oldOrdNowNumber = sharedPreferences.getString("OrdNowNumber", "0");
        // getDraft_Order_number() must be non-null. For a different order the stored amount is
        // blanked. apply() updates the in-memory preferences at once, so the re-read returns ""
        // rather than the default, parsing fails below and totalPaid stays 0.
        if (!orderDataModel.getDraft_Order_number().equals(oldOrdNowNumber)) {
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putString("firstPaymntz", "");
            ed.apply();
            // The order changed, so the stored partial payment is reset
            firstPaytmenttz = sharedPreferences.getString("firstPaymntz", "0");
        }

        // Order amounts arrive in cents and become dollars when divided by 100. tp_amount is the
        // order total. With a total of 1234 and a discount of -34, total_taxAmount is 1200 and
        // taxable_amount is 12.00.
        double taxable_amountLong = orderDataModel.getOrder_TotalAmount();
        double tp_amount = taxable_amountLong / 100.0;
        long total_taxAmount = (long) Double.sum(orderDataModel.getOrder_TotalAmount(), orderDataModel.getDiscount_Amount());
        // The long cast applies to the sum before the division, so fractional cents are cut toward
        // zero: 1199.7 becomes 1199 and then 11.99.
        double taxable_amount = (long) Double.sum(orderDataModel.getOrder_TotalAmount(), orderDataModel.getDiscount_Amount()) / 100.0;
        // The amount paid plus the discount is truncated to whole cents the same way before it
        // becomes dollars. The tip it holds is left out: Pourb carries it, not Ajus.
        long tipCents = dollarsToCentsBD(orderDataModel.getTips());
        // With paid 1500, discount 0 and tips 2.50, tipCents is 250, so total_amountAfterTax is
        // (1500 - 250) / 100 = 12.50.
        double total_amountAfterTax = (long) (Double.sum(orderDataModel.getPaid(), orderDataModel.getDiscount_Amount()) - tipCents) / 100.0;
        orderDataModel.getChange();

        double totalPaid;
        try {
            // An empty or non-numeric stored value counts as nothing paid before, and "1500" gives
            // 15.00.
            totalPaid = Double.parseDouble(firstPaytmenttz) / 100.0;
        } catch (NumberFormatException e) {
            totalPaid = 0.0;
        }

        // Rounded cents are passed separately instead of rounding the total
        double totalPaid2 = calcRemainingCents(
                taxable_amount,
                total_amountAfterTax,
                0.0,
                totalPaid,
                orderDataModel.getRounded_cents()
        );

        BigDecimal.valueOf(BigDecimal.valueOf(totalPaid2).setScale(2, RoundingMode.HALF_UP).doubleValue()).setScale(2, RoundingMode.HALF_UP).doubleValue();

        // totalPaid2 is the after-tax paid amount minus the earlier payment minus taxable_amount,
        // rounded to cents, so 12.50 paid, nothing earlier and 12.00 taxable give 0.50. Hold and
        // Phone Order force it to 0. Because those types are not "Cash", OriginaltotPaid2 then
        // stays 0 too.
        if ("Hold".equals(orderDataModel.getPaymentType())) {
            totalPaid2 = 0.0;
        }
        if ("Phone Order".equals(orderDataModel.getPaymentType())) {
            totalPaid2 = 0.0;
        }

        // The discount and requested amount are in cents like the totals. clientpayment is the
        // discount in dollars and clientpayment2 the requested amount in dollars.
        double clientpayment = orderDataModel.getDiscount_Amount() / 100.0;
        double clientpayment2 = orderDataModel.getRequested_Amount() / 100.0;

        double OriginaltotPaid2 = totalPaid2;

        // A zero difference on a Cash payment is replaced by a cash-based value. Not split:
        // taxable minus requested, so 12.00 and 10.00 give 2.00. Split with an earlier payment:
        // requested plus earlier payment minus taxable, so 5.00 + 8.00 - 12.00 = 1.00. Every other
        // case keeps 0.
        if (totalPaid2 == 0.0) {
            if (orderDataModel.isSplitted() && totalPaid > 0.0) {
                if ("Cash".equals(orderDataModel.getPaymentType())) {
                    OriginaltotPaid2 = BigDecimal.valueOf(Double.sum(-taxable_amount, Double.sum(clientpayment2, totalPaid)))
                            .setScale(2, RoundingMode.HALF_UP).doubleValue();
                }
            } else if (!orderDataModel.isSplitted() && "Cash".equals(orderDataModel.getPaymentType())) {
                OriginaltotPaid2 = BigDecimal.valueOf(taxable_amount - clientpayment2).setScale(2, RoundingMode.HALF_UP).doubleValue();
            }
        }

        // montantDu combines the difference with the base in cents through addedOrRemoved2. A
        // difference of 0.50 and 1200 cents give 12.00 + 0.50 = 12.50, positive because 12.00 is
        // not below 0.50.
        double montantDu = addedOrRemoved2(OriginaltotPaid2, total_taxAmount);
        double newFooterMontantTPSTotal;
        // A negative discount is added to the difference directly, so -0.34 + 0.50 = 0.16.
        // Otherwise addedOrRemoved3 returns the magnitude of their sum with a sign from comparing
        // them: discount 1.00 and difference 0.50 give -1.50, and discount 0 with difference 0.50
        // gives 0.50.
        if (orderDataModel.getDiscount_Amount() < 0) {
            newFooterMontantTPSTotal = applySignedAdjustment(clientpayment, OriginaltotPaid2);
        } else {
            newFooterMontantTPSTotal = addedOrRemoved3(clientpayment, dollarsToCentsBD(OriginaltotPaid2));
        }

        // The sum is compared as a double, so only an exact zero forces the adjustment to 0.
        if (Double.sum(OriginaltotPaid2, clientpayment) == 0) {
            newFooterMontantTPSTotal = 0.0;
        }

        addedOrRemoved(tp_amount, (int) Double.sum(orderDataModel.getPaid(), orderDataModel.getDiscount_Amount()));
        if ("Hold".equals(orderDataModel.getPaymentType())) {
            addedOrRemoved2s(tp_amount, (int) Double.sum(orderDataModel.getPaid(), orderDataModel.getDiscount_Amount()));
        }
        if ("Phone Order".equals(orderDataModel.getPaymentType())) {
            addedOrRemoved2s(tp_amount, (int) Double.sum(orderDataModel.getPaid(), orderDataModel.getDiscount_Amount()));
        }

        // avantTaxe and paidCents stay in cents until they are formatted. paidCents leaves out the
        // tip, as total_amountAfterTax does, and the int cast cuts any fractional cent.
        int avantTaxe = orderDataModel.getOrder_TotalAmount_BeforeTax();
        int paidCents = (int) (Double.sum(orderDataModel.getPaid(), orderDataModel.getDiscount_Amount()) - tipCents);
        // tip2 is the tip in dollars, as used for Pourb, while tipCents above is the same tip in
        // cents.
        double tip2 = orderDataModel.getTips();

        double newMontantRemIndividunal_tot = newFooterMontantTPSTotal;
        double previousPaid = totalPaid;

        // For a cancelled edit, a refund clears only the adjustment. A non-refund with ModPai
        // "AUC" zeroes both taxes, the total, the before-tax amount, the current and earlier
        // payments, the amount due, the adjustment and the tip.
        if (orderDataModel.isCanceled() && orderDataModel.getEditingOrder()) {

            if (orderDataModel.isRefundOrder()) {
                newMontantRemIndividunal_tot = 0.00;
            }

            // Cancelled edit without payment: every amount is zero
            if (!orderDataModel.isRefundOrder() && "AUC".equals(orderDataModel.getModPai())) {
                taxAmountTps = "0.00";
                taxAmountTvq = "0.00";
                paidCents = 0;
                tp_amount = 0.0;
                avantTaxe = 0;
                previousPaid = 0.0;
                montantDu = 0.0;
                newMontantRemIndividunal_tot = 0.00;
                tip2 = 0.0;
            }
        }

        // Dividing by 100.0 makes this a floating-point division, so 1250 cents give 12.50.
        double versementActuel = paidCents / 100.0;

        // AvantTax is the before-tax cents over 100. TPS and TVQ reuse the two-decimal strings,
        // and ApresTax is the order total in dollars, also copied to _MT.
        trans.AvantTax = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(avantTaxe / 100.0));
        trans.TPS = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(taxAmountTps));
        trans.TVQ = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(taxAmountTvq));
        trans.ApresTax = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(tp_amount));
        // TOTAL TO REPORT
        CertificationActivity._MT = trans.ApresTax;

        // The balance left on a split order is the order total minus the current and earlier
        // payments, so 30.00 - (10.00 + 15.00) = 5.00.
        double SoldeRemdeUn = tp_amount - Double.sum(versementActuel, previousPaid);

        // For refunds, this method assigns neither Ajus, MTDU nor the split fields. For other
        // orders, Ajus and MTDU are set only when montantDu differs from the total in an exact
        // double comparison, and the split fields only for split orders.
        if (!orderDataModel.isRefundOrder()) {
            if (montantDu != tp_amount) {
                trans.Ajus = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(newMontantRemIndividunal_tot));
                trans.MTDU = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(montantDu));
            }

            if (orderDataModel.isSplitted()) {
                trans.VersActu = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(versementActuel));
                trans.VersAnt = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(previousPaid));
                trans.Solde = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(SoldeRemdeUn));
            }
        }

        // The tip is written only when non-zero, in dollars as getTips() gives it.
        if (tip2 != 0) {
            trans.Pourb = UtilesFormatterDonnees.formatterMontant(context, String.valueOf(tip2));
        }

        trans.NoDossFO = CertificationActivity._NoDossFO;
        // _AjusTotal is the unformatted double text, for example "0.5", while Ajus went through
        // formatterMontant.
        CertificationActivity._AjusTotal = String.valueOf(newMontantRemIndividunal_tot);

        // An earlier payment has now been used, so the stored part is cleared. Otherwise a split
        // order stores paid plus discount in cents with its draft number, so the next call for the
        // same draft reads it as the earlier payment. Paid 1500 with discount 0 stores "1500",
        // which is read back as 15.00.
        if (previousPaid > 0) {
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putString("firstPaymntz", "");
            ed.apply();
        } else if (orderDataModel.isSplitted()) {
            SharedPreferences.Editor ed = sharedPreferences.edit();
            ed.putString("firstPaymntz", String.valueOf((int) Double.sum(orderDataModel.getPaid(), orderDataModel.getDiscount_Amount())));
            ed.putString("OrdNowNumber", String.valueOf(orderDataModel.getDraft_Order_number()));
            ed.apply();
        }

        // A registration number that fails validation is kept with its whitespace removed, so "123
        // 456 789" becomes "123456789". The static value must then be non-null, because replaceAll
        // is called on it.
        if (UtilesValidation.validerNoTPS(context, CertificationActivity._noGSTUser)) {
            trans.NoTPS = CertificationActivity._noGSTUser;
        } else {
            trans.NoTPS = CertificationActivity._noGSTUser.replaceAll("\\s+", "");
        }

        if (UtilesValidation.validerNoTVQ(context, CertificationActivity._noQSTUser)) {
            trans.NoTVQ = CertificationActivity._noQSTUser;
        } else {
            trans.NoTVQ = CertificationActivity._noQSTUser.replaceAll("\\s+", "");
        }

        trans.TypTrans = orderDataModel.getTypTrans();

        if (UtilesValidation.validerCommerceElectronique(context, orderDataModel.getCommerceElectronique())) {
            trans.CommerceElectronique = orderDataModel.getCommerceElectronique();
        }

        // #MODE D'ÉCHANGE
        String commandeStatuts = orderDataModel.getModPai();
        // Later checks override earlier ones. A cancelled order gets "AUC", but a cancelled Hold
        // or Phone Order still ends as "SOB", because those checks come after. ModPai itself is
        // also compared with "Hold".
        if (orderDataModel.isCanceled()) {
            commandeStatuts = "AUC";
        }
        if ("Hold".equals(orderDataModel.getPaymentType())) {
            commandeStatuts = "SOB"; // out of the payment type
        }
        if ("Phone Order".equals(orderDataModel.getPaymentType())) {
            commandeStatuts = "SOB"; // out of the payment type
        }
        if (("Hold".equals(orderDataModel.getModPai()))) {
            commandeStatuts = "SOB"; // out of the payment type
        }
        trans.ModPai = commandeStatuts;

        //#MODE D'IMPRESSION
        trans.ModImpr = orderDataModel.getModImpr();

        //# FORMAT IMPRESSION
        trans.FormImpr = orderDataModel.getFormImpr();
        // ModImpr, FormImpr and ModTrans are copied from the order without checks. ModImpr and
        // ModTrans are part of the signed text below.
        trans.ModTrans = orderDataModel.getModTrans();

        // NoTrans is set again from the static number, so the signed value is whatever
        // _OrderNumber holds after the numbering chain, including the case where no branch of it
        // ran.
        trans.NoTrans = String.valueOf(CertificationActivity._OrderNumber);

        // #SIGNATURE
        String signaturePayloadJR = (trans.NoTrans + trans.DatTrans + trans.TPS + trans.TVQ + trans.ApresTax +
            trans.NoTPS + trans.NoTVQ + trans.ModImpr + trans.ModTrans + trans.signa.Preced);

        // The signed text joins NoTrans, DatTrans, TPS, TVQ, ApresTax, NoTPS, NoTVQ, ModImpr,
        // ModTrans and the previous signature with no separators, and a null field appears as the
        // text "null". Changing any of these fields after this point leaves the signature not
        // matching them, and reordering the concatenation changes every signature produced.
        byte[] signData = UtilesECDSA.getSignature(signaturePayloadJR, cerPass);
        // NO_WRAP keeps the Base64 text on one line, so the stored value can later be trimmed and
        // appended to the next payload without embedded line breaks.
        trans.signa.Actu = Base64.encodeToString(signData, Base64.NO_WRAP);

        // LocalDateTime needs API level 26. On older devices DatActu is not assigned here, and
        // signa_DatActu2 stores whatever value the field already has.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // set datetime signature
            trans.signa.DatActu = UtilesFormatterDonnees.getDateHeureFormatté(LocalDateTime.now());
        }

        // The editor is created here but applied only after the log is written, so Firsttime and
        // the three signature keys are committed in one apply.
        SharedPreferences.Editor ed = sharedPreferences.edit();
        if ("true".equals(firsttimez)) {
            ed.putString("Firsttime", "false"); // flag next not be the same
        }

        // A record of the dates used is appended to the JSON array under "logs" in the dataLogs
        // file. Nothing in this class removes entries, so the array grows by one per call. A
        // failure while reading or writing it is printed and ignored, so the transaction is still
        // returned.
        SharedPreferences sharedPreferences2 = context.getSharedPreferences("dataLogs", Context.MODE_PRIVATE);
        SharedPreferences.Editor targetEditor = sharedPreferences2.edit();
        try {
            String existingJson = sharedPreferences2.getString("logs", "[]");
            JSONArray jsonArray = new JSONArray(existingJson);
            JSONObject newLog = new JSONObject();
            newLog.put("DatTrans", trans.DatTrans);
            newLog.put("DatActu", trans.signa.DatActu);
            newLog.put("TransactionDateNumber", CertificationActivity._TransactionDateNumber);
            newLog.put("number_datetime", orderDataModel.getDraft_Order_number_datetime());
            newLog.put("timestamp", System.currentTimeMillis());
            jsonArray.put(newLog);
            targetEditor.putString("logs", jsonArray.toString());
            targetEditor.apply();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Current signature becomes the previous one of the next transaction
        ed.putString("signa_Preced2", trans.signa.Actu);
        // signa_Actu2 and signa_Preced2 receive the same text. signa_Preced2 is what the next call
        // reads as its previous signature once Firsttime is "false".
        ed.putString("signa_DatActu2", trans.signa.DatActu);
        ed.putString("signa_Actu2", trans.signa.Actu);
        ed.apply();

        //EmpreinteCertif
        trans.EmprCertifSEV = Utiles.getCertificateThumbprint(cerPass);
        // The thumbprint comes from the same cerPass used for signing and is mirrored in a static
        // field.
        CertificationActivity._EmpreinteCertif = trans.EmprCertifSEV;

        // Identity and version fields are copied from static fields of CertificationActivity and
        // are not part of the signed text.
        trans.IdSev = CertificationActivity._IDSEV;
        trans.IdVersi = CertificationActivity._IDVERSI;
        trans.CodCertif = CertificationActivity._CODCERTIF;
        trans.IdPartn = CertificationActivity._IDPARTN;
        trans.Versi = CertificationActivity._VERSI;
        trans.VersiParn = CertificationActivity._VERSIPARN;

        // Writes the three dates used above to the Android log, tagged by field name.
        android.util.Log.d("DatTrans", String.valueOf(trans.DatTrans));
        android.util.Log.d("DatActu", String.valueOf(trans.signa.DatActu));
        android.util.Log.d("OrdrDatetime", String.valueOf(orderDataModel.getDraft_Order_number_datetime()));

        return trans;
    }

    // Static helpers for date formatting, number rounding, order number increments
    // and building cancellation transaction lines.
    public static String now(String pattern, String fallback) {
        // The first argument is the date text to convert, and the second is the output pattern.
        // Null or blank text yields the current time instead. Every result is cut to whole seconds
        // by subtracting the millisecond remainder modulo 1000.
        if (pattern != null && !pattern.trim().isEmpty()) {
            String p = pattern.trim();
            // Exactly 14 digits are read as year, month, day, hour, minute and second. If that
            // parse fails, the text still goes through the format list, which holds the same
            // pattern in strict mode.
            if (p.matches("\\d{14}")) {
                try {
                    Date dt = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CANADA).parse(p);
                    Date truncated = new Date(dt.getTime() - (dt.getTime() % 1000L));
                    return new SimpleDateFormat(fallback, Locale.CANADA).format(truncated);
                } catch (Exception ignore) {
                }
            }

            // Formats are tried in this order, and the first that parses wins.
            // SimpleDateFormat.parse may stop before the end of the text, so a pattern listed
            // earlier can read only the start of a longer text. For example, text with
            // milliseconds is read by the pattern without them, which loses nothing, because the
            // result is cut to whole seconds anyway.
            String[] scanFormats = {
                    "MM/dd/yyyy HH:mm:ss",
                    "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                    "yyyy-MM-dd'T'HH:mm:ss.SSSX",
                    "yyyy-MM-dd'T'HH:mm:ssXXX",
                    "yyyy-MM-dd'T'HH:mm:ssX",
                    "yyyy-MM-dd'T'HH:mm:ss",
                    "yyyy-MM-dd'T'HH:mm:ss.SSS",
                    "yyyy-MM-dd'T'HH:mm:ss.SSSSSS",
                    "yyyy-MM-dd HH:mm:ssXXX",
                    "yyyy-MM-dd HH:mm:ssX",
                    "yyyy-MM-dd HH:mm:ss",
                    "yyyy-MM-dd HH:mm:ss.SSS",
                    "yyyy-MM-dd HH:mm:ss.SSSSSS",
                    "yyyy/MM/dd HH:mm:ss",
                    "yyyy/MM/dd HH:mm:ss.SSS",
                    "yyyy/MM/dd",
                    "MM/dd/yyyy",
                    "yyyy-MM-dd",
                    "yyyyMMddHHmmss",
                    "yyyyMMddHHmmssSSS",
                    "yyyyMMdd"
            };

            Date parsed = null;
            for (String f : scanFormats) {
                try {
                    SimpleDateFormat sdf = new SimpleDateFormat(f, Locale.CANADA);
                    // Strict mode rejects field values out of range, such as month 13, so such
                    // text moves on to the next format instead of rolling over into another date.
                    sdf.setLenient(false);
                    parsed = sdf.parse(p);
                    if (parsed != null) {
                        parsed = new Date(parsed.getTime() - (parsed.getTime() % 1000L));
                        break;
                    }
                } catch (Exception ignore) {
                }
            }

            // Text that matches none of the formats is replaced by the current time without any
            // error, so an unrecognised draft datetime becomes the moment of this call.
            if (parsed == null) {
                Date now = new Date();
                parsed = new Date(now.getTime() - (now.getTime() % 1000L));
            }

            return new SimpleDateFormat(fallback, Locale.CANADA).format(parsed);
        } else {
            Date now = new Date();
            Date normalized = new Date(now.getTime() - (now.getTime() % 1000L));
            return new SimpleDateFormat(fallback, Locale.CANADA).format(normalized);
        }
    }

    // --- Money helpers: ALWAYS go through cents (HALF_UP) ---
    static long dollarsToCentsBD(double v) {
        // BigDecimal.valueOf uses the double's shortest decimal text, so 0.1 gives exactly 10
        // cents. Halves round away from zero: 12.345 gives 1235, and -12.345 gives -1235.
        // longValueExact throws ArithmeticException when the cents do not fit in a long, and NaN
        // or infinity throws NumberFormatException.
        return BigDecimal.valueOf(v)
                .movePointRight(2)
                .setScale(0, RoundingMode.HALF_UP)
                .longValueExact();
    }

    /**
     * Returns the signed gap between a dollar target and an amount in cents: positive when the
     * amount falls short, negative when it exceeds the target. Target 12.00 with 1150 cents gives
     * 0.50, and with 1250 cents gives -0.50. The result is rounded to cents.
     */
    static double addedOrRemoved(double target, long returnedCents) {
        final double returned = returnedCents / 100.0;
        double diff = Math.abs(target - returned);

        double signed = (returned < target) ? diff : -diff;
        double r = round2(signed);

        if (Math.abs(r) < 0.005) return 0.0;
        return r;
    }

    /**
     * Same computation as addedOrRemoved, kept as a separate method.
     */
    static double addedOrRemoved2s(double target, long returnedCents) {
        final double returned = returnedCents / 100.0;
        double diff = Math.abs(target - returned);

        double signed = (returned < target) ? diff : -diff;
        double r = round2(signed);

        if (Math.abs(r) < 0.005) return 0.0;
        return r;
    }

    /**
     * Unlike the gap helpers, this one adds the two amounts. The magnitude is the absolute value
     * of returned plus target, and the sign is negative only when returned is below target. 1200
     * cents with target 0.50 give 12.50, and 20 cents with target 0.50 give -0.70.
     */
    static double addedOrRemoved2(double target, long returnedCents) {
        final double returned = returnedCents / 100.0;
        double diff = Math.abs(returned + target);
        double signed = (returned < target) ? -diff : diff;
        double r = round2(signed);
        if (Math.abs(r) < 0.005) return 0.0;
        return r;
    }

    /**
     * Same rule as addedOrRemoved2, used with the discount as target, so 50 cents with target 1.00
     * give -1.50.
     */
    static double addedOrRemoved3(double target, long returnedCents) {
        final double returned = returnedCents / 100.0;
        double diff = Math.abs(target + returned);
        double signed = (returned < target) ? -diff : diff;
        double r = round2(signed);
        if (Math.abs(r) < 0.005) return 0.0;
        return r;
    }

    // --- Numeric helpers ---
    static double flipSign(double v) {
        return -v;
    }

    /**
     * BigDecimal.valueOf avoids the binary noise of the double before rounding half up to two
     * places. 0.1 + 0.2, held as 0.30000000000000004, becomes 0.30, and 2.675 becomes 2.68,
     * because its shortest text is "2.675".
     */
    static double round2(double v) {
        return BigDecimal.valueOf(v).setScale(2, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Adds two dollar amounts and rounds the sum to cents; the adjustment uses it when the
     * discount is negative.
     */
    static double applySignedAdjustment(double base, double adjusted) {
        return round2(base + adjusted);
    }

    public static double calcRemainingCents(
            double balance,
            double montantative,
            double payemnatCASH,
            double payemnatCARD,
            double montantReturned) {

        // Computes the amount after tax minus both payments minus the balance, rounded to cents by
        // Math.round on the value times 100, then by round2. Balance 12.00, amount 12.50 and no
        // payments give 0.50; with 15.00 paid before, the result is -14.50. Math.round takes
        // halves toward positive infinity.
        double raw = Math.round(
                ((montantative - (payemnatCASH + payemnatCARD) - balance)) * 100.0
        ) / 100.0;

        if (Math.abs(round2(raw)) < 0.005) return 0.0;
        return round2(raw);
    }

    /**
     * Offline numbers keep their text and bump the last digit run. Online numbers become that run
     * plus one. Null or blank input starts a sequence: "1" online, and "ORD7-1" offline for point
     * of sale 7.
     */
    private static String incrementLastNumber(String input) {
        if (input == null || input.isBlank()) {
            return CertificationActivity.Online ? "1" : "ORD" + CertificationActivity.poS_ID + "-1";
        }

        // Splitting on non-digit runs leaves the digit runs, with a leading empty entry when the
        // text starts with a non-digit, so "ORD7-41" gives "", "7" and "41". Text without any
        // digit, such as "ABC", gives no parts at all and falls back to "1" online or "ABC-1"
        // offline.
        String[] parts = input.split("\\D+");
        if (parts.length == 0) {
            return CertificationActivity.Online ? "1" : input + "-1";
        }

        // Integer.parseInt fails on a run too long for an int, such as eleven nines, which sends
        // the value to the same fallback as an unparseable number.
        try {
            String lastNumber = parts[parts.length - 1];
            int newValue = Integer.parseInt(lastNumber) + 1;

            if (CertificationActivity.Online) {
                return String.valueOf(newValue);
            }

            // lastIndexOf finds the last digit run itself, so only that run is replaced and any
            // text after it stays, so offline "ORD7-41X" becomes "ORD7-42X".
            int lastIndex = input.lastIndexOf(lastNumber);
            if (lastIndex != -1) {
                return input.substring(0, lastIndex) + newValue + input.substring(lastIndex + lastNumber.length());
            } else {
                return input + "-1";
            }
        } catch (NumberFormatException e) {
            return CertificationActivity.Online ? "1" : input + "-1";
        }
    }

    /**
     * Same algorithm as incrementLastNumber, for transaction numbers. Only the offline starting
     * value differs: "DT" with the point-of-sale id and -1.
     */
    private static String incremenTrasnactiontLastNumber(String input) {
        if (input == null || input.isBlank()) {
            return CertificationActivity.Online ? "1" : "DT" + CertificationActivity.poS_ID + "-1";
        }

        String[] parts = input.split("\\D+");
        if (parts.length == 0) {
            return CertificationActivity.Online ? "1" : input + "-1";
        }

        try {
            String lastNumber = parts[parts.length - 1];
            int newValue = Integer.parseInt(lastNumber) + 1;

            if (CertificationActivity.Online) {
                return String.valueOf(newValue);
            }

            int lastIndex = input.lastIndexOf(lastNumber);
            if (lastIndex != -1) {
                return input.substring(0, lastIndex) + newValue + input.substring(lastIndex + lastNumber.length());
            } else {
                return input + "-1";
            }
        } catch (NumberFormatException e) {
            return CertificationActivity.Online ? "1" : input + "-1";
        }
    }

    /**
     * Accepts only two dash-separated integers, so "12-4" becomes "12-5". Anything else, such as
     * null, "12", "ORD12-4" or "12-4-1", restarts at POS_ID followed by "-1". The prefix is
     * printed again from its int value, so "007-4" becomes "7-5".
     */
    public static String incrementOrderNumber(String orderNumber, String POS_ID) {
        if (orderNumber == null || !orderNumber.contains("-")) {
            return POS_ID + "-1"; // Fallback if format is unexpected
        }

        String[] parts = orderNumber.split("-");
        if (parts.length == 2) {
            try {
                int prefix = Integer.parseInt(parts[0]);
                int suffix = Integer.parseInt(parts[1]) + 1;
                return prefix + "-" + suffix;
            } catch (NumberFormatException e) {
                return POS_ID + "-1"; // Fallback if parsing fails
            }
        }
        return POS_ID + "-1"; // Fallback if the format is incorrect
    }

    /**
     * Bumps the integer after the last dash and keeps everything before it, so "ORD5-3" becomes
     * "ORD5-4" and "A-1-9" becomes "A-1-10". Null or blank gives "ORD-1". Text without a dash, or
     * whose last part is not an integer, gets "-1" appended, so "A-B" becomes "A-B-1".
     */
    private static String incrementLastNumberForEditingOrder(String orderNumber) {
        if (orderNumber == null || orderNumber.isBlank()) {
            return "ORD-1";
        }

        if (!orderNumber.contains("-")) {
            return orderNumber + "-1";
        }

        // String.split drops trailing empty parts, so "5-3-" splits into "5" and "3" and comes
        // back as "5-4" without its trailing dash.
        String[] parts = orderNumber.split("-");

        try {
            // Increment the part after the last dash
            int lastNumericValue = Integer.parseInt(parts[parts.length - 1]) + 1;

            StringBuilder updatedOrderNumber = new StringBuilder();
            for (int i = 0; i < parts.length - 1; i++) {
                updatedOrderNumber.append(parts[i]).append("-");
            }
            updatedOrderNumber.append(lastNumericValue);

            return updatedOrderNumber.toString();
        } catch (NumberFormatException e) {
            return orderNumber + "-1";
        }
    }

    /**
     * Null or blank names fall back. Any other name is returned untrimmed with its line-break runs
     * removed, so "  Soup" followed by a newline gives "  Soup" with its leading spaces kept.
     */
    private static String safeName(String s, String fallback) {
        if (s == null) return fallback;
        String t = s.trim();
        return t.isEmpty() ? fallback : s.replaceAll("[\\r\\n]+", "");
    }

    /**
     * Turns the double into text with String.valueOf before formatting, so -12.5 reaches
     * formatterMontant as "-12.5".
     */
    private static String fmtMoney(Context c, double v) {
        return UtilesFormatterDonnees.formatterMontant(c, String.valueOf(v));
    }

    // ----- Add cancellation lines (negated unit price)
    private static void addCancellationLineForItemX2(Context c, ITemX2 orig, List<TransactionItem> list, List<TransactionPrecisionItem> precisions) {
        // Builds one reversal line for a compo sub-item: quantity, name from NameCopy or
        // "Annulée", negated unit price and the stored copy as final amount. The given detail rows
        // are copied into the line, so later changes to that list do not affect it, and a null
        // list gives an empty one.
        String qty = UtilesFormatterDonnees.formatterQte(c, orig.getQuintity());
        String nameCopy = safeName(orig.getITem_NameCopy(), "Annulée");
        String price = fmtMoney(c, orig.getITem_UnitPrice() * -1.0);
        String priceCopy = fmtMoney(c, orig.getITem_PriceCopy());
        // A tax code of only commas counts as blank and becomes "NON". The replace in the
        // constructor call then strips commas from any other code, and "NON" passes through
        // unchanged.
        String tax = Optional.ofNullable(orig.getITem_MevTax()).orElse("");
        if (tax.replace(",", "").isBlank()) tax = "NON";
        String acti = Optional.ofNullable(orig.getITem_Mev_acti()).orElse("");
        if (acti.isBlank()) acti = "NON";
        TransactionItem cancel;
        cancel = new TransactionItem(
                qty,
                nameCopy,
                price,
                priceCopy,
                tax.replace(",", ""),
                acti,
                precisions != null ? new ArrayList<>(precisions) : new ArrayList<>()
        );

        list.add(cancel);
    }

    /**
     * Builds the same kind of reversal line for a normal item, with the quantity read through
     * getQuantity() and with no detail rows.
     */
    private static void addCancellationLineForItemOrderData(Context c, ItemOrderData orig, List<TransactionItem> list) {

        String qty = UtilesFormatterDonnees.formatterQte(c, orig.getQuantity());
        String nameCopy = safeName(orig.getITem_NameCopy(), "Annulée");
        String price = fmtMoney(c, orig.getITem_UnitPrice() * -1.0);
        String priceCopy = fmtMoney(c, orig.getITem_PriceCopy());
        String tax = Optional.ofNullable(orig.getITem_MevTax()).orElse("");
        if (tax.replace(",", "").isBlank()) tax = "NON";
        String acti = Optional.ofNullable(orig.getITem_Mev_acti()).orElse("");
        if (acti.isBlank()) acti = "NON";

        TransactionItem cancel = new TransactionItem(
                qty,
                nameCopy,
                price,
                priceCopy,
                tax.replace(",", ""),
                acti,
                new ArrayList<>()
        );
        list.add(cancel);
    }

    /**
     * Builds the same kind of reversal line for a compo from its compo-level fields, with no
     * detail rows.
     */
    private static void addCancellationLineForCompo(Context c, ITemsCompo2 orig, List<TransactionItem> list) {


        String qty = UtilesFormatterDonnees.formatterQte(c, orig.getQuintity());
        String nameCopy = safeName(orig.getITemCompo_NameCopy(), "Annulée");
        String price = fmtMoney(c, orig.getITemCompo_UnitPrice() * -1.0);
        String priceCopy = fmtMoney(c, orig.getITemCompo_PriceCopy());
        String tax = Optional.ofNullable(orig.getITemCompo_MevTax()).orElse("");
        if (tax.replace(",", "").isBlank()) tax = "NON";
        String acti = Optional.ofNullable(orig.getITemCompo_Mev_acti()).orElse("");
        if (acti.isBlank()) acti = "NON";
        TransactionItem cancel = new TransactionItem(
                qty,
                nameCopy,
                price,
                priceCopy,
                tax.replace(",", ""),
                acti,
                new ArrayList<>()
        );
        list.add(cancel);
    }
}
