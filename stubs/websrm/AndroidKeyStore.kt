/*
 * Stand-in for Android's "AndroidKeyStore" key store, which Robolectric does not provide: a JCA provider of that name
 * whose KeyStore keeps its entries (a private key with its certificate chain, or a certificate) in memory from one
 * install() to the next, as a device's key store outlives each KeyStore object. The run installs it (install()) before the
 * app starts; the app only uses it through KeyStore.getInstance("AndroidKeyStore").
 */
package websrm

import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.util.Collections
import java.util.Date
import java.util.Enumeration

class AndroidKeyStore : Provider("AndroidKeyStore", "1.0", "In-memory stand-in for Android's key store") {
    init { put("KeyStore.AndroidKeyStore", Spi::class.java.name) }

    private class Entry(val key: Key?, val chain: Array<Certificate>?, val cert: Certificate?, val date: Date = Date())

    class Spi : KeyStoreSpi() {
        override fun engineGetKey(alias: String?, password: CharArray?): Key? = entries[alias]?.key
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = entries[alias]?.chain
        override fun engineGetCertificate(alias: String?): Certificate? = entries[alias]?.let { it.cert ?: it.chain?.firstOrNull() }
        override fun engineGetCreationDate(alias: String?): Date? = entries[alias]?.date
        override fun engineSetKeyEntry(alias: String?, key: Key?, password: CharArray?, chain: Array<out Certificate>?) {
            entries[alias] = Entry(key, chain?.map { it }?.toTypedArray(), null)
        }
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("Encoded keys are not imported")
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) { entries[alias] = Entry(null, null, cert) }
        override fun engineDeleteEntry(alias: String?) { entries.remove(alias) }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(synchronized(entries) { entries.keys.filterNotNull() })
        override fun engineContainsAlias(alias: String?): Boolean = entries.containsKey(alias)
        override fun engineSize(): Int = entries.size
        override fun engineIsKeyEntry(alias: String?): Boolean = entries[alias]?.key != null
        override fun engineIsCertificateEntry(alias: String?): Boolean = entries[alias]?.cert != null
        override fun engineGetCertificateAlias(cert: Certificate?): String? =
            synchronized(entries) { entries.entries.firstOrNull { engineGetCertificate(it.key) == cert }?.key }
        override fun engineStore(stream: OutputStream?, password: CharArray?) = throw UnsupportedOperationException("Not stored")
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    companion object {
        private val entries: MutableMap<String?, Entry> = Collections.synchronizedMap(LinkedHashMap())

        /** A fresh device: an empty key store (a provider that an earlier run's class loader installed is replaced). */
        fun install() {
            entries.clear()
            Security.removeProvider("AndroidKeyStore")
            Security.addProvider(AndroidKeyStore())
        }
    }
}
