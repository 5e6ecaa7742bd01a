// The start: plays the host program that loads the plug-in, against the Keystone stand-in.
// Arguments: an entity, then one or more messages to sign.
package host

import com.google.common.io.BaseEncoding
import io.provenance.entity.KeyType
import io.provenance.plugins.keystone.KeystoneConfig
import io.provenance.plugins.keystone.KeystonePlugin
import io.provenance.scope.encryption.ecies.ECUtils
import keystone.KeystoneServer
import kotlin.system.exitProcess

fun main(args: Array<String>) {
    val server = KeystoneServer(apiKey = "host-api-key")
    val publicKey = BaseEncoding.base64().encode(ECUtils.convertPublicKeyToBytes(server.publicKey(args[0])))
    val config = KeystoneConfig(
        encryptionPublicKey = publicKey,
        signingPublicKey = publicKey,
        apiKey = "host-api-key",
        url = server.url,
    )
    val plugin = KeystonePlugin()
    println("supports(config): ${plugin.supports(config)}")
    val keys = plugin.fetch(args[0], config).keys
    val signing = keys.getValue(KeyType.SIGNING)
    for (message in args.drop(1)) {
        val signature = signing.client.sign(message.toByteArray())
        val verifies = KeystoneServer.verify(signing.publicKey, message.toByteArray(), signature)
        println("sign \"$message\": ${BaseEncoding.base16().encode(signature)} verifies: $verifies")
    }
    val encryption = keys.getValue(KeyType.ENCRYPTION)
    val ephemeral = KeystoneServer.newKeyPair()
    val secretKey = encryption.client.secretKey(ephemeral.public)
    val own = KeystoneServer.agree(ephemeral.private, encryption.publicKey)
    println("secret key: ${BaseEncoding.base16().encode(secretKey)} equals own ECDH: ${secretKey.contentEquals(own)}")
    server.stop()
    exitProcess(0) // else the client's idle HTTP threads keep the JVM up a minute
}
