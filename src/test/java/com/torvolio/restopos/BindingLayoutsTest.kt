/*
 * Finds every generated Binding class on the test classpath and calls its static inflate with a
 * fresh FrameLayout parent under Robolectric. Each failure is collected rather than stopping at
 * the first, so the test fails once with all of them listed.
 */
package com.torvolio.restopos

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.lang.reflect.InvocationTargetException

/** Every binding class of the databinding package inflates its layout: each id is there, with its view type. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "w1024dp-h768dp-land")
class BindingLayoutsTest {

    @Test
    fun everyBindingInflatesItsLayout() {
        // Wraps the application in AppTheme so the theme attributes used by the layouts resolve.
        val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme)
        val inflater = LayoutInflater.from(context)
        // Reads the package as a directory on disk, so the classes must come from a folder, not a
        // jar.
        val dir = File(javaClass.classLoader!!.getResource("com/torvolio/restopos/databinding")!!.toURI())
        val names = dir.list()!!.filter { it.endsWith("Binding.class") }.map { it.removeSuffix(".class") }.sorted()
        // Guards against an empty or wrong directory letting the test pass with nothing checked.
        assertTrue("binding classes found: ${names.size}", names.size > 100)
        val failures = names.mapNotNull { name ->
            val cls = Class.forName("com.torvolio.restopos.databinding.$name")
            val inflate = cls.getMethod("inflate", LayoutInflater::class.java, ViewGroup::class.java, Boolean::class.javaPrimitiveType)
            try {
                inflate.invoke(null, inflater, FrameLayout(context), false)
                null
            } catch (e: InvocationTargetException) {
                "$name: ${e.targetException}"
            }
        }
        assertEquals("", failures.joinToString("\n"))
    }
}
