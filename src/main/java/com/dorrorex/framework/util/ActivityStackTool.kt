/*
 * Keeps a stack of weak references to activities, fed by lifecycle callbacks that init registers
 * on the application, so other code can ask for the most recently created activity that is still
 * alive. Nothing is tracked until init runs. Creation pushes an entry, and destruction removes it.
 * Weak references keep the stack from holding finished activities in memory.
 */
package com.dorrorex.framework.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference
import java.util.Stack

object ActivityStackTool {
    private val stack = Stack<WeakReference<Activity>>()

    /**
     * 获取当前最上层的Activity
     */
    fun getTopActivity(): Activity? {
        //从栈顶开始遍历
        val reference = stack
            .lastOrNull { it.get() != null }
        return reference?.get()
    }

    /**
     * 初始化
     */
    fun init(
        application: Application
    ) {
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(
                activity: Activity,
                savedInstanceState: Bundle?
            ) {
                stack.add(WeakReference(activity))
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Entries whose referent has been collected are pruned in the same pass, which
                // keeps the stack from growing with dead references.
                stack.removeAll {
                    it.get() === null || it.get() == activity
                }
            }

            override fun onActivityStarted(activity: Activity) {}

            override fun onActivityResumed(activity: Activity) {}

            override fun onActivityPaused(activity: Activity) {}

            override fun onActivityStopped(activity: Activity) {}

            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        })
    }
}
