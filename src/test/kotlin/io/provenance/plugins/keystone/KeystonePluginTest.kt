/*
 * Tests KeystonePlugin against a KeystoneServer that runs on loopback with a fixed api key. Each
 * test builds or copies one KeystoneConfig whose two public keys are the server's key for
 * "member". It fetches that member's key refs and then calls the refs' clients, which reach the
 * server over HTTP. The server makes a member's key pair on first use, so memberKey, taken at
 * construction, is the key the server later signs and agrees with.
 */
package io.provenance.plugins.keystone

import com.google.common.io.BaseEncoding
import io.provenance.core.PluginConfig
import io.provenance.entity.KeyType
import io.provenance.scope.encryption.ecies.ECUtils
import keystone.KeystoneServer
import org.junit.jupiter.api.Assertions.assertArrayEquals
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertFalse
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows
import java.security.PublicKey

class KeystonePluginTest {
    private val server = KeystoneServer(apiKey = "test-key")
    private val memberKey = server.publicKey("member")
    private val config = KeystoneConfig(
        encryptionPublicKey = encoded(memberKey),
        signingPublicKey = encoded(memberKey),
        apiKey = "test-key",
        url = server.url,
    )

    /**
     * The config fields take Base64 of the uncompressed EC point, the form that
     * ECUtils.convertBytesToPublicKey reads back.
     */
    private fun encoded(publicKey: PublicKey) = BaseEncoding.base64().encode(ECUtils.convertPublicKeyToBytes(publicKey))

    private fun fetch(config: KeystoneConfig) = KeystonePlugin().fetch("member", config).keys

    @Test
    fun `supports only a KeystoneConfig and a set holds one plugin`() {
        assertTrue(KeystonePlugin().supports(config))
        assertFalse(KeystonePlugin().supports(object : PluginConfig() {}))
        // Two separately made plugins must collapse to one set element, so every KeystonePlugin
        // instance has to compare equal with the same hash code.
        assertEquals(1, setOf(KeystonePlugin(), KeystonePlugin()).size)
    }

    @Test
    fun `fetch gives signing and encryption refs holding the decoded keys`() {
        // The server never holds this key, so the signing ref can only carry it if it comes from
        // signingPublicKey in the config.
        val signingKey = KeystoneServer.newKeyPair().public
        val keys = fetch(config.copy(signingPublicKey = encoded(signingKey)))
        assertArrayEquals(signingKey.encoded, keys.getValue(KeyType.SIGNING).publicKey.encoded)
        assertArrayEquals(memberKey.encoded, keys.getValue(KeyType.ENCRYPTION).publicKey.encoded)
        // Text that is not Base64 must fail inside fetch itself, before any client call.
        assertThrows<IllegalArgumentException> { fetch(config.copy(signingPublicKey = "not base64!")) }
    }

    @Test
    fun `the signing ref's client signs as the entity`() {
        val signing = fetch(config).getValue(KeyType.SIGNING)
        val signature = signing.client.sign("data".toByteArray())
        // The config is unchanged here, so the verifying key is the member's server key, checked
        // with SHA256withECDSA.
        assertTrue(KeystoneServer.verify(signing.publicKey, "data".toByteArray(), signature))
    }

    @Test
    fun `the encryption ref's client agrees the host's ECDH secret key`() {
        val encryption = fetch(config).getValue(KeyType.ENCRYPTION)
        val ephemeral = KeystoneServer.newKeyPair()
        // Both ECDH sides must give the same bytes: one from the local ephemeral private key and
        // the ref's public key, the other from the server's member key and the ephemeral public
        // key.
        assertArrayEquals(
            KeystoneServer.agree(ephemeral.private, encryption.publicKey),
            encryption.client.secretKey(ephemeral.public),
        )
    }

    @Test
    fun `a wrong api key fails with the code and the server's error`() {
        // fetch still succeeds with a wrong key. The failure appears only when the client reaches
        // the server, which answers 401 with a plain-text body.
        val error = assertThrows<IllegalStateException> {
            fetch(config.copy(apiKey = "wrong")).getValue(KeyType.SIGNING).client.sign("data".toByteArray())
        }
        assertEquals("Failed to sign with response code: 401 error: invalid api key", error.message)
    }
}
