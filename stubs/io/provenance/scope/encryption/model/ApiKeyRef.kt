// Stand-in for the encryption library's reference to a key held by a remote signer.
package io.provenance.scope.encryption.model

import io.provenance.scope.encryption.crypto.ApiSignerClient
import java.security.PublicKey

class ApiKeyRef(val publicKey: PublicKey, val client: ApiSignerClient)
