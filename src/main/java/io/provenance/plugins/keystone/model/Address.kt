/*
 * Holds an address string together with a text label for its type.
 */
package io.provenance.plugins.keystone.model

data class Address(
    val value: String,
    val type: String,
)
