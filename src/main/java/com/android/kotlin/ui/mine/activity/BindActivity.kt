/*
 * Shows the account settings screen and the user's phone binding state from UserStore. With a
 * phone stored, the number is shown, the arrow is hidden and the row gets no click listener. With
 * an empty phone, the row offers binding and opens RegisteredActivity with the argument "2".
 */
package com.android.kotlin.ui.mine.activity

import android.view.View
import store.UserStore
import com.android.kotlin.base.BaseActivity
import com.android.kotlin.ui.login.activity.RegisteredActivity
import com.blankj.utilcode.util.BarUtils
import com.clx.xfrj.R
import com.gyf.immersionbar.ImmersionBar
import databinding.ActivityBindBinding

class BindActivity : BaseActivity<ActivityBindBinding>(R.layout.activity_bind) {
    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(binding.titleBar.rootLayout)
        ImmersionBar.with(this).statusBarColor(R.color.color_3d3d3d).init()
        binding.titleBar.tvTitle.text = "账号设置"

        binding.titleBar.ivBack.setOnClickListener(::onBackClick)

        val user = UserStore.instance.getUser()

        if (user.phone.isNotEmpty()) {
            binding.tvPhone.text = user.phone
            binding.phoneArrow.visibility = View.GONE
        } else {
            binding.tvPhone.text = "绑定手机"
            binding.phoneArrow.visibility = View.VISIBLE

            // The listener is only set in this branch, so a row that already shows a phone number
            // does nothing when tapped.
            binding.rlPhone.setOnClickListener(::onBindPhoneClick)
        }

    }

    override fun initData() {

    }

    private fun onBackClick(view: View) {
        finish()
    }

    private fun onBindPhoneClick(view: View) {
        RegisteredActivity.start(this, "2")
    }
}
