// Stand-in for a Keystone key-custody server: serves KeystoneApi's two routes on loopback, with one
// secp256k1 key pair per member, made on first use.
package keystone

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.sun.net.httpserver.HttpServer
import io.provenance.plugins.keystone.model.Address
import io.provenance.plugins.keystone.model.AgreeKeyRequest
import io.provenance.plugins.keystone.model.AgreeKeyResponse
import io.provenance.plugins.keystone.model.Key
import io.provenance.plugins.keystone.model.SignatureRequest
import io.provenance.plugins.keystone.model.SignatureResponse
import io.provenance.scope.encryption.domain.inputstream.DIMEInputStream
import io.provenance.scope.encryption.ecies.ECUtils
import org.bouncycastle.jce.provider.BouncyCastleProvider
import java.net.InetAddress
import java.net.InetSocketAddress
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PrivateKey
import java.security.PublicKey
import java.security.Signature
import java.security.spec.ECGenParameterSpec
import javax.crypto.KeyAgreement

class KeystoneServer(private val apiKey: String) {
    private val mapper = DIMEInputStream.configureProvenance(ObjectMapper())
    private val keyPairs = mutableMapOf<String, KeyPair>()
    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)

    val url = "http://localhost:${server.address.port}/"

    init {
        server.createContext("/keystone/secured/api/v1/") { exchange ->
            // .../v1/sign/member/{memberUuid}/address/{addressIndex} or .../v1/agree/key
            val path = exchange.requestURI.path.split("/")
            val answer: Any = when {
                exchange.requestHeaders.getFirst("apikey") != apiKey -> "invalid api key"
                path[5] == "sign" -> sign(path[7], mapper.readValue(exchange.requestBody))
                else -> agree(mapper.readValue(exchange.requestBody))
            }
            val bytes = if (answer is String) answer.toByteArray() else mapper.writeValueAsBytes(answer)
            exchange.sendResponseHeaders(if (answer is String) 401 else 200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    private fun keyPair(member: String) = synchronized(keyPairs) { keyPairs.getOrPut(member) { newKeyPair() } }

    fun publicKey(member: String): PublicKey = keyPair(member).public

    private fun sign(member: String, request: SignatureRequest) = SignatureResponse(
        publicKey = Key(
            address = Address(value = member, type = "MEMBER"),
            encodedKey = ECUtils.convertPublicKeyToBytes(publicKey(member)),
            curve = "SECP256K1",
            encoding = "RAW",
        ),
        signatureBytes = Signature.getInstance(ALGORITHM, provider).run {
            initSign(keyPair(member).private)
            update(request.data)
            sign()
        },
    )

    private fun agree(request: AgreeKeyRequest) =
        AgreeKeyResponse(agree(keyPair(request.id).private, ECUtils.convertBytesToPublicKey(request.publicKey)))

    fun stop() = server.stop(0)

    companion object {
        private val provider = BouncyCastleProvider()

        fun newKeyPair(): KeyPair = KeyPairGenerator.getInstance("EC", provider)
            .apply { initialize(ECGenParameterSpec("secp256k1")) }.generateKeyPair()

        private const val ALGORITHM = "SHA256withECDSA"

        fun verify(publicKey: PublicKey, data: ByteArray, signature: ByteArray) =
            Signature.getInstance(ALGORITHM, provider).run {
                initVerify(publicKey)
                update(data)
                verify(signature)
            }

        fun agree(privateKey: PrivateKey, publicKey: PublicKey): ByteArray =
            KeyAgreement.getInstance("ECDH", provider).run {
                init(privateKey)
                doPhase(publicKey, true)
                generateSecret()
            }
    }
}
