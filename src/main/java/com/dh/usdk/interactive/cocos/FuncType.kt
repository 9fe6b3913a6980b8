package com.dh.usdk.interactive.cocos

/**
 * The kinds of the game script's calls; the script sends the ordinal as "type".
 */
enum class FuncType {
    Init,
    CallFunc,
    CallFuncWithCallback,
    LevelUp,
    DeviceInfo,
    EnterGame,
    CreateRole,
    SetConfigUrl,
    UpdateInitData
}
