package com.github.ss.game.utils

import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.DESKeySpec

object DESCrypt {

    /**
     * Encrypt text by a password, the reverse of [decrypt].
     *
     * @return the encrypted data as Base64 text.
     */
    fun encrypt(input: String, password: String): String =
        Base64Coder.encode(cipher(Cipher.ENCRYPT_MODE, password).doFinal(input.toByteArray(Charsets.UTF_8)))

    /**
     *
     * Decrypt Base64 data by a password.
     *
     * @param input
     *            the Base64 data to decrypt.
     * @param password
     *            the password the DES key is made from.
     * @return the decrypted text.
     * @throws Exception
     */
    fun decrypt(input: String, password: String): String {
        return String(cipher(Cipher.DECRYPT_MODE, password).doFinal(Base64Coder.decode(input)), Charsets.UTF_8)
    }

    /** A DES cipher in [mode] with the key made from [password]. */
    private fun cipher(mode: Int, password: String): Cipher {
        val des = Cipher.getInstance("DES")
        val key = SecretKeyFactory.getInstance("DES")
        val keySpecs = DESKeySpec(password.toByteArray(Charsets.UTF_8))
        val secretKey = key.generateSecret(keySpecs)
        des.init(mode, secretKey)
        return des
    }
}
