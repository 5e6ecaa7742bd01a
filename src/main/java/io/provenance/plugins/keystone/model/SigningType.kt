/*
 * Lists the two signing types, P8E and PB, that a SignatureRequest can carry.
 */
package io.provenance.plugins.keystone.model

enum class SigningType {
    P8E,
    PB,
}
