/*
 * Command names that AdvertisingModule.callFuncWithCallback matches to pick an ad action.
 */
package com.dh.usdk.module.advertising.internal

object FuncName {
    const val SHOW_AD = "showAd"
    const val ADD_AD = "addAd"
    const val HIDE_AD = "hideAd"
    const val DELETE_AD = "deleteAd"

}
