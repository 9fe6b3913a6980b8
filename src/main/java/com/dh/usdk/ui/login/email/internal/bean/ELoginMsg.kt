package com.dh.usdk.ui.login.email.internal.bean

/**
 * What a login screen sends: step 0 asks for a code, 1 submits with the code, 2 logs in by
 * password; source 1 marks a third-party account.
 */
class ELoginMsg {
    var account = ""
    var password = ""
    var verCode = ""
    var step = 0
    var source = 0
    var dhToken = ""
}
