/*
 * Checks two core rules under Robolectric. UsdkClassLoader calls a method by its name on an object
 * or a named class. The test expects null, not an exception, whenever the method is missing,
 * throws or does not fit the arguments. LifecycleManager.init must wait until every registered
 * observer has answered, then report once, passing on only the failures.
 */
package com.dh.usdk.core

import com.dh.ulibrary.common.exception.InitException
import com.dh.usdk.core.internal.manager.LifecycleManager
import com.dh.usdk.core.internal.manager.LifecycleObserver
import com.dh.usdk.core.internal.utils.UsdkClassLoader
import com.dh.usdk.interactive.cocos.DeviceUtilForCocos
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreRulesTest {

    /**
     * Receiver for the by-name calls: one method takes the map, one takes nothing and one always
     * throws.
     */
    class Target {
        var heard = ""
        fun withMap(params: HashMap<String?, Any?>) = "map ${params["a"]}"
        fun noArgs() = "none"
        fun fails(): String = throw IllegalStateException("broken")
    }

    @Test
    fun classLoaderFindsMethodsByNameAndGivesNullForWhatIsMissing() {
        val target = Target()
        val map = hashMapOf<String?, Any?>("a" to 1)
        assertEquals("map 1", UsdkClassLoader.invokeFuncByObj(target, "withMap", map))
        // noArgs declares no parameter, yet the call with a map still reaches it and returns its
        // text.
        assertEquals("none", UsdkClassLoader.invokeFuncByObj(target, "noArgs", map))
        assertNull(UsdkClassLoader.invokeFuncByObj(target, "nosuch", map))
        assertNull(UsdkClassLoader.invokeFuncByObj(target, "fails", map))
        assertNull(UsdkClassLoader.invokePlugin("nosuch_plugin"))
        assertEquals("7", UsdkClassLoader.invokeStaticFuncByClassName(String::class.java.name, "valueOf", 7))
        // getOS is found by name, but an extra argument that it does not take gives null.
        assertNull(UsdkClassLoader.invokeStaticFuncByClassName(DeviceUtilForCocos::class.java.name, "getOS", "extra"))
    }

    @Test
    fun initFinishesOnceWhenEveryObserverAnsweredOnce() {
        // A fresh instance made by reflection keeps these observers off the shared
        // LifecycleManager.instance that the activity tests use.
        val manager = LifecycleManager::class.java.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
        val results = mutableListOf<List<InitException>>()
        var later: (() -> Unit)? = null
        manager.registerObserver(object : LifecycleObserver() {
            override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
                success()
                // Answering twice must still count as one answer.
                success()
            }
        })
        manager.registerObserver(object : LifecycleObserver() {
            override fun init(success: () -> Unit, failed: (InitException) -> Unit) {
                later = { failed(InitException("no key")) }
            }
        })
        manager.init { results.add(it) }
        // The second observer has not answered yet, so nothing is reported.
        assertEquals(0, results.size)
        later!!()
        assertEquals(listOf("no key"), results.single().map { it.message })
    }
}
