// Stand-in for the host library's key entity types.
package io.provenance.entity

import io.provenance.scope.encryption.model.ApiKeyRef

enum class KeyType {
    SIGNING,
    ENCRYPTION,
}

interface KeyEntity {
    val keys: Map<KeyType, ApiKeyRef>
}
