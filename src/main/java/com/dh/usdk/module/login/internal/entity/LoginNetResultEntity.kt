package com.dh.usdk.module.login.internal.entity

/**
 * The account server's answer to a login, read with Gson.
 */
data class LoginNetResultEntity(
    var code: Int = 0,
    var dh_token: String = "",
    var dh_account: String = "",
    var extend_data: ExtendDataEntity = ExtendDataEntity()
)
