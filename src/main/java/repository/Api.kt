/*
 * Retrofit description of the server: each suspend function is one HTTP call whose JSON body Gson
 * reads into a Response, and AuthRepository treats code 0 as success. Account calls are
 * form-encoded POSTs that send the kept session in the session field.
 */
package repository

import com.android.kotlin.logic.model.InitBean
import com.android.kotlin.logic.model.TokenBean
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST

/** The server's answer: code 0 with its data, or another code with its message. */
data class Response<T>(val code: Int, val msg: String, val data: T?)

interface Api {
    @FormUrlEncoded
    @POST("auth/login")
    suspend fun login(@Field("email") email: String, @Field("password") password: String): Response<TokenBean>

    @FormUrlEncoded
    @POST("auth/quickLogin")
    suspend fun quickLogin(@Field("session") token: String): Response<TokenBean>

    @FormUrlEncoded
    @POST("auth/uuidLogin")
    suspend fun uuidLogin(@Field("uuid") uuid: String): Response<TokenBean>

    @FormUrlEncoded
    @POST("auth/loginOut")
    suspend fun loginOut(@Field("session") session: String): Response<Void>

    @FormUrlEncoded
    @POST("auth/cancelAccount")
    suspend fun cancelAccount(@Field("session") session: String): Response<Void>

    @FormUrlEncoded
    @POST("user/feedback")
    suspend fun feedback(
        @Field("session") session: String, @Field("content") content: String, @Field("phone") phone: String
    ): Response<Void>

    @GET("app/init")
    suspend fun init(): Response<InitBean>
}
