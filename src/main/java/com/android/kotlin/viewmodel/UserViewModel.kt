/*
 * Account actions: each call launches a repository flow in the view model's scope and forwards
 * every state, Loading then Success or Error, to a shared flow that the screen collects.
 */
package com.android.kotlin.viewmodel

import androidx.lifecycle.ViewModel
import ext.ViewModelLauncher
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import repository.AuthRepository
import result.ApiResult

class UserViewModel : ViewModel() {

    /**
     * replay = 1 keeps the last state, so a collector that starts after the request has ended
     * still receives it.
     */
    private val logoutModel = MutableSharedFlow<ApiResult<Void>>(replay = 1)
    val logoutViewModel: SharedFlow<ApiResult<Void>> = logoutModel

    private val feedbackModel = MutableSharedFlow<ApiResult<Void>>(replay = 1)
    val feedbackViewModel: SharedFlow<ApiResult<Void>> = feedbackModel

    /** Cancels the account. */
    fun logoff() {
        ViewModelLauncher.launch(this) {
            AuthRepository.instance.cancelAccount()
                .collect { logoutModel.emit(it) }
        }
    }

    fun feedback(content: String, phone: String) {
        ViewModelLauncher.launch(this) {
            AuthRepository.instance.feedback(content, phone)
                .collect { feedbackModel.emit(it) }
        }
    }
}
