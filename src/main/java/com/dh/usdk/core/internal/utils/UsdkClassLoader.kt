package com.dh.usdk.core.internal.utils

import com.dh.ulibrary.internal.log.LogUtils
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method

/**
 * Finds classes and methods by name, so that plugins and the login UI are loaded only when they
 * are there. A missing class or method gives null; so does a call that throws, after logging it.
 */
object UsdkClassLoader {

    private fun findMethod(methods: Array<Method>, funcName: String, args: Array<out Any?>): Method? {
        return methods.firstOrNull { method ->
            method.name == funcName && method.parameterTypes.size == args.size &&
                method.parameterTypes.indices.all { i -> args[i] == null || box(method.parameterTypes[i]).isInstance(args[i]) }
        }
    }

    private fun box(type: Class<*>): Class<*> = if (type.isPrimitive) type.kotlin.javaObjectType else type

    private fun invoke(method: Method?, obj: Any?, name: String, args: Array<out Any?>): Any? {
        if (method == null) {
            LogUtils.e("can not find func $name")
            return null
        }
        return try {
            method.invoke(obj, *args)
        } catch (e: InvocationTargetException) {
            LogUtils.e("func $name failed", e.targetException)
            null
        }
    }

    fun invokeStaticFuncByClassName(className: String, funcName: String, vararg args: Any?): Any? {
        val clazz = findClass(className) ?: return null
        return invoke(findMethod(clazz.methods, funcName, args), null, "$className.$funcName", args)
    }

    /**
     * The Kotlin object of that class, else a new instance made by its constructor without
     * arguments.
     */
    fun getObjectByClassName(className: String): Any? {
        val clazz = findClass(className) ?: return null
        return try {
            clazz.getField("INSTANCE").get(null)
        } catch (e: NoSuchFieldException) {
            try {
                clazz.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            } catch (e: ReflectiveOperationException) {
                LogUtils.e("can not create $className", e)
                null
            }
        }
    }

    /**
     * The singleton of the plugin of that name: com.dh.usdk.plugin.<name>.<Name>PluginImpl,
     * where event_facebook gives EventFacebookPluginImpl.
     */
    fun invokePlugin(pluginName: String): Any? {
        val name = pluginName.split("_").joinToString("") { it.replaceFirstChar(Char::uppercaseChar) }
        return invokeStaticFuncByClassName("com.dh.usdk.plugin.$pluginName.${name}PluginImpl", "getInstance")
    }

    /**
     * Calls obj's method of that name with the params map, or without arguments when it takes
     * none.
     */
    fun invokeFuncByObj(obj: Any, funcName: String, params: Map<*, *>?): Any? {
        val withMap = findMethod(obj.javaClass.methods, funcName, arrayOf(params))
        if (withMap != null) return invoke(withMap, obj, funcName, arrayOf(params))
        return invoke(findMethod(obj.javaClass.methods, funcName, emptyArray()), obj, funcName, emptyArray())
    }

    private fun findClass(className: String): Class<*>? {
        return try {
            Class.forName(className)
        } catch (e: ClassNotFoundException) {
            LogUtils.w("class $className is not there")
            null
        }
    }
}
