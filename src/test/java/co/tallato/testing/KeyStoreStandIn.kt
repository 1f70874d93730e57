/*
 * Registers an in-memory KeyStore named AndroidKeyStore and an AES KeyGenerator that share one
 * alias-to-key map, so a key generated with a KeyGenParameterSpec can be read back by its alias
 * through KeyStore.getKey. The generator must be initialised with that spec before generateKey.
 * Certificates are not kept: lookups return null and setting one throws.
 */
package co.tallato.testing

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Device stand-in for tests: the "AndroidKeyStore" provider that Robolectric lacks. Secret keys are
 * kept in memory; its AES key generator takes a KeyGenParameterSpec and keeps a plain AES key under
 * the spec's alias. Install with Security.addProvider(KeyStoreStandIn).
 */
object KeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "device stand-in for tests") {
    /**
     * Shared by every Store and Generator this provider creates; entries last as long as this
     * object, and only deleteEntry removes one.
     */
    private val secretKeys = mutableMapOf<String, Key>()

    init {
        // newInstance is overridden so the engine is constructed directly rather than looked up
        // from its class name.
        putService(object : Service(this, "KeyStore", "AndroidKeyStore", Store::class.java.name, null, null) {
            override fun newInstance(parameter: Any?): Any = Store()
        })
        putService(object : Service(this, "KeyGenerator", "AES", Generator::class.java.name, null, null) {
            override fun newInstance(parameter: Any?): Any = Generator()
        })
    }

    class Store : KeyStoreSpi() {
        override fun engineGetKey(alias: String, password: CharArray?): Key? = secretKeys[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        /**
         * The password and chain are ignored; a key already under the alias is replaced.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) {
            secretKeys[alias] = key
        }
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) = throw UnsupportedOperationException()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = throw UnsupportedOperationException()
        override fun engineDeleteEntry(alias: String) {
            secretKeys.remove(alias)
        }
        /**
         * toList copies the aliases, so the enumeration stays fixed if the map changes afterwards.
         */
        override fun engineAliases() = Collections.enumeration(secretKeys.keys.toList())
        override fun engineContainsAlias(alias: String) = alias in secretKeys
        override fun engineSize() = secretKeys.size
        override fun engineIsKeyEntry(alias: String) = alias in secretKeys
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        /**
         * java.security.KeyStore still requires load before use, but these read and write nothing;
         * the keys stay only in the map.
         */
        override fun engineStore(stream: OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
    }

    class Generator : KeyGeneratorSpi() {
        private lateinit var alias: String

        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException()
        /**
         * Any spec other than KeyGenParameterSpec fails with ClassCastException, and only the
         * spec's alias is used.
         */
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException()
        /**
         * A plain 256-bit AES key from the JDK's SunJCE provider, stored under the alias from init
         * and replacing any earlier key there.
         */
        override fun engineGenerateKey(): SecretKey =
            KeyGenerator.getInstance("AES", "SunJCE").apply { init(256) }.generateKey().also { secretKeys[alias] = it }
    }
}
