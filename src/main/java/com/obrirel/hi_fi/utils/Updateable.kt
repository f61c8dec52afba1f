/*
 * Single-method contract for anything that can be asked to refresh itself.
 */
package com.obrirel.hi_fi.utils

interface Updateable {
    fun update()
}
