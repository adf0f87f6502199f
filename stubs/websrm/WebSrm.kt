/*
 * Stand-in for WEB-SRM, Revenu Québec's sales-recording server, which cannot be reached from here: an HTTPS server
 * (JDK com.sun.net.httpserver) on 127.0.0.1 whose keys come from a test CA made at the first start (BouncyCastle).
 * start() points this JVM's default trust store (javax.net.ssl.trustStore) and HTTPS's default socket factory at that
 * CA: that is how the run trusts it, while the app keeps the platform's default trust. Runs and tests point the app's
 * WEBSRM_URL setting at the URL that start() returns. The endpoints, under the paths of the app's
 * ValeursPossibles.UrlMEVWEB:
 *  - enrolement (AJO): checks the CSR's signature and that its GIVENNAME is a registrant's dossier, then signs the
 *    CSR's EC key into a certificate for a device id (IDAPPRL), answered with the PSI certificate (an RSA key: the
 *    receipts' QR codes are encrypted for it).
 *  - certificats (REM, SUP; mutual TLS): the client certificate must be the one whose serial noSerie gives; REM
 *    certifies the new CSR in its place, SUP revokes it.
 *  - transaction: checks each transaction's fields and its signa.actu with the certificate that emprCertifSEV names,
 *    and SIGNATRANSM (authorization code + IDAPPRL + signa.actu of the current transaction, or of a lot sent alone its
 *    latest) with the transmitting certificate.
 *  - document (RUT): checks SI over the document's fields and SIGNATRANSM (code + IDAPPRL + SI); numbers the document.
 *  - utilisateur (mutual TLS): adds (AJO) or deletes (SUP) a user of the device's registrant.
 * The registrants and their authorization codes are the MEV rows of stubs/backend/seed.json. Every request is kept in
 * requests with the number of signatures it checked and the errors it answered.
 */
package websrm

import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsExchange
import com.sun.net.httpserver.HttpsParameters
import com.sun.net.httpserver.HttpsServer
import org.bouncycastle.asn1.ASN1Integer
import org.bouncycastle.asn1.DERSequence
import org.bouncycastle.asn1.x500.X500Name
import org.bouncycastle.asn1.x500.style.BCStyle
import org.bouncycastle.asn1.x509.BasicConstraints
import org.bouncycastle.asn1.x509.ExtendedKeyUsage
import org.bouncycastle.asn1.x509.Extension
import org.bouncycastle.asn1.x509.GeneralName
import org.bouncycastle.asn1.x509.GeneralNames
import org.bouncycastle.asn1.x509.KeyPurposeId
import org.bouncycastle.asn1.x509.KeyUsage
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder
import org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder
import org.bouncycastle.pkcs.jcajce.JcaPKCS10CertificationRequest
import java.io.File
import java.math.BigInteger
import java.net.InetSocketAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyStore
import java.security.MessageDigest
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Signature
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.ECGenParameterSpec
import java.text.SimpleDateFormat
import java.util.Base64
import java.util.Date
import java.util.concurrent.CopyOnWriteArrayList
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

object WebSrm {
    /** One request as the server got it, with the signatures it checked and the errors it answered. */
    class Got(val path: String, val headers: Map<String, String>, val body: JsonObject) {
        var signatures = 0
        val errors = ArrayList<String>()
        /** It carried signatures, each was checked with the app's certificate, and nothing was refused. */
        val verified get() = signatures > 0 && errors.isEmpty()
    }

    private class Device(val idApprl: String, val dossier: String, var cert: X509Certificate?)

    val requests = CopyOnWriteArrayList<Got>()
    fun got(path: String): List<Got> = requests.filter { it.path == path }

    /** The users added for each registrant (dossier number). */
    val users = HashMap<String, MutableSet<String>>()

    private val devices = HashMap<String, Device>()
    private val issued = HashMap<String, X509Certificate>()
    private val revoked = HashSet<BigInteger>()
    private var accounts = mapOf<String, String>()
    private var counter = 0
    private var server: HttpsServer? = null

    private const val PASS = "websrm"
    private val bc = BouncyCastleProvider()
    private val random = SecureRandom()
    private val caKeys by lazy { keys("EC") }
    private val caName = X500Name("CN=WEB-SRM test CA")
    private val caCert by lazy { certify(caName, caKeys.public, caName) { it.addExtension(Extension.basicConstraints, true, BasicConstraints(true)) } }
    private val psiCert by lazy { certify(X500Name("CN=WEB-SRM PSI"), keys("RSA").public) }
    private val tls: SSLContext by lazy {
        val tlsKeys = keys("EC")
        val cert = certify(X500Name("CN=127.0.0.1"), tlsKeys.public) {
            it.addExtension(Extension.subjectAlternativeName, false,
                GeneralNames(arrayOf(GeneralName(GeneralName.iPAddress, "127.0.0.1"), GeneralName(GeneralName.dNSName, "localhost"))))
            it.addExtension(Extension.extendedKeyUsage, false, ExtendedKeyUsage(KeyPurposeId.id_kp_serverAuth))
        }
        val own = KeyStore.getInstance("PKCS12").apply { load(null, null); setKeyEntry("tls", tlsKeys.private, PASS.toCharArray(), arrayOf(cert, caCert)) }
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(own, PASS.toCharArray()) }
        val tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trusted()) }
        SSLContext.getInstance("TLS").apply { init(kmf.keyManagers, tmf.trustManagers, null) }
    }
    private val trustStore by lazy {
        File.createTempFile("websrm-ca", ".p12").apply { deleteOnExit(); outputStream().use { trusted().store(it, PASS.toCharArray()) } }
    }

    /** Starts a fresh server (no devices, certificates or users yet) and returns its base URL. */
    @Synchronized
    fun start(seed: File = File("stubs/backend/seed.json")): String {
        stop()
        requests.clear(); users.clear(); devices.clear(); issued.clear(); revoked.clear(); counter = 0
        accounts = JsonParser.parseString(seed.readText()).asJsonObject.getAsJsonObject("business")
            .getAsJsonArray("quebecMevSRM").map { it.asJsonObject }
            .associate { it.str("webmeV_UserDossierNumber_GN").orEmpty() to it.str("webmeV_UserAuthorizationCode_CODAUTH_O").orEmpty() }
        System.setProperty("javax.net.ssl.trustStore", trustStore.path)
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
        System.setProperty("javax.net.ssl.trustStorePassword", PASS)
        // The default socket factory is the JVM's, made at its first TLS connection: it may have come before start() or
        // from another Robolectric sandbox (whose own copy of this object has another CA), so it is made to trust this one.
        HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply {
            init(null, TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(trusted()) }.trustManagers, null)
        }.socketFactory)
        val s = HttpsServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        s.httpsConfigurator = object : HttpsConfigurator(tls) {
            override fun configure(params: HttpsParameters) {
                params.setSSLParameters(tls.defaultSSLParameters.apply { wantClientAuth = true })
            }
        }
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        return "https://127.0.0.1:${s.address.port}"
    }

    @Synchronized
    fun stop() { server?.stop(0); server = null }

    private fun handle(x: HttpExchange) {
        val got = Got(x.requestURI.path.trim('/'), x.requestHeaders.entries.associate { it.key.uppercase() to it.value.joinToString(",") },
            runCatching { JsonParser.parseString(x.requestBody.readBytes().toString(Charsets.UTF_8)).asJsonObject }.getOrElse { JsonObject() })
        val client = runCatching { (x as HttpsExchange).sslSession.peerCertificates[0] as X509Certificate }.getOrNull()
        val answer = try {
            synchronized(this) {
                when (got.path) {
                    "enrolement", "certificats" -> certificate(got, client)
                    "transaction" -> transaction(got)
                    "document" -> document(got)
                    "utilisateur" -> user(got, client)
                    else -> null
                }
            }
        } catch (e: Exception) {
            got.errors.add(e.toString()); null
        }
        // Kept once checked, so that a test that sees it sees its signatures counted.
        requests.add(got)
        val bytes = (answer ?: JsonObject()).toString().toByteArray()
        x.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        x.sendResponseHeaders(if (answer == null) 400 else 200, bytes.size.toLong())
        x.responseBody.use { it.write(bytes) }
    }

    private fun certificate(got: Got, client: X509Certificate?): JsonObject {
        val req = got.body.getAsJsonObject("reqCertif") ?: JsonObject()
        val modif = req.str("modif")
        val out = headers(got, null)
        if (modif !in (if (got.path == "enrolement") listOf("AJO") else listOf("REM", "SUP"))) out.add(error(got, "modif $modif refusé sur ${got.path}"))
        var device: Device? = null
        if (got.path == "certificats") {
            val serial = req.str("noSerie")?.let { runCatching { BigInteger(it, 16) }.getOrNull() }
            device = devices.values.firstOrNull { it.cert != null && it.cert?.serialNumber == serial }
            if (device == null || client == null || client != device.cert) out.add(error(got, "Le certificat client ne correspond pas à noSerie"))
            else got.signatures++
        }
        val answer = JsonObject()
        if (modif == "SUP") {
            if (out.size() == 0) device?.cert?.let { revoked.add(it.serialNumber); device.cert = null }
            return retour("retourCertif", got, out, answer)
        }
        val csr = runCatching {
            val pem = req.str("csr")!!.replace("\\n", "\n")
            JcaPKCS10CertificationRequest(Base64.getMimeDecoder().decode(pem.substringAfter("REQUEST-----").substringBefore("-----END")))
        }.getOrNull()
        val dossier = csr?.subject?.getRDNs(BCStyle.GIVENNAME)?.firstOrNull()?.first?.value?.toString()
        when {
            csr == null -> out.add(error(got, "CSR illisible"))
            !csr.isSignatureValid(JcaContentVerifierProviderBuilder().setProvider(bc).build(csr.subjectPublicKeyInfo)) -> out.add(error(got, "Signature du CSR invalide"))
            csr.publicKey.algorithm != "EC" -> out.add(error(got, "La clé du CSR doit être ECDSA P-256"))
            dossier !in accounts || (device != null && dossier != device.dossier) -> out.add(error(got, "Dossier $dossier inconnu"))
            else -> got.signatures++
        }
        if (out.size() == 0) {
            val d = device ?: Device(devices[got.headers["IDAPPRL"]]?.idApprl ?: "5000-0000-%04d".format(++counter), dossier!!, null)
            d.cert?.let { revoked.add(it.serialNumber) }
            val cert = certify(csr!!.subject, csr.publicKey) {
                it.addExtension(Extension.keyUsage, true, KeyUsage(KeyUsage.digitalSignature or KeyUsage.keyAgreement))
                it.addExtension(Extension.extendedKeyUsage, false, ExtendedKeyUsage(KeyPurposeId.id_kp_clientAuth))
            }
            d.cert = cert
            devices[d.idApprl] = d
            issued[thumbprint(cert)] = cert
            answer.addProperty("idApprl", d.idApprl)
            answer.addProperty("certif", pem(cert))
            answer.addProperty("certifPSI", pem(psiCert))
        }
        return retour("retourCertif", got, out, answer)
    }

    private fun transaction(got: Got): JsonObject {
        val req = got.body.getAsJsonObject("reqTrans") ?: JsonObject()
        val actu = req.getAsJsonObject("transActu")
        val lot = req.getAsJsonArray("transLot")?.map { it.asJsonObject }.orEmpty()
        val out = headers(got, actu?.str("noTrans"))
        val device = devices[got.headers["IDAPPRL"]]
        if (device == null) out.add(error(got, "Appareil ${got.headers["IDAPPRL"]} inconnu"))
        (listOfNotNull(actu) + lot).forEach { tx ->
            val no = tx.str("noTrans")
            for (f in listOf("noTrans", "datTrans", "typTrans", "modPai", "modImpr", "formImpr", "modTrans", "emprCertifSEV", "noDossFO"))
                if (tx.str(f).isNullOrEmpty()) out.add(error(got, "Champ $f absent", no))
            if (tx.str("modTrans") !in listOf("OPE", "FOR")) out.add(error(got, "modTrans ${tx.str("modTrans")} invalide", no))
            val mont = tx.getAsJsonObject("mont") ?: JsonObject()
            val noTax = tx.getAsJsonObject("noTax") ?: JsonObject()
            val signa = tx.getAsJsonObject("signa") ?: JsonObject()
            if (mont.str("apresTax") == null || signa.str("preced") == null || signa.str("datActu") == null) out.add(error(got, "Montants ou signature incomplets", no))
            val cert = issued[tx.str("emprCertifSEV")]
            if (cert != null && cert.serialNumber in revoked) out.add(error(got, "Certificat révoqué", no))
            val signed = listOf(no, tx.str("datTrans"), mont.str("TPS"), mont.str("TVQ"), mont.str("apresTax"), noTax.str("noTPS"),
                noTax.str("noTVQ"), tx.str("modImpr"), tx.str("modTrans"), signa.str("preced")).joinToString("") { it ?: "null" }
            check(got, out, cert, signed, signa.str("actu"), "signa.actu", no)
        }
        if (actu == null && lot.isEmpty()) out.add(error(got, "Aucune transaction"))
        val actuSign = (actu ?: lot.lastOrNull())?.getAsJsonObject("signa")?.str("actu")
        check(got, out, transmitter(got, device), codAuth(device) + got.headers["IDAPPRL"] + actuSign, got.headers["SIGNATRANSM"], "SIGNATRANSM", actu?.str("noTrans"))
        val now = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        val retour = JsonObject().apply { addProperty("jsonVersi", "1.0"); addProperty("casEssai", got.headers["CASESSAI"]) }
        retour.add("retourTransActu", JsonObject().apply {
            addProperty("noTrans", actu?.str("noTrans"))
            if (out.size() == 0) { addProperty("psiNoTrans", "PSI%08d".format(++counter)); addProperty("psiDatTrans", now) }
            add("listErr", out)
        })
        if (lot.isNotEmpty() && out.size() == 0) retour.add("retourTransLot", JsonObject().apply { addProperty("noLot", "LOT%06d".format(++counter)); addProperty("datLot", now) })
        return JsonObject().apply { add("retourTrans", retour) }
    }

    private fun document(got: Got): JsonObject {
        val req = got.body.getAsJsonObject("reqDoc") ?: JsonObject()
        val out = headers(got, null)
        val device = devices[got.headers["IDAPPRL"]]
        if (device == null) out.add(error(got, "Appareil ${got.headers["IDAPPRL"]} inconnu"))
        if (req.str("typDoc") != "RUT") out.add(error(got, "typDoc ${req.str("typDoc")} refusé"))
        val doc = req.str("doc").orEmpty().split(';').associate { it.substringBefore('=') to it.substringAfter('=', "") }
        for (f in listOf("RT", "TQ", "UT", "NO", "AN", "IA", "IS", "VR", "DR", "SI", "EM")) if (doc[f].isNullOrEmpty()) out.add(error(got, "Champ $f absent"))
        val signed = listOf("RT", "TQ", "UT", "NO", "MT", "DF", "AN", "SN", "SV", "SS", "SF", "SP", "ST", "IA", "IS", "VR", "DC", "DR").joinToString("") { doc[it].orEmpty() }
        check(got, out, doc["EM"]?.let { issued[it] }, signed, doc["SI"], "SI", null)
        check(got, out, transmitter(got, device), codAuth(device) + got.headers["IDAPPRL"] + doc["SI"], got.headers["SIGNATRANSM"], "SIGNATRANSM", null)
        return retour("retourDoc", got, out, JsonObject().apply { if (out.size() == 0) addProperty("noDoc", "RUT%06d".format(++counter)) })
    }

    private fun user(got: Got, client: X509Certificate?): JsonObject {
        val req = got.body.getAsJsonObject("reqUtil") ?: JsonObject()
        val noTax = req.getAsJsonObject("noTax") ?: JsonObject()
        val out = headers(got, null)
        val device = devices.values.firstOrNull { it.cert != null && it.cert == client }
        if (device == null || device.idApprl != got.headers["IDAPPRL"]) out.add(error(got, "Le certificat client ne correspond pas à l'appareil"))
        else got.signatures++
        if (noTax.str("noTPS")?.matches(Regex("\\d{9}RT\\d{4}")) != true) out.add(error(got, "noTPS ${noTax.str("noTPS")} invalide"))
        if (noTax.str("noTVQ")?.matches(Regex("\\d{10}TQ\\d{4}")) != true) out.add(error(got, "noTVQ ${noTax.str("noTVQ")} invalide"))
        val name = req.str("nomUtil").orEmpty()
        if (out.size() == 0) {
            val list = users.getOrPut(device!!.dossier) { LinkedHashSet() }
            when (req.str("modif")) {
                "AJO" -> if (!list.add(name)) out.add(error(got, "Utilisateur $name déjà inscrit"))
                "SUP" -> if (!list.remove(name)) out.add(error(got, "Utilisateur $name inconnu"))
                else -> out.add(error(got, "modif ${req.str("modif")} refusé"))
            }
        }
        return retour("retourUtil", got, out, JsonObject().apply { add("noTax", noTax) })
    }

    /** The identification headers every request carries, and their allowed values. */
    private fun headers(got: Got, noTrans: String?): JsonArray {
        val out = JsonArray()
        for (h in listOf("ENVIRN", "APPRLINIT", "IDAPPRL", "IDSEV", "IDVERSI", "CODCERTIF", "IDPARTN", "VERSI", "VERSIPARN"))
            if (got.headers[h].isNullOrEmpty()) out.add(error(got, "Entête $h absente", noTrans))
        if (got.headers["ENVIRN"] !in listOf("DEV", "ESSAI", "PROD")) out.add(error(got, "ENVIRN ${got.headers["ENVIRN"]} invalide", noTrans))
        if (got.headers["APPRLINIT"] !in listOf("SEV", "SRV")) out.add(error(got, "APPRLINIT ${got.headers["APPRLINIT"]} invalide", noTrans))
        if (got.headers["ENVIRN"] == "ESSAI" && got.headers["CASESSAI"]?.matches(Regex("\\d{3}\\.\\d{3}")) != true)
            out.add(error(got, "CASESSAI ${got.headers["CASESSAI"]} invalide", noTrans))
        return out
    }

    /** Checks a 64-byte r||s SHA256withECDSA signature (Base64) of [data] with [cert]'s key. */
    private fun check(got: Got, out: JsonArray, cert: X509Certificate?, data: String, signature: String?, what: String, noTrans: String?) {
        val ok = cert != null && signature != null && runCatching {
            val raw = Base64.getDecoder().decode(signature)
            require(raw.size == 64)
            val der = DERSequence(arrayOf(ASN1Integer(BigInteger(1, raw.copyOfRange(0, 32))), ASN1Integer(BigInteger(1, raw.copyOfRange(32, 64))))).encoded
            Signature.getInstance("SHA256withECDSA", bc).run { initVerify(cert.publicKey); update(data.toByteArray()); verify(der) }
        }.getOrDefault(false)
        if (ok) got.signatures++ else out.add(error(got, "Signature $what invalide", noTrans))
    }

    private fun transmitter(got: Got, device: Device?) = got.headers["EMPRCERTIFTRANSM"]?.let { issued[it] } ?: device?.cert

    private fun codAuth(device: Device?) = device?.let { accounts[it.dossier] }.orEmpty()

    private fun error(got: Got, mess: String, noTrans: String? = null) = JsonObject().apply {
        got.errors.add(mess)
        if (noTrans != null) addProperty("noTrans", noTrans)
        addProperty("id", (got.errors.size).toString())
        addProperty("mess", mess)
        addProperty("codRetour", "95")
    }

    private fun retour(name: String, got: Got, out: JsonArray, answer: JsonObject) = JsonObject().apply {
        add(name, answer.apply { addProperty("jsonVersi", "1.0"); addProperty("casEssai", got.headers["CASESSAI"]); add("listErr", out) })
    }

    /** EC P-256; RSA 4096, whose PKCS#1 block (501 bytes) holds the whole text of a receipt's QR code. */
    private fun keys(algorithm: String): KeyPair = if (algorithm == "EC")
        KeyPairGenerator.getInstance("EC").apply { initialize(ECGenParameterSpec("secp256r1"), random) }.generateKeyPair()
    else KeyPairGenerator.getInstance("RSA").apply { initialize(4096, random) }.generateKeyPair()

    /** A certificate for [key] signed by the test CA, valid five years. */
    private fun certify(subject: X500Name, key: PublicKey, issuer: X500Name = caName, extend: (JcaX509v3CertificateBuilder) -> Unit = {}): X509Certificate {
        val now = System.currentTimeMillis()
        val builder = JcaX509v3CertificateBuilder(issuer, BigInteger(152, random).setBit(151), Date(now - 86_400_000L), Date(now + 5 * 365 * 86_400_000L), subject, key)
        extend(builder)
        val holder = builder.build(JcaContentSignerBuilder("SHA256withECDSA").setProvider(bc).build(caKeys.private))
        return CertificateFactory.getInstance("X.509").generateCertificate(holder.encoded.inputStream()) as X509Certificate
    }

    private fun trusted() = KeyStore.getInstance("PKCS12").apply { load(null, null); setCertificateEntry("websrm-ca", caCert) }

    private fun pem(cert: X509Certificate) =
        "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder(64, "\n".toByteArray()).encodeToString(cert.encoded) + "\n-----END CERTIFICATE-----\n"

    private fun thumbprint(cert: X509Certificate) = MessageDigest.getInstance("SHA-1").digest(cert.encoded).joinToString("") { "%02X".format(it) }

    private fun JsonObject.str(name: String): String? = get(name)?.takeIf { !it.isJsonNull }?.asString
}
