package com.dh.usdk.interactive.cocos

import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The program's start: runs the game activity and plays the script calls of the file that
 * -Dscript names, one tsSendMessage JSON a line, printing every answer of the activity.
 * Run only by name (-Dtest=ScriptRunner), see the README.
 */
@RunWith(RobolectricTestRunner::class)
class ScriptRunner {
    @Test
    fun run() {
        val harness = ScriptHarness { println("usdkSendMessage $it") }
        File(System.getProperty("script")).readLines().filter { it.isNotBlank() }.forEach {
            println("tsSendMessage $it")
            harness.send(it)
        }
    }
}
