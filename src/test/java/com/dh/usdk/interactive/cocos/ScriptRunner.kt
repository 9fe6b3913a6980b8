package com.dh.usdk.interactive.cocos

import accountserver.AccountServer
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The program's start: runs the game activity and plays the script calls of the file that
 * -Dscript names, one tsSendMessage JSON a line, printing every answer of the activity. The account
 * server's stand-in runs on a free port; ${login_url} in a line stands for its address. After each
 * line the runner waits a little for the server's answers.
 * Run only by name (-Dtest=ScriptRunner), see the README.
 */
@RunWith(RobolectricTestRunner::class)
class ScriptRunner {
    @Test
    fun run() {
        val server = AccountServer.start()
        val harness = ScriptHarness { println("usdkSendMessage $it") }
        File(System.getProperty("script")).readLines().filter { it.isNotBlank() }.forEach {
            val line = it.replace("\${login_url}", server.url)
            println("tsSendMessage $line")
            harness.send(line)
            repeat(10) { Thread.sleep(30); harness.idle() }
        }
        server.stop()
    }
}
