// Stand-in for the account server that LoginNet talks to: a small HTTP JSON server on 127.0.0.1
// keeping its accounts in memory. It "mails" a verification code by printing it (and keeping it in
// mailbox). Every request is a POST of a JSON object; every answer is a JSON object whose code is 0
// on success, else an error code with msg. A login answers dh_token, dh_account, acc_type (1 email
// account, 2 third-party account with no email bound) and extend_data.
package accountserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlin.random.Random
import org.json.JSONObject

class AccountServer private constructor(private val server: HttpServer) {

    private class Account(val dhAccount: String, var email: String?, var password: String?)

    private val accounts = mutableListOf<Account>()
    private val tokens = mutableMapOf<String, Account>()
    private val thirdUsers = mutableMapOf<String, Account>()

    /**
     * The last code mailed to each address.
     */
    val mailbox = ConcurrentHashMap<String, String>()

    val port: Int get() = server.address.port

    val url: String get() = "http://127.0.0.1:$port"

    init {
        server.createContext("/") { exchange -> answer(exchange) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun answer(exchange: HttpExchange) {
        val path = exchange.requestURI.path.trim('/')
        val body = exchange.requestBody.bufferedReader().use { it.readText() }
        val result = try {
            synchronized(this) { handle(path, JSONObject(body)) }
        } catch (e: Exception) {
            fail(BAD_REQUEST, e.toString())
        }
        val bytes = result.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(if (path in PATHS) 200 else 404, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun handle(path: String, req: JSONObject): JSONObject {
        val email = req.optString("account")
        val password = req.optString("password")
        return when (path) {
            "code" -> mailCode(email, req.optString("purpose"))
            "register" -> when {
                !codeOk(email, req) -> fail(WRONG_CODE, "wrong verification code")
                byEmail(email) != null -> fail(ACCOUNT_EXISTS, "account already exists")
                else -> login(Account(newId(), email, password).also { accounts.add(it) })
            }
            "login" -> {
                val account = byEmail(email)
                when {
                    account == null -> fail(NO_ACCOUNT, "account does not exist")
                    account.password != password -> fail(WRONG_PASSWORD, "wrong password")
                    else -> login(account)
                }
            }
            "fast" -> tokens[req.optString("token")]?.let { login(it) } ?: fail(BAD_TOKEN, "token expired")
            "reset" -> {
                val account = byEmail(email)
                when {
                    !codeOk(email, req) -> fail(WRONG_CODE, "wrong verification code")
                    account == null -> fail(NO_ACCOUNT, "account does not exist")
                    else -> {
                        account.password = password
                        tokens.values.removeAll { it === account }
                        login(account)
                    }
                }
            }
            "bind" -> {
                val account = tokens[req.optString("token")]
                when {
                    account == null -> fail(BAD_TOKEN, "token expired")
                    !codeOk(email, req) -> fail(WRONG_CODE, "wrong verification code")
                    byEmail(email) != null -> fail(ACCOUNT_EXISTS, "account already exists")
                    else -> {
                        account.email = email
                        account.password = password
                        ok().put("dh_account", account.dhAccount).put("acc_type", 1)
                    }
                }
            }
            "verify" -> {
                val userId = req.optString("user_id")
                if (userId.isEmpty() || req.optString("token").isEmpty()) {
                    fail(BAD_TOKEN, "third-party token rejected")
                } else {
                    login(thirdUsers.getOrPut("${req.optString("platform")}:$userId") {
                        Account(newId(), null, null).also { accounts.add(it) }
                    })
                }
            }
            else -> fail(BAD_REQUEST, "no such endpoint: $path")
        }
    }

    private fun mailCode(email: String, purpose: String): JSONObject {
        val exists = byEmail(email) != null
        return when {
            email.isEmpty() -> fail(BAD_REQUEST, "no email")
            purpose == "reset" && !exists -> fail(NO_ACCOUNT, "account does not exist")
            purpose != "reset" && exists -> fail(ACCOUNT_EXISTS, "account already exists")
            else -> {
                val code = Random.nextInt(100000, 1000000).toString()
                mailbox[email] = code
                println("[account server] mail to $email: your verification code is $code")
                ok()
            }
        }
    }

    private fun codeOk(email: String, req: JSONObject) =
        req.optString("code").isNotEmpty() && mailbox.remove(email, req.optString("code"))

    private fun byEmail(email: String) = accounts.firstOrNull { it.email == email }

    private fun newId() = "dh" + (100000 + accounts.size)

    private fun login(account: Account): JSONObject {
        val token = UUID.randomUUID().toString()
        tokens[token] = account
        return ok().put("dh_token", token).put("dh_account", account.dhAccount)
            .put("acc_type", if (account.email == null) 2 else 1)
            .put("extend_data", JSONObject().put("nick", "").put("pgs_name", ""))
    }

    private fun ok() = JSONObject().put("code", 0).put("msg", "ok")

    private fun fail(code: Int, msg: String) = JSONObject().put("code", code).put("msg", msg)

    companion object {
        private val PATHS = setOf("code", "register", "login", "fast", "reset", "bind", "verify")
        const val BAD_REQUEST = 40000
        const val ACCOUNT_EXISTS = 40001
        const val NO_ACCOUNT = 40002
        const val WRONG_PASSWORD = 40003
        const val WRONG_CODE = 40004
        const val BAD_TOKEN = 40005

        /**
         * Starts a server on 127.0.0.1, on the given port or a free one (0).
         */
        @JvmStatic
        fun start(port: Int = 0) =
            AccountServer(HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0))
    }
}
