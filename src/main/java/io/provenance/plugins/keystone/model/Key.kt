/*
 * Pairs an Address with raw key bytes plus curve and encoding labels.
 */
package io.provenance.plugins.keystone.model

data class Key(
    val address: Address,
    val encodedKey: ByteArray,
    val curve: String,
    val encoding: String,
)
