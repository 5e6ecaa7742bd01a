/*
 * Declares the two Retrofit POST calls to the Keystone service. One signs bytes for a member
 * address, and the other agrees a key from a public key. Both send the api key as a header and
 * return the raw Response, so callers can check the status.
 */
package io.provenance.plugins.keystone

import io.provenance.plugins.keystone.model.AgreeKeyRequest
import io.provenance.plugins.keystone.model.AgreeKeyResponse
import io.provenance.plugins.keystone.model.SignatureRequest
import io.provenance.plugins.keystone.model.SignatureResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

interface KeystoneApi {
    /**
     * The memberUuid and addressIndex path segments are filled from the member and index
     * arguments.
     */
    @POST("keystone/secured/api/v1/sign/member/{memberUuid}/address/{addressIndex}")
    suspend fun sign(
        @Header("apikey") apikey: String,
        @Path("memberUuid") member: String,
        @Path("addressIndex") index: Int,
        @Body signatureRequest: SignatureRequest,
    ): Response<SignatureResponse>

    @POST("keystone/secured/api/v1/agree/key")
    suspend fun secretKey(
        @Header("apikey") apikey: String,
        @Body agreeKeyRequest: AgreeKeyRequest,
    ): Response<AgreeKeyResponse>
}
