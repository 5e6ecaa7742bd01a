package io.provenance.plugins.keystone

import com.google.common.io.BaseEncoding
import io.provenance.core.PluginConfig
import io.provenance.entity.KeyType
import io.provenance.scope.encryption.ecies.ECUtils
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.security.KeyPairGenerator
import java.security.spec.ECGenParameterSpec

class KeystonePluginTest {
    private fun newPublicKey() = KeyPairGenerator.getInstance("EC", BouncyCastleProvider())
        .apply { initialize(ECGenParameterSpec("secp256k1")) }.generateKeyPair().public

    private fun encoded(publicKey: java.security.PublicKey) =
        BaseEncoding.base64().encode(ECUtils.convertPublicKeyToBytes(publicKey))

    private val signingKey = newPublicKey()
    private val encryptionKey = newPublicKey()
    private val config = KeystoneConfig(
        encryptionPublicKey = encoded(encryptionKey),
        signingPublicKey = encoded(signingKey),
        apiKey = "key",
        url = "http://localhost:1/",
    )

    @Test
    fun `supports only a KeystoneConfig and a set holds one plugin`() {
        assertTrue(KeystonePlugin().supports(config))
        assertFalse(KeystonePlugin().supports(object : PluginConfig() {}))
        assertEquals(1, setOf(KeystonePlugin(), KeystonePlugin()).size)
    }

    @Test
    fun `fetch gives signing and encryption refs holding the decoded keys`() {
        val keys = KeystonePlugin().fetch("entity", config).keys
        assertArrayEquals(signingKey.encoded, keys.getValue(KeyType.SIGNING).publicKey.encoded)
        assertArrayEquals(encryptionKey.encoded, keys.getValue(KeyType.ENCRYPTION).publicKey.encoded)
    }

    @Test
    fun `fetch rejects a key that is not base64`() {
        assertThrows<IllegalArgumentException> {
            KeystonePlugin().fetch("entity", config.copy(signingPublicKey = "not base64!"))
        }
    }
}
