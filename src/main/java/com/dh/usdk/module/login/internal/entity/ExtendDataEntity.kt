/*
 * Holds extra account data from a login answer; both fields default to empty text.
 */
package com.dh.usdk.module.login.internal.entity

data class ExtendDataEntity(var nick: String = "", var pgs_name: String = "")
