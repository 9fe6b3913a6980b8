package com.dh.usdk.interactive.cocos

/**
 * The kinds of the game script's calls; the script sends the ordinal as "type". CallBM is the
 * game's own calls, which go to registerScriptCallBM.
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
    UpdateInitData,
    CallBM
}
