// Stand-in for the encryption library's EC helpers: secp256k1 public keys as EC point bytes.
package io.provenance.scope.encryption.ecies

import org.bouncycastle.jce.ECNamedCurveTable
import org.bouncycastle.jce.interfaces.ECPublicKey
import org.bouncycastle.jce.provider.BouncyCastleProvider
import org.bouncycastle.jce.spec.ECPublicKeySpec
import java.security.KeyFactory
import java.security.PublicKey

object ECUtils {
    private val curve = ECNamedCurveTable.getParameterSpec("secp256k1")
    private val provider = BouncyCastleProvider()

    fun convertBytesToPublicKey(bytes: ByteArray): PublicKey =
        KeyFactory.getInstance("EC", provider)
            .generatePublic(ECPublicKeySpec(curve.curve.decodePoint(bytes), curve))

    fun convertPublicKeyToBytes(publicKey: PublicKey): ByteArray = (publicKey as ECPublicKey).q.getEncoded(false)
}
