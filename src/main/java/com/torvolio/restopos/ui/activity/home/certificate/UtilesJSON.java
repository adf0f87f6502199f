/*
 * Builds the JSON request bodies and HTTP header maps for a remote web service, sends them by
 * HTTPS POST, and turns its JSON replies into response objects for users, certificates,
 * transactions and documents. A caller typically builds a body with one of the getJson methods and
 * headers with getHTTPHeaders or getTransactionHTTPHeaders, passes both to sendJsonBlocking, then
 * hands the body of the returned WebSRMResponse to the matching parse method. The only shared
 * state is the static Jackson mapper used for pretty-printing and two static flags on
 * CertificationActivity that decide whether a client certificate is presented.
 */
package com.torvolio.restopos.ui.activity.home.certificate;

import android.util.Base64;
import android.util.Log;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UtilesJSON {

    private static final String TAG = "UtilesJSON";
    /**
     * Built once and shared by every toIndentedJson call; INDENT_OUTPUT makes Jackson emit
     * multi-line, indented text instead of a single line.
     */
    private static final ObjectMapper mapper = new ObjectMapper().enable(SerializationFeature.INDENT_OUTPUT);

    /**
     * Builds the reqCertif body by hand, so csr and noSerie are inserted as given without
     * escaping. For example, modif "rem", csr "X" and a null noSerie give {"reqCertif": {"modif":
     * "rem", "csr": "X"}} with line breaks, since modif keeps its original case in the output.
     */
    public static String getJsonCertificate(String modif, String csr, String noSerie) {
        // Only the branch choice is case-insensitive; a null modif selects the final else branch,
        // while the format below still writes the text null as its value.
        String modifCode = (modif == null) ? "" : modif.toUpperCase(Locale.ROOT);

        StringBuilder json = new StringBuilder("{\n   \"reqCertif\": {\n");
        json.append(String.format("      \"modif\": \"%s\"", modif));

        // Each branch ends its last field with a newline so the closing braces appended after the
        // chain always start on a fresh line.
        if ("AJO".equals(modifCode)) {
            json.append(",\n");
            // For AJO any noSerie is ignored; only csr follows modif.
            json.append(String.format("      \"csr\": \"%s\"\n", csr));
        } else if ("REM".equals(modifCode)) {
            json.append(",\n");
            json.append(String.format("      \"csr\": \"%s\"", csr));
            if (noSerie != null) {
                json.append(",\n");
                json.append(String.format("      \"noSerie\": \"%s\"\n", noSerie));
            } else {
                json.append("\n");
            }
        } else if ("SUP".equals(modifCode)) {
            // SUP sends no csr, only an optional noSerie.
            if (noSerie != null) {
                json.append(",\n");
                json.append(String.format("      \"noSerie\": \"%s\"\n", noSerie));
            } else {
                json.append("\n");
            }
        } else {
            json.append("\n");
        }

        json.append("   }\n}\n");
        return json.toString();
    }

    /**
     * Parses a retourUtil reply. retourUtil, noTax, noTPS and noTVQ are required; a missing one
     * throws JSONException, which is logged and turned into a null return.
     */
    public static ResponseUtilisateur parseResponseUtilisateur(String jsonResponse) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);
            JSONObject retourUtil = jsonObject.getJSONObject("retourUtil");

            // jsonVersi and casEssai are optional and stay null when absent.
            String jsonVersi = retourUtil.has("jsonVersi") ? retourUtil.getString("jsonVersi") : null;
            String casEssai = retourUtil.has("casEssai") ? retourUtil.getString("casEssai") : null;

            JSONObject noTaxObject = retourUtil.getJSONObject("noTax");
            String noTPS = noTaxObject.getString("noTPS");
            String noTVQ = noTaxObject.getString("noTVQ");

            List<ErrorWEBSRM> listErr = new ArrayList<>();
            if (retourUtil.has("listErr")) {
                JSONArray listErrArray = retourUtil.getJSONArray("listErr");

                for (int i = 0; i < listErrArray.length(); i++) {
                    JSONObject errObject = listErrArray.getJSONObject(i);

                    // Every error entry must carry id, mess and codRetour; one incomplete entry
                    // makes the whole parse return null rather than skipping that entry.
                    String id = errObject.getString("id");
                    String mess = errObject.getString("mess");
                    String codRetour = errObject.getString("codRetour");

                    ErrorWEBSRM err = new ErrorWEBSRM(id, mess, codRetour  );
                    listErr.add(err);
                }
            }

            return new ResponseUtilisateur(jsonVersi, casEssai, noTPS, noTVQ, listErr);
        } catch (JSONException e) {
            Log.e("ParseResponseUtilisateur", "Error parsing JSON response", e);
            return null;
        }
    }
    /**
     * Builds the reqUtil body. modif must be non-null because it is upper-cased before comparison;
     * that upper-casing uses the default locale, unlike getJsonCertificate.
     */
    public static String getJsonUser(String modif, String nomUtil, String noTPS, String noTVQ) {
        StringBuilder json = new StringBuilder("{");
        json.append("\"reqUtil\": {");
        json.append(String.format("\"modif\": \"%s\",", modif));

        // nomUtil is only sent for AJO and SUP, and is escaped with JSONObject.quote; a null
        // nomUtil becomes the quoted text "null". For example, modif "ajo" gives {"reqUtil":
        // {"modif": "ajo","nomUtil": "...","noTax": {...}}}.
        if (modif.toUpperCase().equals("AJO") || modif.toUpperCase().equals("SUP") ) {
            json.append("\"nomUtil\": " + JSONObject.quote(String.valueOf(nomUtil)) + ",");
        }

        json.append("\"noTax\": {");
        // noTPS and noTVQ are placed inside quotes as given, without escaping.
        json.append(String.format("\"noTPS\": \"%s\",", noTPS));
        json.append(String.format("\"noTVQ\": \"%s\"", noTVQ));
        json.append("}}}");

        return json.toString();
    }


    /**
     * Maps each non-null argument to a fixed header name, so the caller controls which headers are
     * sent by passing null. The result is a HashMap, so header order is not kept.
     */
    public static Map<String, String> getHTTPHeaders(String environment, String caseTest, String initPartner, String appmc,
                                                     String signatureVersion, String apiVersion, String certifiedVersion,
                                                     String partnerVersion, String version, String partnerVersion2) {

        Map<String, String> headers = new HashMap<>();

        // Adding headers only if they are not null
        if (environment != null) {
            headers.put("ENVIRN", environment);
        }

        if (caseTest != null) {
            headers.put("CASESSAI", caseTest);
        }

        if (initPartner != null) {
            headers.put("APPRLINIT", initPartner);
        }

        if (appmc != null) {
            headers.put("IDAPPRL", appmc);
        }

        if (signatureVersion != null) {
            headers.put("IDSEV", signatureVersion);
        }

        if (apiVersion != null) {
            headers.put("IDVERSI", apiVersion);
        }

        if (certifiedVersion != null) {
            headers.put("CODCERTIF", certifiedVersion);
        }

        if (partnerVersion != null) {
            headers.put("IDPARTN", partnerVersion);
        }

        if (version != null) {
            headers.put("VERSI", version);
        }

        if (partnerVersion2 != null) {
            headers.put("VERSIPARN", partnerVersion2);
        }

        return headers;
    }

    /**
     * Same mapping as getHTTPHeaders plus four extra headers, NOTPS, NOTVQ, SIGNATRANSM and
     * EMPRCERTIFTRANSM, again adding only non-null values.
     */
    public static Map<String, String> getTransactionHTTPHeaders(String environment, String caseTest, String initPartner, String idApprl,
                                                                String idSev, String idVersi, String codCertif, String idPartn,
                                                                String version, String partnVersi, String noTPS, String noTVQ,
                                                                String signatTransm, String empreCertifTransm) {

        Map<String, String> headers = new HashMap<>();

        if (environment != null) {
            headers.put("ENVIRN", environment);
        }
        if (caseTest != null) {
            headers.put("CASESSAI", caseTest);
        }
        if (initPartner != null) {
            headers.put("APPRLINIT", initPartner);
        }
        if (idApprl != null) {
            headers.put("IDAPPRL", idApprl);
        }
        if (idSev != null) {
            headers.put("IDSEV", idSev);
        }
        if (idVersi != null) {
            headers.put("IDVERSI", idVersi);
        }
        if (codCertif != null) {
            headers.put("CODCERTIF", codCertif);
        }
        if (idPartn != null) {
            headers.put("IDPARTN", idPartn);
        }
        if (version != null) {
            headers.put("VERSI", version);
        }
        if (partnVersi != null) {
            headers.put("VERSIPARN", partnVersi);
        }
        if (noTPS != null) {
            headers.put("NOTPS", noTPS);
        }
        if (noTVQ != null) {
            headers.put("NOTVQ", noTVQ);
        }

        if (signatTransm != null) {
            headers.put("SIGNATRANSM", signatTransm);
        }
        if (empreCertifTransm != null) {
            headers.put("EMPRCERTIFTRANSM", empreCertifTransm);
        }



        return headers;
    }



    /**
     * Runs the POST on a new worker thread and joins it, so the caller still blocks until the
     * exchange ends; on Android this keeps the network I/O itself off the calling thread, which
     * matters if the caller is the main thread. Any failure inside the worker is rethrown here to
     * the caller.
     */
    public static WebSRMResponse sendJsonBlocking(String urlString, Map<String, String> httpHeader, String json, String alias) throws Exception {
        // One-element arrays let the lambda hand its result and exception back, since captured
        // locals must be effectively final.
        final WebSRMResponse[] result = new WebSRMResponse[1];
        final Exception[] error = new Exception[1];

        Thread thread = new Thread(() -> {
            try {
                URL url = new URL(urlString);
                SSLContext sslContext = null;

                // A client certificate is presented only when an alias is given and one of the two
                // static flags on CertificationActivity is set; otherwise the connection uses the
                // default SSL socket factory.
                if (alias != null && (CertificationActivity._RenewCertificate || CertificationActivity._DeleteCertificate)) {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    // AndroidKeyStore needs load(null) before use; it takes no stream or password.
                    keyStore.load(null);

                    X509Certificate cert = (X509Certificate) keyStore.getCertificate(alias);
                    PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);

                    // This only proves that the alias exists; the key manager below is built from
                    // the whole key store, not from this single entry.
                    if (cert == null || privateKey == null) {
                        throw new Exception("Client certificate or key not found for alias: " + alias);
                    }

                    KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
                    kmf.init(keyStore, null);
                    KeyManager[] keyManagers = kmf.getKeyManagers();

                    TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                    // Initialising with a null KeyStore gives the platform's default trusted
                    // roots, so the server is still checked against system CAs.
                    tmf.init((KeyStore) null);
                    X509TrustManager trustManager = null;
                    for (TrustManager tm : tmf.getTrustManagers()) {
                        if (tm instanceof X509TrustManager) {
                            trustManager = (X509TrustManager) tm;
                            break;
                        }
                    }
                    if (trustManager == null) {
                        throw new IllegalStateException("No X509TrustManager found");
                    }

                    sslContext = SSLContext.getInstance("TLS");
                    sslContext.init(keyManagers, new TrustManager[]{trustManager}, null);
                }

                HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
                if (sslContext != null) {
                    conn.setSSLSocketFactory(sslContext.getSocketFactory());
                }

                conn.setRequestMethod("POST");
                // Both connect and read time out after 10 seconds, each surfacing as an exception
                // rethrown to the caller.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(10000);
                conn.setDoOutput(true);
                // Set before the caller's headers, so a Content-Type entry in httpHeader replaces
                // this value.
                conn.setRequestProperty("Content-Type", "application/json");

                for (Map.Entry<String, String> entry : httpHeader.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }

                try (OutputStream os = conn.getOutputStream()) {
                    byte[] input = json.getBytes("UTF-8");
                    os.write(input, 0, input.length);
                    os.flush();
                }

                // Reading the status code completes the request; 2xx bodies come from the input
                // stream, others from the error stream, and a missing error stream yields an empty
                // body rather than an exception.
                int responseCode = conn.getResponseCode();
                String responseBody;
                if (responseCode >= 200 && responseCode < 300) {
                    responseBody = convertStreamToString(conn.getInputStream());
                } else {
                    InputStream errorStream = conn.getErrorStream();
                    responseBody = (errorStream != null) ? convertStreamToString(errorStream) : "";
                }

                // Non-2xx replies are returned, not thrown, so callers must check StatusCode
                // themselves.
                WebSRMResponse response = new WebSRMResponse();
                response.StatusCode = responseCode;
                response.StatusDescription = conn.getResponseMessage();
                response.ResponseJsonWEBSRM = responseBody;

                result[0] = response;

            } catch (Exception e) {
                error[0] = e;
            }
        });

        thread.start();
        thread.join(); // Wait for the background thread to finish

        if (error[0] != null) {
            throw error[0];
        }
        return result[0];
    }

    /**
     * Reads the stream with the platform default charset; readLine drops line terminators, so a
     * multi-line body comes back joined into one line. The reader, and with it the stream, is
     * closed even on failure.
     */
    private static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        try {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }


    /**
     * Unlike parseResponseUtilisateur, only retourCertif is required here; every other field,
     * including each error's fields, falls back to null when absent. A parse failure prints the
     * stack trace and returns null.
     */
    public static ResponseCertificats parseResponseCertificates(String jsonResponse) {
        try {
            JSONObject jsonObject = new JSONObject(jsonResponse);

            JSONObject retourCertif = jsonObject.getJSONObject("retourCertif");

            String jsonVersi = retourCertif.optString("jsonVersi", null);
            String casEssai = retourCertif.optString("casEssai", null);
            String certifPSI = retourCertif.optString("certifPSI", null);
            String certif = retourCertif.optString("certif", null);
            String idApprl = retourCertif.optString("idApprl", null);

            List<ErrorWEBSRM> listErr = new ArrayList<>();
            if (retourCertif.has("listErr")) {
                JSONArray errArray = retourCertif.getJSONArray("listErr");
                for (int i = 0; i < errArray.length(); i++) {
                    JSONObject err = errArray.getJSONObject(i);
                    String id = err.optString("id", null);
                    String mess = err.optString("mess", null);
                    String codRetour = err.optString("codRetour", null);

                    listErr.add(new ErrorWEBSRM(id, mess, codRetour));
                }
            }

            return new ResponseCertificats(casEssai, certifPSI, certif, idApprl, jsonVersi, listErr);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Accepts either PEM text with BEGIN/END markers or bare Base64; markers and all whitespace,
     * including line breaks, are stripped before decoding. Invalid Base64 or certificate bytes
     * make the decode or the factory throw to the caller.
     */
    public static X509Certificate loadCertificate(String base64Cert) throws Exception {
        if (base64Cert == null || base64Cert.trim().isEmpty()) {
            throw new IllegalArgumentException("\u274c Error: Certificate data is empty or null!");
        }

        byte[] decodedBytes = Base64.decode(base64Cert
                .replace("-----BEGIN CERTIFICATE-----", "")
                .replace("-----END CERTIFICATE-----", "")
                .replaceAll("\\s+", ""), Base64.DEFAULT);

        CertificateFactory factory = CertificateFactory.getInstance("X.509");
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(decodedBytes));
    }



    /**
     * Unlike the other parsers, this one lets JSONException reach the caller; only an empty string
     * returns null, and retourTrans itself is required.
     */
    public static ResponseTransaction parseResponseTransaction(String jsonResponse) throws JSONException {
        if("".equals(jsonResponse)) return null;
        JSONObject jsonObject = new JSONObject(jsonResponse);

        JSONObject retourTrans = jsonObject.getJSONObject("retourTrans");
        String jsonVersi = retourTrans.optString("jsonVersi", null);
        String casEssai = retourTrans.optString("casEssai", null);

        String psiNoTrans = null;
        String psiDatTrans = null;
        String noTrans = null;

        List<ErrorWEBSRM> errList = new ArrayList<>();
        // Transaction number fields and the error list come only from retourTransActu; without it
        // they stay null and the list stays empty.
        if (retourTrans.has("retourTransActu")) {
            JSONObject retourTransActu = retourTrans.getJSONObject("retourTransActu");
            noTrans = retourTransActu.optString("noTrans", null);
            psiNoTrans = retourTransActu.optString("psiNoTrans", null);
            psiDatTrans = retourTransActu.optString("psiDatTrans", null);

            if (retourTransActu.has("listErr")) {
                JSONArray listErrArr = retourTransActu.getJSONArray("listErr");
                for (int i = 0; i < listErrArr.length(); i++) {
                    JSONObject errObj = listErrArr.getJSONObject(i);
                    String errNoTrans = errObj.optString("noTrans", null);
                    String id = errObj.optString("id", null);
                    String mess = errObj.optString("mess", null);
                    String codRetour = errObj.optString("codRetour", null);

                    // Uses the four-argument ErrorWEBSRM so each error keeps the noTrans it refers
                    // to.
                    errList.add(new ErrorWEBSRM(id, mess, codRetour, errNoTrans));
                }
            }
        }

        String datLot = null;
        String noLot = null;

        // Batch date and number are optional and independent of retourTransActu, so a reply may
        // fill either group, both, or neither.
        if (retourTrans.has("retourTransLot")) {
            JSONObject retourTransLot = retourTrans.getJSONObject("retourTransLot");
            datLot = retourTransLot.optString("datLot", null);
            noLot = retourTransLot.optString("noLot", null);

        }

        return new ResponseTransaction(jsonVersi, casEssai, noTrans, psiNoTrans, psiDatTrans, datLot, noLot, errList);
    }
    /**
     * Serialises any object with the shared Jackson mapper; null gives the text "null", and a
     * failure is returned as an error message string instead of being thrown, so callers get a
     * String either way.
     */
    public static String toIndentedJson(Object obj) {
        try {
            return (obj == null) ? "null" : mapper.writeValueAsString(obj);
        } catch (Exception e) {
            return "Error converting to JSON: " + e.getMessage();
        }
    }

    /**
     * Pretty-prints with a 4-space indent when the trimmed text starts with { or [; anything else,
     * or text that fails to parse, is returned trimmed but otherwise unchanged. Null stays null
     * and blank input becomes an empty string.
     */
    public static String indentJson22(String rawJson) {
        if (rawJson == null) {
            return null;
        }
        String trimmed = rawJson.trim();
    
        if (trimmed.isEmpty()) { return trimmed; }

        try {
            if (trimmed.startsWith("{")) { return new JSONObject(trimmed).toString(4);}
                else if (trimmed.startsWith("[")) {return new JSONArray(trimmed).toString(4); }

        } catch (JSONException e)

        { return trimmed; }

        return trimmed;
    }

    /**
     * Handles JSON objects only: an array or invalid text fails to parse, prints a stack trace and
     * is returned exactly as given.
     */
    public static String  indentJson (String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            return jsonObject.toString(4);
        } catch (Exception e) {
            e.printStackTrace();
            return json;
        }
    }
    /**
     * Builds the reqDoc body with JSONObject, so typDoc and doc are escaped by the library and the
     * output is compact, on one line.
     */
    public static String GetJsonDocument(String typDoc, String doc)
    {
        try {
            JSONObject root = new JSONObject();
            JSONObject reqDoc = new JSONObject();
            reqDoc.put("typDoc", typDoc);
            reqDoc.put("doc", doc);
            root.put("reqDoc", reqDoc);

            return root.toString();
         } catch (JSONException e) {
            // fallback (shouldn't happen)
            return "{\"reqDoc\":{\"typDoc\":\"" + typDoc + "\",\"doc\":\"" + doc + "\"}}";
        }
    }

    /**
     * Returns null for null or blank input, for a reply without retourDoc, and for any parse
     * failure; noDoc and the error fields fall back to null when absent.
     */
    public static ResponseDocument parseResponseDocument(String json)
    {
        if (json == null || json.trim().isEmpty()) {
            return null;
        }

        try {
            JSONObject root = new JSONObject(json);
             if (!root.has("retourDoc")) {
                return null;
            }

            JSONObject retourDoc = root.getJSONObject("retourDoc");

            String jsonVersi = retourDoc.optString("jsonVersi", null);
            String casEssai  = retourDoc.optString("casEssai", null);
            String noDoc     = retourDoc.optString("noDoc", null);

            List<ErrorWEBSRM> list = new ArrayList<>();

            if (retourDoc.has("listErr")) {
                JSONArray listErr = retourDoc.getJSONArray("listErr");
                for (int i = 0; i < listErr.length(); i++) {
                    JSONObject err = listErr.getJSONObject(i);
                    // The error list defaults to empty rather than null, so callers can iterate it
                    // without a null check.
                    ErrorWEBSRM error = new ErrorWEBSRM(err.optString("id", null), err.optString("mess", null), err.optString("codRetour", null) );
                    list.add(error);
                }
            }
            return new ResponseDocument(jsonVersi, casEssai, noDoc, list);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }



}
