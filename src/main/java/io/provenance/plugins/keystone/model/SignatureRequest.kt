/*
 * Pairs the bytes to sign with a SigningType value that tags the request.
 */
package io.provenance.plugins.keystone.model

data class SignatureRequest(
    val data: ByteArray,
    val signingType: SigningType,
)
