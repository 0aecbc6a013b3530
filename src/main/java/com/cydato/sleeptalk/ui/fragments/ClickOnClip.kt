/*
 * Callback contract for reporting a click on a clip by position.
 */
package com.cydato.sleeptalk.ui.fragments

interface ClickOnClip {
    fun clickOnItem (pos: Int)
}
