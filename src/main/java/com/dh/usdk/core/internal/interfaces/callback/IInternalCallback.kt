package com.dh.usdk.core.internal.interfaces.callback

/**
 * The answer of a module's internal call; no module in this app answers one.
 */
interface IInternalCallback
