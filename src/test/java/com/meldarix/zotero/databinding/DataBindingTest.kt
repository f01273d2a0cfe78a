/*
 * Inflates every generated binding class found among the compiled classes and checks each public
 * field against the view tree. It also checks one layout that includes a binding of its own. The
 * parameterised runner takes the class names from the companion's file walk. Each run calls the
 * static inflate by reflection and matches each field to its view and resource id name. For data
 * bindings it drains the looper and expects no bindings left pending.
 */
package com.meldarix.zotero.databinding

import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.view.ContextThemeWrapper
import androidx.databinding.ViewDataBinding
import androidx.viewbinding.ViewBinding
import com.meldarix.zotero.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.ParameterizedRobolectricTestRunner
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.lang.reflect.Modifier

/**
 * Inflates with the app theme so that layouts using theme attributes resolve.
 */
private fun inflater() =
    LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

/**
 * True when this view is root or sits anywhere below it, found by walking up the parent chain.
 */
private fun View.isIn(root: View): Boolean =
    this === root || (parent as? View)?.isIn(root) == true

/** Every binding class of the tree, inflated through its own inflate(LayoutInflater). */
@RunWith(ParameterizedRobolectricTestRunner::class)
class DataBindingTest(private val className: String) {
    companion object {
        @JvmStatic
        @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
        fun bindings(): List<Array<Any>> {
            // The path is relative to the working directory, so tests must run from the module
            // root after the classes are compiled.
            val classes = File("target/classes")
            return classes.walk()
                .filter { it.parentFile.name == "databinding" && it.name.endsWith("Binding.class") }
                .map { it.relativeTo(classes).path.removeSuffix(".class").replace(File.separatorChar, '.') }
                .filter { it.startsWith("com.meldarix.") }
                .sorted().map { arrayOf<Any>(it) }.toList()
        }
    }

    /** Each field is the view (or included binding) whose id is the field's name, under the root. */
    @Test
    fun inflatesWithEveryFieldSetToItsView() {
        val type = Class.forName(className)
        val binding = type.getMethod("inflate", LayoutInflater::class.java).invoke(null, inflater()) as ViewBinding
        assertTrue(type.isInstance(binding))
        val root = binding.root
        // Only instance fields are checked, since static members of a binding class are not views.
        val fields = type.fields.filter { !Modifier.isStatic(it.modifiers) }
        for (field in fields) {
            val value = field.get(binding)
            assertNotNull(field.name, value)
            val view = if (value is ViewBinding) value.root else value as View
            assertTrue(field.name, view.isIn(root))
            val idName = root.resources.getResourceEntryName(view.id)
            // A field name is its id in camel case: each underscore plus the following letter
            // becomes that letter in upper case, so list_empty_view matches listEmptyView.
            assertEquals(field.name, idName.replace(Regex("_(.)")) { it.groupValues[1].uppercase() })
        }
        if (binding is ViewDataBinding) {
            shadowOf(Looper.getMainLooper()).idle()
            assertFalse("bindings pending after the rebind", binding.hasPendingBindings())
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class IncludedBindingTest {
    /** The list screen includes layout_content_recyclerview: its binding is built and runs with it. */
    @Test
    fun includedLayoutGetsItsOwnBinding() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val binding = FragmentCustomizedLibararyListBinding.inflate(inflater(), parent, true)
        assertSame(binding.root, parent.getChildAt(0))
        val list: LayoutContentRecyclerviewBinding = binding.list
        assertSame(binding.root, list.root.parent)
        assertSame(list.root, (list.swipeRefreshLibrary as View).parent)
        assertSame(list.swipeRefreshLibrary, list.recyclerView.parent)
        assertTrue(list.listEmptyView.isIn(list.root as ViewGroup))
        // A freshly inflated included binding has pending bindings until the outer binding
        // executes them.
        assertTrue(list.hasPendingBindings())
        binding.executePendingBindings()
        assertFalse(list.hasPendingBindings())
        // bind on a root that is already bound returns the same binding object.
        assertSame(binding, FragmentCustomizedLibararyListBinding.bind(binding.root))
    }
}
