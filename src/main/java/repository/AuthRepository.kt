/*
 * Single way to the server: request wraps one Retrofit call in a cold flow of Loading, then
 * Success or Error. Logins also keep the session and user on Success, and logout and cancellation
 * drop both once the server agrees. Nothing is sent until a caller collects.
 */
package repository

import app.store.KvStore
import com.android.kotlin.logic.common.AppConfig
import com.android.kotlin.logic.model.TokenBean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import result.ApiResult
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import store.UserStore

class AuthRepository {
    companion object {
        val instance = AuthRepository()
    }

    /** The server's address: the system property api.url, else AppConfig.BASE_URL. */
    private val api = Retrofit.Builder()
        .baseUrl(System.getProperty("api.url", AppConfig.BASE_URL))
        .addConverterFactory(GsonConverterFactory.create())
        .build().create(Api::class.java)

    /**
     * A thrown call, such as a network or parse failure, ends as Error(-1, its message, or its
     * text if it has none); errors thrown inside the collector are not caught.
     */
    private fun <T> request(call: suspend () -> Response<T>): Flow<ApiResult<T>> = flow {
        emit(ApiResult.Loading)
        val response = call()
        emit(if (response.code == 0) ApiResult.Success(response.data) else ApiResult.Error(response.code, response.msg))
    }.catch { emit(ApiResult.Error(-1, it.message ?: it.toString())) }

    /** A successful login keeps its session and user. */
    private fun signIn(call: suspend () -> Response<TokenBean>) = request(call).onEach {
        if (it is ApiResult.Success) {
            KvStore.setSession(it.data!!.session)
            UserStore.instance.setUser(it.data.user)
        }
    }

    /** Leaving the account, once the server agrees, drops the kept session and user. */
    private fun signOut(call: suspend (String) -> Response<Void>) = request { call(KvStore.getSession()) }.onEach {
        // onEach runs before the value goes on, so a collector that sees Success already finds the
        // session and user gone.
        if (it is ApiResult.Success) {
            KvStore.clearSession()
            UserStore.instance.clear()
        }
    }

    fun login(email: String, password: String) = signIn { api.login(email, password) }

    fun quickLogin(token: String) = signIn { api.quickLogin(token) }

    fun uuidLogin(uuid: String) = signIn { api.uuidLogin(uuid) }

    /**
     * Reads the session now, while signOut and feedback read it inside the request, when the flow
     * is collected.
     */
    fun autoLogin() = quickLogin(KvStore.getSession())

    fun loginOut() = signOut(api::loginOut)

    fun cancelAccount() = signOut(api::cancelAccount)

    fun feedback(content: String, phone: String) = request { api.feedback(KvStore.getSession(), content, phone) }

    fun getInit() = request { api.init() }
}
