/*
 * Function that returns the same fragment it was given on every call.
 */
package com.cydato.sleeptalk.ui.fragments

import androidx.fragment.app.Fragment

class FragmentGetter(val fragment: Fragment): Function0<Fragment> {

    override operator fun invoke(): Fragment {
        return fragment
    }
}
