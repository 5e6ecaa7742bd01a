// Stand-in for the encryption library's DIME stream; only its ObjectMapper set-up is called.
package io.provenance.scope.encryption.domain.inputstream

import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.module.kotlin.registerKotlinModule

object DIMEInputStream {
    /** Makes the mapper read Kotlin data classes. */
    fun configureProvenance(objectMapper: ObjectMapper): ObjectMapper = objectMapper.registerKotlinModule()
}
