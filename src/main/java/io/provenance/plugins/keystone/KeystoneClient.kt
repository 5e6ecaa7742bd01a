/*
 * Adapts the Keystone HTTP API to the blocking ApiSignerClient interface. Each call builds a
 * request for the configured entity at address index 0 and runs the suspend Retrofit call inside
 * runBlocking. A non-successful response becomes an IllegalStateException carrying the status code
 * and error text; otherwise the bytes come from the response body.
 */
package io.provenance.plugins.keystone

import com.fasterxml.jackson.databind.DeserializationFeature
import com.fasterxml.jackson.databind.ObjectMapper
import io.provenance.plugins.keystone.model.AgreeKeyRequest
import io.provenance.plugins.keystone.model.SignatureRequest
import io.provenance.plugins.keystone.model.SigningType
import io.provenance.scope.encryption.crypto.ApiSignerClient
import io.provenance.scope.encryption.domain.inputstream.DIMEInputStream
import io.provenance.scope.encryption.ecies.ECUtils
import io.provenance.util.errorBodyOrMessage
import kotlinx.coroutines.runBlocking
import retrofit2.Retrofit
import retrofit2.converter.jackson.JacksonConverterFactory
import java.security.PublicKey

class KeystoneClient(
    private val entity: String,
    private val apikey: String,
    url: String,
) : ApiSignerClient {
    /**
     * Jackson uses DIMEInputStream's provenance configuration and ignores unknown JSON properties,
     * so extra fields in Keystone responses do not fail deserialization.
     */
    private val client = Retrofit.Builder()
        .baseUrl(url)
        .addConverterFactory(
            JacksonConverterFactory.create(
                DIMEInputStream.configureProvenance(
                    ObjectMapper()
                ).configure(
                    DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES,
                    false
                )
            )
        ).build().create(KeystoneApi::class.java)

    override fun sign(data: ByteArray): ByteArray {
        val request = SignatureRequest(
            data = data,
            signingType = SigningType.PB,
        )

        // runBlocking holds the calling thread until the HTTP call finishes, because the interface
        // methods are not suspending.
        return runBlocking {
            val response = client.sign(
                apikey = apikey,
                member = entity,
                index = 0,
                signatureRequest = request
            )
            // The takeIf result is discarded; this line exists only to throw when the status is
            // not successful.
            response.takeIf { it.isSuccessful } ?: throw IllegalStateException(
                "Failed to sign with response code: ${response.code()} error: ${response.errorBodyOrMessage()}"
            )
            // With !!, a missing body or missing signatureBytes raises NullPointerException.
            response.body()?.signatureBytes!!
        }
    }

    override fun secretKey(ephemeralPublicKey: PublicKey): ByteArray {
        // The entity string is sent as id, and the ephemeral key is sent in ECUtils' byte
        // encoding.
        val request = AgreeKeyRequest(
            id = entity,
            publicKey = ECUtils.convertPublicKeyToBytes(ephemeralPublicKey),
            addressIndex = 0
        )

        return runBlocking {
            val response = client.secretKey(
                apikey = apikey,
                agreeKeyRequest = request
            )
            response.takeIf { it.isSuccessful } ?: throw IllegalStateException(
                "Failed to retrieve secret key with response code: ${response.code()} " +
                    "error: ${response.errorBodyOrMessage()}"
            )
            response.body()?.agreeKey!!
        }
    }
}
