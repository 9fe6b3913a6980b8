/*
 * String values that name the banner and reward ad kinds.
 */
package com.dh.usdk.module.advertising.internal

object AdType{
    const val BANNER = "banner"
    const val REWARD = "reward"
}
