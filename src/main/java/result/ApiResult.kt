/*
 * Loading and Error are ApiResult<Nothing>, which out T lets fit any ApiResult<T>; Success's data
 * may be null.
 */
package result

/** A request's state: running, the server's data, or its error code and message. */
sealed class ApiResult<out T> {
    object Loading : ApiResult<Nothing>()
    data class Success<T>(val data: T?) : ApiResult<T>()
    data class Error(val code: Int, val msg: String) : ApiResult<Nothing>()
}
