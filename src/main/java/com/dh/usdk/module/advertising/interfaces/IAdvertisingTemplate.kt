package com.dh.usdk.module.advertising.interfaces

/**
 * An ad plugin; params is the game's JSON with advertising_type and advertising_id.
 */
interface IAdvertisingTemplate {
    fun setPluginName(pluginName: String)

    fun addAd(params: String)

    fun showAd(params: String)

    fun hideAd(params: String)

    fun deleteAd(params: String)

    fun getChannelVersion(): String

    fun getPluginVersion(): String
}
