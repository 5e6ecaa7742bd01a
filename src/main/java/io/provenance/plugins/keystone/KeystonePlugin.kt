/*
 * Builds a key entity for a named entity from a KeystoneConfig. Each fetch creates one
 * KeystoneClient. That client is shared by the signing and encryption ApiKeyRefs, and each ref
 * pairs it with a public key decoded from the config's base64 strings.
 */
package io.provenance.plugins.keystone

import com.google.common.io.BaseEncoding
import io.provenance.core.Plugin
import io.provenance.core.PluginConfig
import io.provenance.entity.KeyEntity
import io.provenance.entity.KeyType
import io.provenance.entity.keystone.KeystoneKeyEntity
import io.provenance.scope.encryption.ecies.ECUtils
import io.provenance.scope.encryption.model.ApiKeyRef

class KeystonePlugin : Plugin<KeystoneConfig> {

    /**
     * Every KeystonePlugin equals every other one, and hashCode depends only on the class, so
     * equal instances hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return other is KeystonePlugin
    }

    override fun hashCode(): Int {
        return this.javaClass.hashCode()
    }

    /**
     * Only a KeystoneConfig is accepted; any other PluginConfig subtype returns false.
     */
    override fun supports(config: PluginConfig): Boolean {
        return config is KeystoneConfig
    }

    override fun fetch(entity: String, config: KeystoneConfig): KeyEntity {
        val client = KeystoneClient(entity, config.apiKey, config.url)
        val signingPublicKey = ApiKeyRef(
            ECUtils.convertBytesToPublicKey(BaseEncoding.base64().decode(config.signingPublicKey)),
            client
        )
        val encryptionPublicKey = ApiKeyRef(
            ECUtils.convertBytesToPublicKey(BaseEncoding.base64().decode(config.encryptionPublicKey)),
            client
        )
        return KeystoneKeyEntity(
            mapOf(
                KeyType.SIGNING to signingPublicKey,
                KeyType.ENCRYPTION to encryptionPublicKey,
            )
        )
    }
}
