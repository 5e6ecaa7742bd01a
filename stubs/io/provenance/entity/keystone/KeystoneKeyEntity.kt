// Stand-in for the host library's Keystone key entity.
package io.provenance.entity.keystone

import io.provenance.entity.KeyEntity
import io.provenance.entity.KeyType
import io.provenance.scope.encryption.model.ApiKeyRef

class KeystoneKeyEntity(override val keys: Map<KeyType, ApiKeyRef>) : KeyEntity
