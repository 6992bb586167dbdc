/*
 * Offers an app update described by a CheckAppBean and, on request, downloads the APK with OkHttp
 * and hands it to the system installer. Tapping update swaps the button for a progress bar, then
 * either downloads directly on Android 11 and later or asks for storage permissions first.
 * DownloadCallback runs on OkHttp's worker thread and streams the body to DEFAULT_SAVE_FILE_PATH.
 * It sends every progress update, its failure toast and the final install through the main-looper
 * handler. initView must run before any download, because it sets checkAppBean and apkFileName.
 */
package app.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.core.content.FileProvider
import app.databinding.AppUpdateDialogBinding
import com.android.kotlin.base.BaseDialogFragment
import com.android.kotlin.logic.common.AppConfig
import com.android.kotlin.logic.common.GoCode
import com.android.kotlin.logic.model.CheckAppBean
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.ToastUtils
import com.clx.xfrj.R
import java.io.File
import java.io.IOException
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class AppUpdateDialog : BaseDialogFragment<AppUpdateDialogBinding>() {
    private var checkAppBean: CheckAppBean? = null
    private var apkFileName: String? = null

    companion object {
        /**
         * The bean travels in the arguments Bundle so it survives fragment recreation; initView
         * reads it back under the same GoCode.BEAN key.
         */
        fun newInstance(check: CheckAppBean): AppUpdateDialog {
            val args = Bundle()
            args.putSerializable(GoCode.BEAN, check)
            val fragment = AppUpdateDialog()
            fragment.arguments = args
            return fragment
        }
    }

    @SuppressLint("NonConstantResourceId")
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.tv_update -> {
                binding.layoutProgress.visibility = View.VISIBLE
                binding.tvUpdate.visibility = View.GONE
                requestPermissionsAndDownload()
            }
            R.id.tv_close -> dismissAllowingStateLoss()
        }
    }

    override fun initView() {
        checkAppBean = requireArguments().getSerializable(GoCode.BEAN) as CheckAppBean
        // The close button is made visible only when force is exactly the string "false"; any
        // other value leaves it as the layout defines it.
        if (checkAppBean!!.force == "false") {
            binding.tvClose.visibility = View.VISIBLE
        }
        binding.tvContent.text = checkAppBean!!.content

        binding.tvClose.setOnClickListener(clickListener)
        binding.tvUpdate.setOnClickListener(clickListener)
        binding.tvVersion.text = "版本号" + checkAppBean!!.versionShow

        // For example, an app_name of "Foo" gives the file name "Foo.apk".
        apkFileName = requireActivity().resources.getString(R.string.app_name) + ".apk"
    }

    /**
     * A main-looper handler lets DownloadCallback run view and activity work from OkHttp's
     * background thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    fun getHandler(): Handler {
        return handler
    }

    private fun downloadApk(path: String, apkPath: String, name: String) {
        // A fresh client is built per download. In OkHttp the read timeout limits each wait
        // between reads, not the whole transfer.
        val okHttpClient = OkHttpClient().newBuilder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build()
        val request: Request = Request.Builder().url(path)
            .addHeader("Connection", "close")
            .build()
        // enqueue returns at once and the outcome arrives in DownloadCallback; intArrayOf(0) is a
        // mutable progress cell starting at 0.
        okHttpClient.newCall(request).enqueue(DownloadCallback(apkPath, name, intArrayOf(0), this))
    }

    private fun installApk(context: Context, apkPath: String, apkName: String) {
        val file = File(apkPath, apkName)
        val intent = Intent(Intent.ACTION_VIEW)
        // NEW_TASK lets the installer start from whatever Context is passed in.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val contentUri =
                FileProvider.getUriForFile(
                    requireContext(),
                    "com.clx.xfrj.fileprovider",
                    file
                )
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive")
        } else {
            intent.setDataAndType(
                Uri.fromFile(file),
                "application/vnd.android.package-archive"
            )
        }
        context.startActivity(intent)
    }

    private val storagePermissions = arrayOf(
        Manifest.permission.WRITE_EXTERNAL_STORAGE,
        Manifest.permission.READ_EXTERNAL_STORAGE
    )

    /**
     * 请求权限并添加下载任务
     */
    private fun requestPermissionsAndDownload() {
        // 应用专属目录无需存储权限，Android 11 起也不再授予
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // On Android 11+ the download starts without any permission request.
            return downloadApk(checkAppBean!!.url, AppConfig.DEFAULT_SAVE_FILE_PATH, apkFileName!!)
        }
        PermissionUtils.permission(*storagePermissions)
            .callback(object : PermissionUtils.FullCallback {
                override fun onGranted(permissionsGranted: List<String>) {
                    downloadApk(
                        checkAppBean!!.url,
                        AppConfig.DEFAULT_SAVE_FILE_PATH,
                        apkFileName!!
                    )
                }

                override fun onDenied(
                    permissionsDeniedForever: List<String>,
                    permissionsDenied: List<String>
                ) {
                    // Denial only shows a toast; the progress bar revealed by the click stays as
                    // it is.
                    ToastUtils.showShort("拒绝了权限申请")
                }
            })
            .request()
    }


    override fun getLayoutId(): Int {
        return R.layout.dialog_app_update
    }

    /** Saves the download as apkPath/name, showing its progress, then installs it. */
    class DownloadCallback(
        private val apkPath: String,
        private val name: String,
        private val progress: IntArray,
        private val dialog: AppUpdateDialog
    ) : Callback {
        override fun onFailure(call: Call, e: IOException) {
            // This may be called off the main thread, so the toast is posted to the handler.
            dialog.getHandler().post { ToastUtils.showShort("下载失败") }
        }

        override fun onResponse(call: Call, response: Response) {
            // A non-2xx response reuses the failure path, giving the user the same toast.
            if (!response.isSuccessful) return onFailure(call, IOException(response.message))
            val body = response.body!!
            // The directory is created if missing; an existing file of the same name is
            // overwritten by outputStream.
            File(apkPath).mkdirs()
            body.byteStream().use { input ->
                File(apkPath, name).outputStream().use { output ->
                    val buffer = ByteArray(DEFAULT_BUFFER_SIZE)
                    var done = 0L
                    while (true) {
                        val read = input.read(buffer)
                        if (read < 0) break
                        output.write(buffer, 0, read)
                        done += read
                        // The percent is bytes so far over the total, multiplied before dividing
                        // to keep integer precision: 2,500,000 of 10,000,000 bytes gives 25.
                        progress[0] = (done * 100 / body.contentLength()).toInt()
                        // Copying into a local val makes each posted update show the value at
                        // posting time rather than a later overwrite of progress[0].
                        val shown = progress[0]
                        dialog.getHandler().post { dialog.binding.layoutProgress.progress = shown }
                    }
                }
            }
            // Install is posted only after both streams are closed by use, so the installer sees
            // the complete file.
            dialog.getHandler().post { dialog.installApk(dialog.requireContext(), apkPath, name) }
        }
    }
}
