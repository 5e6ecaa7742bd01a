/*
 * Bundles an id, public key bytes and an address index that defaults to zero.
 */
package io.provenance.plugins.keystone.model

data class AgreeKeyRequest(val id: String, val publicKey: ByteArray, val addressIndex: Int = 0)
