/*
 * Returns the signature bytes together with a public Key and its Address.
 */
package io.provenance.plugins.keystone.model

data class SignatureResponse(
    val publicKey: Key,
    val signatureBytes: ByteArray,
)
