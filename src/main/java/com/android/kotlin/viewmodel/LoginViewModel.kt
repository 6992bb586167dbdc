/*
 * Passes account results to the UI as SharedFlows. Each public method runs its work through
 * ViewModelLauncher, collects the flow that AuthRepository returns, and re-emits every ApiResult
 * into its own MutableSharedFlow. Password, uuid and automatic login all feed one flow, so an
 * observer cannot tell which call produced a result. Quick login, logout and account cancellation
 * each have a separate flow. With replay = 1, a collector that subscribes late still gets the
 * latest result.
 */
package com.android.kotlin.viewmodel

import androidx.lifecycle.ViewModel
import com.android.kotlin.logic.model.TokenBean
import ext.ViewModelLauncher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import repository.AuthRepository
import result.ApiResult

class LoginViewModel : ViewModel() {

    private val _loginViewModel = MutableSharedFlow<ApiResult<TokenBean>>(replay = 1)
    val loginViewModel: SharedFlow<ApiResult<TokenBean>> = _loginViewModel

    private val quickLoginModel = MutableSharedFlow<ApiResult<TokenBean>>(replay = 1)
    val quickLoginViewModel: SharedFlow<ApiResult<TokenBean>> = quickLoginModel

    /**
     * The Void payload means these results carry only success or failure, with no data.
     */
    private val loginOutModel = MutableSharedFlow<ApiResult<Void>>(replay = 1)
    val loginOutViewModel: SharedFlow<ApiResult<Void>> = loginOutModel

    private val cancelAccountModel = MutableSharedFlow<ApiResult<Void>>(replay = 1)
    val cancelAccountViewModel: SharedFlow<ApiResult<Void>> = cancelAccountModel

    fun login(email: String, password: String) {
        ViewModelLauncher.launch(this) {
            AuthRepository.instance.login(email, password)
                .collect { _loginViewModel.emit(it) }
        }
    }


    fun quickLogin(token: String) {
        ViewModelLauncher.launch(this) {
            AuthRepository.instance.quickLogin(token)
                .collect { quickLoginModel.emit(it) }
        }
    }

    /**
     * Emits into the password-login flow, so its result replaces any earlier login result held for
     * replay.
     */
    fun uuidLogin(uuid: String) {
         ViewModelLauncher.launch(this) {
             AuthRepository.instance.uuidLogin(uuid)
                 .collect { _loginViewModel.emit(it) }
         }
    }

    fun autoLogin() {
        ViewModelLauncher.launch(this) {
            AuthRepository.instance.autoLogin()
                .collect { _loginViewModel.emit(it) }
        }
    }

    fun loginOut() {
        ViewModelLauncher.launch(this ){
            AuthRepository.instance.loginOut()
                    .collect { loginOutModel.emit(it) }
        }
    }

    fun cancelAccount(){
        ViewModelLauncher.launch(this ){
            AuthRepository.instance.cancelAccount()
                    .collect { cancelAccountModel.emit(it) }
        }
    }
}
