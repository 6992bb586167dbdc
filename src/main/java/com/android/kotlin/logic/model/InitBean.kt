/*
 * Holds startup configuration whose property names match the JSON keys directly, since no
 * @SerializedName renames them.
 */
package com.android.kotlin.logic.model

/**
 * Every field is a String, flags such as check and review included, so callers compare text.
 */
data class InitBean(
     val black_bundle:String,
     val company:String,
     val kefu:String,
     val kefu_email:String,
     val pay_type:String,
     val privacy_policy:String,
     val register_policy:String,
     val online:String,
     val sdk_url:String,
     val webH5:String,
     val review:String, //审核包
     val check:String, //是否正审核包
     val mTwo:String,
     val jisu:String,
     val ai:String,
     val real_check:String,
     val kefu_work:String, //客服工作时间
     val mLogin:String,
     val BundleIds: String
)
