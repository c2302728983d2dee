/*
 * Decrypts Base64 text with AES in CBC mode and returns the plaintext decoded as UTF-8.
 */
package com.github.shadowsocks.secret

import android.util.Base64
import java.nio.charset.StandardCharsets
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object SecurityUtil {

    /**
     * Key and IV are used as raw UTF-8 bytes, so the key must encode to 16, 24 or 32 bytes and the
     * IV to exactly 16, or init throws.
     */
    fun decrypt(key:String, iv:String, base64Data:String): String {
        val deBase64 = Base64.decode(base64Data.toByteArray(StandardCharsets.UTF_8), Base64.NO_WRAP)
        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        val keySpec = SecretKeySpec(key.toByteArray(StandardCharsets.UTF_8), "AES")
        val ivParameterSpec = IvParameterSpec(iv.toByteArray(StandardCharsets.UTF_8))
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParameterSpec)
        return String(cipher.doFinal(deBase64), StandardCharsets.UTF_8)
    }

}
