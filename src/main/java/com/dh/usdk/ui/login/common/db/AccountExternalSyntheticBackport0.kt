/*
 * An empty class declaration with no fields, methods or behaviour.
 */
package com.dh.usdk.ui.login.common.db

class AccountExternalSyntheticBackport0
