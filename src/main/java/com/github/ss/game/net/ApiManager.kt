/*
 * Declares the server endpoints for Retrofit. Each call sends its map as form-encoded fields to a
 * path relative to the configured base URL. It emits the raw response body as a String, leaving
 * parsing to the caller. With the RxJava call adapter, the request runs when the Observable is
 * subscribed, not when the method is called.
 */
package com.github.ss.game.net

import io.reactivex.Observable
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface ApiManager {
    @POST("user/getuserinfo")
    @FormUrlEncoded
    fun getUserInfo(@FieldMap param: Map<String, String>): Observable<String>

    @POST("user/getInfo")
    @FormUrlEncoded
    fun getInfo(@FieldMap param: Map<String, String>): Observable<String>

    @POST("user/login")
    @FormUrlEncoded
    fun login(@FieldMap param: Map<String, String>): Observable<String>

    @POST("user/getpaylist")
    @FormUrlEncoded
    fun getPayList(@FieldMap param: Map<String, String>): Observable<String>

    @POST("user/getserver")
    @FormUrlEncoded
    fun getServer(@FieldMap param: Map<String, String>): Observable<String>

    /**
     * The name and path differ here: getServerList posts to user/getlist, while getServer uses
     * user/getserver.
     */
    @POST("user/getlist")
    @FormUrlEncoded
    fun getServerList(@FieldMap param: Map<String, String>): Observable<String>

    @POST("user/emailHandle")
    @FormUrlEncoded
    fun bindEmail(@FieldMap param: Map<String, String>): Observable<String>

    @POST("user/ping")
    @FormUrlEncoded
    fun ping(@FieldMap param: Map<String, String>): Observable<String>

    @POST("user/unlock")
    @FormUrlEncoded
    fun unlock(@FieldMap param: Map<String, String>): Observable<String>

    @POST("user/paylog")
    @FormUrlEncoded
    fun paylog(@FieldMap param: Map<String, String>): Observable<String>

    /**
     * This is the only endpoint outside the user/ path prefix.
     */
    @POST("payment/alipay_sign")
    @FormUrlEncoded
    fun alipay(@FieldMap param: Map<String, String>): Observable<String>
}
