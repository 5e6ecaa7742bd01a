// Stand-in for the host library's plug-in types, which the host program hands in.
package io.provenance.core

abstract class PluginConfig

interface Plugin<T : PluginConfig> {
    fun supports(config: PluginConfig): Boolean

    fun fetch(entity: String, config: T): io.provenance.entity.KeyEntity
}
