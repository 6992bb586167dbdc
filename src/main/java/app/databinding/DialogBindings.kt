/*
 * Hand-written view bindings for three dialogs: each constructor looks up its views by id in an
 * already inflated root, and getRoot returns that root. BaseDialogFragment creates them by
 * reflection through the one View constructor, so that constructor must stay public and take only
 * the root.
 */
package app.databinding

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.clx.xfrj.R

/** Views of dialog_agreement. */
class AgreementDialogBinding(private val root: View) : ViewBinding {
    val ivClose: View = root.findViewById(R.id.iv_close)
    val tvDialogConfirm: View = root.findViewById(R.id.tv_dialog_confirm)
    val tvContent: TextView = root.findViewById(R.id.tv_content)
    override fun getRoot() = root
}

/** Views of dialog_app_update. */
class AppUpdateDialogBinding(private val root: View) : ViewBinding {
    val tvVersion: TextView = root.findViewById(R.id.tv_version)
    val tvContent: TextView = root.findViewById(R.id.tv_content)
    /**
     * Typed as ProgressBar so the update dialog can set the download progress; the update test
     * expects 100 once the file is saved.
     */
    val layoutProgress: ProgressBar = root.findViewById(R.id.layout_progress)
    val tvUpdate: View = root.findViewById(R.id.tv_update)
    val tvClose: View = root.findViewById(R.id.tv_close)
    override fun getRoot() = root
}

/** Views of dialog_switch_line. */
class SwitchLineDialogBinding(private val root: View) : ViewBinding {
    val ivClose: View = root.findViewById(R.id.iv_close)
    val tvDialogConfirm: View = root.findViewById(R.id.tv_dialog_confirm)
    override fun getRoot() = root
}
