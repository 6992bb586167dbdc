/*
 * Asks the user to confirm switching lines. Closing just dismisses the dialog; confirming calls
 * m.d(), opens LineActivity and then dismisses. Both buttons share one listener that branches on
 * the view id.
 */
package app.dialog

import android.annotation.SuppressLint
import android.view.View
import androidx.fragment.app.FragmentActivity
import app.databinding.SwitchLineDialogBinding
import com.android.kotlin.base.BaseDialogFragment
import com.android.kotlin.ui.line.activity.LineActivity
import com.blankj.utilcode.util.ActivityUtils
import com.clx.xfrj.R
import de.blinkt.openvpn.core.m

class SwitchLineDialog(activity: FragmentActivity) : BaseDialogFragment<SwitchLineDialogBinding>() {

    @SuppressLint("NonConstantResourceId")
    private val clickListener = View.OnClickListener { view ->
        when (view.id) {
            R.id.iv_close -> dismissAllowingStateLoss()
            R.id.tv_dialog_confirm -> {
                // m.d() runs before LineActivity is started and before the dialog goes away.
                m.d()
                ActivityUtils.startActivity(LineActivity::class.java)
                dismissAllowingStateLoss()
            }
        }
    }

    override fun initView() {
        binding.ivClose.setOnClickListener(clickListener)
        binding.tvDialogConfirm.setOnClickListener(clickListener)
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_switch_line
    }
}
