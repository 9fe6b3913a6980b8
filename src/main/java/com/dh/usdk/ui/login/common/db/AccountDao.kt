/*
 * Keeps saved accounts in one SQLite table keyed by login_account. Every call goes through db,
 * which builds a fresh open helper from contextOf(), runs the block on the writable database and
 * closes the helper, so no connection is held between calls. Saving an email that is already
 * present replaces its row, and reads order rows by time, newest first.
 */
package com.dh.usdk.ui.login.common.db

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/**
 * The saved accounts, one row per email, newest first. Each call opens and closes the database
 * of the context that contextOf gives at that time.
 */
class AccountDao(private val contextOf: () -> Context) {

    private class Helper(context: Context) : SQLiteOpenHelper(context, DB_NAME, null, 1) {
        override fun onCreate(db: SQLiteDatabase) {
            db.execSQL(
                "CREATE TABLE $TABLE (login_account TEXT PRIMARY KEY, token TEXT, dh_account TEXT, " +
                    "time INTEGER, extend TEXT, type INTEGER)"
            )
        }

        /**
         * Version 1 with an empty upgrade: raising the version would keep the table exactly as it
         * is.
         */
        override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}
    }

    /**
     * use closes the helper even when block throws, so block must finish reading its results
     * before returning.
     */
    private fun <T> db(block: (SQLiteDatabase) -> T): T = Helper(contextOf()).use { block(it.writableDatabase) }

    val allAccounts: MutableList<Account>
        get() = db { db ->
            db.query(TABLE, null, null, null, null, null, "time DESC").use { c ->
                val list = mutableListOf<Account>()
                // Columns are read by position, which matches the CREATE TABLE order because the
                // query asks for all columns.
                while (c.moveToNext()) {
                    list.add(
                        Account(
                            c.getString(0), c.getString(1), c.getString(2), c.getLong(3), c.getString(4), c.getInt(5)
                        )
                    )
                }
                list
            }
        }

    /**
     * Reads the whole table to take the newest row; null when the table is empty.
     */
    val firstAccount: Account?
        get() = allAccounts.firstOrNull()

    fun saveOrUpdateAccount(account: Account) {
        val values = ContentValues()
        values.put("login_account", account.loginAccount)
        values.put("token", account.token)
        values.put("dh_account", account.dhAccount)
        values.put("time", account.time)
        values.put("extend", account.extend)
        values.put("type", account.type)
        // With CONFLICT_REPLACE, an existing row of the same login_account is replaced, so each
        // email keeps one row.
        db { it.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE) }
    }

    fun deleteByLoginAccount(loginAccount: String) {
        db { it.delete(TABLE, "login_account = ?", arrayOf(loginAccount)) }
    }

    companion object {
        private const val DB_NAME = "dhusdk_login_accounts.db"
        private const val TABLE = "account"
    }
}
