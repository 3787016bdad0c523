/*
 * Builds one Retrofit client for the ApiManager interface and keeps it for reuse. getOkHttpClient
 * sets up OkHttp with three interceptors, a 50 MB disk cache and 10-second timeouts. getRetrofit
 * joins that client with the address from getBaseUrl, plain String conversion and RxJava2 call
 * adapters. The service property runs this chain once, on first access.
 */
package com.github.ss.game.net

import com.crashlytics.android.Crashlytics
import com.github.ss.game.App
import com.github.ss.game.Constants
import com.github.ss.game.utils.EncryptInterceptor
import com.github.ss.game.utils.Preference
import com.github.ss.game.utils.TTUtil
import java.io.File
import java.util.concurrent.TimeUnit
import kotlin.LazyThreadSafetyMode
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object RetrofitManager {
    private var token: String by Preference("token", "")

    fun addQueryParameterInterceptor(): Interceptor {
        return Interceptor { chain ->
            val originalRequest = chain.request()
            val modifiedUrl = originalRequest.url().newBuilder()
                    .build()

            val request = originalRequest.newBuilder().url(modifiedUrl).build()
            chain.proceed(request)
        }
    }

    fun addHeaderInterceptor(): Interceptor {
        return Interceptor {chain ->
            val originalRequest = chain.request()
            val requestBuilder = originalRequest.newBuilder()
            requestBuilder.method(originalRequest.method(), originalRequest.body())
            val request = requestBuilder.build()
            chain.proceed(request)
        }
    }

    fun getRetrofit(): Retrofit {
        val builder = Retrofit.Builder().baseUrl(getBaseUrl()).client(getOkHttpClient())
        builder.addConverterFactory(ScalarsConverterFactory.create())
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        return builder.build()
    }

    fun getBaseUrl(): String {
        var host: String? = null
        try {
            host = TTUtil.getPre("host")
        } catch (e: Exception) {
            Crashlytics.logException(e)
        }
        if (host == null || host == "") {
            host = Constants.BAK_HOST
        }
        return "http://$host:${Constants.BASE_PORT}${Constants.V_API}"
    }

    fun getOkHttpClient(): OkHttpClient {
        val interceptor = HttpLoggingInterceptor()

        // set your desired log level
        interceptor.level = HttpLoggingInterceptor.Level.BODY

        val cacheFile = File(App.context.cacheDir, "cache")
        // Only the last 1024 is a Long, but the product is promoted to Long: 52,428,800 bytes.
        val cache = Cache(cacheFile, 50 * 1024 * 1024.toLong())  //设置缓存大小为50M

        val builder = OkHttpClient.Builder()

        // OkHttp runs these interceptors in the order they are added, so EncryptInterceptor sees
        // the request after the first two.
        builder.addInterceptor(addQueryParameterInterceptor())
        builder.addInterceptor(addHeaderInterceptor())
        builder.addInterceptor(EncryptInterceptor())
        builder.cache(cache)

        builder.connectTimeout(10, TimeUnit.SECONDS)
        builder.readTimeout(10, TimeUnit.SECONDS)
        builder.writeTimeout(10, TimeUnit.SECONDS)

        return builder.build()
    }

    /**
     * The client and base URL are fixed on first access, so later changes to the stored host do
     * not reach service.
     */
    val service: ApiManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        getRetrofit().create(ApiManager::class.java)
    }

}
