package com.github.ss.game.utils

import com.github.ss.game.Constants
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response

/**
 * Sends each form body encrypted: the form's encoded text ("a=1&b=2") is DES-encrypted with
 * [Constants.LINK_PWD] and posted as its Base64 text. Requests without a form body go out as they are.
 */
class EncryptInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val body = request.body() as? FormBody ?: return chain.proceed(request)
        val form = (0 until body.size()).joinToString("&") { "${body.encodedName(it)}=${body.encodedValue(it)}" }
        val encrypted = DESCrypt.encrypt(form, Constants.LINK_PWD)
        return chain.proceed(request.newBuilder()
                .method(request.method(), RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), encrypted))
                .build())
    }
}
