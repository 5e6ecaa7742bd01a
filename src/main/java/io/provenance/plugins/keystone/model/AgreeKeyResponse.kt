/*
 * Carries the agreed key bytes; data-class equality compares the array reference, not its
 * contents.
 */
package io.provenance.plugins.keystone.model

data class AgreeKeyResponse(val agreeKey: ByteArray)
