/*
 * Runs fragment transactions on the activity's supportFragmentManager to add, replace, pop and
 * clear fragments in a container, tagging most by the fragment's simple class name.
 */
package co.tallato.widgets.util

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.beginTransaction().add(frameId, fragment, fragment::class.java.simpleName)
        .commit()
}

fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int) {
    supportFragmentManager.beginTransaction()
        .replace(frameId, fragment, fragment::class.java.simpleName).commit()
}

/**
 * With addToStack, the tag and the back-stack entry name are both the simple class name; without
 * it, the fragment is added with no tag.
 */
fun AppCompatActivity.addFragment(fragment: Fragment, frameId: Int, addToStack: Boolean) {
    supportFragmentManager.beginTransaction().apply {
        if (addToStack) {
            add(frameId, fragment, fragment::class.java.simpleName).addToBackStack(fragment::class.java.simpleName)
        } else {
            add(frameId, fragment)
        }
    }.commit()
}

/**
 * Unlike the add variant, both branches tag the fragment; addToStack only decides whether Back can
 * undo the replacement.
 */
fun AppCompatActivity.replaceFragment(fragment: Fragment, frameId: Int, addToStack: Boolean) {
    supportFragmentManager.beginTransaction().apply {
        if (addToStack) {
            replace(frameId, fragment, fragment::class.java.simpleName).addToBackStack(fragment::class.java.simpleName)
        } else {
            replace(frameId, fragment, fragment::class.java.simpleName)
        }
    }.commit()
}

fun AppCompatActivity.popBackStack() {
    supportFragmentManager.popBackStack()
}

fun AppCompatActivity.removeAllFragments() {
    supportFragmentManager.apply {
        val transaction = beginTransaction()

        // Queues removal of every attached fragment in one transaction, then pops all back-stack
        // entries.
        fragments.forEach {
            transaction.remove(it)
        }

        transaction.commit()
        popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
    }
}
