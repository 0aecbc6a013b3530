/*
 * Declares a Hilt-injectable fragment that has no members of its own.
 */
package com.cydato.sleeptalk.ui.fragments

import androidx.fragment.app.Fragment
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
class AlarmSettingsFragment : Hilt_AlarmSettingsFragment()
