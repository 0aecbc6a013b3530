/*
 * Shows two pages, HistoryFragment and FavoriteFragment, in a ViewPager2 whose swiping is
 * disabled, so the page changes only when one of two tab views is clicked. Each tab listener
 * recolors both tabs and then sets the page. A page-change callback recolors the tabs again
 * whenever a page is selected, which keeps the highlight in step with the pager.
 */
package com.cydato.sleeptalk.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.databinding.ArchiveFragmentBinding
import com.cydato.sleeptalk.ui.adapters.MyPagerAdapter
import com.cydato.sleeptalk.ui.fragments.history.HistoryFragment
import dagger.hilt.android.AndroidEntryPoint
import kotlin.reflect.KClass

@AndroidEntryPoint
class ArchiveFragment : Hilt_ArchiveFragment() {

    private lateinit var binding: ArchiveFragmentBinding

    /**
     * Both colors hold the placeholder -1 until onViewCreated resolves them from resources.
     */
    private var colorBlack = -1
    private var colorOrange = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = ArchiveFragmentBinding.inflate(inflater, container, false)

        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        colorBlack = resources.getColor(R.color.transp_black, null)
        colorOrange = resources.getColor(R.color.active_orange, null)
        // The colors are loaded first because the callback and the click listeners read these
        // fields.
        initAdapter()
        initObservers()
        initClickListeners()
    }

    private fun initAdapter() {
        // List order fixes the page indices: history is page 0 and favorites is page 1. These
        // match the indices that the tabs set and that the callback checks.
        val listOfFragments = listOf<KClass<out Fragment>>(HistoryFragment::class, FavoriteFragment::class)
        binding.pagerArchive.adapter = MyPagerAdapter(this , listOfFragments)

        // With swiping off, only the tab clicks below can move the pager.
        binding.pagerArchive.isUserInputEnabled = false
    }

    private fun initObservers() {
        binding.pagerArchive.registerOnPageChangeCallback(object: ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                // Both tabs are reset first so that only the selected tab ends up orange.
                binding.tabNights.setBackgroundColor(colorBlack)
                binding.tabFavorites.setBackgroundColor(colorBlack)

                // Position 0 highlights the nights tab; any other position, here only 1,
                // highlights favorites.
                when(position) {
                    0 -> {
                        binding.tabNights.setBackgroundColor(colorOrange)
                    }
                    else -> {
                        binding.tabFavorites.setBackgroundColor(colorOrange)
                    }

                }
            }
        })
    }

    private fun initClickListeners() {
        binding.tabNights.setOnClickListener {
            binding.tabNights.setBackgroundColor(colorOrange)
            binding.tabFavorites.setBackgroundColor(colorBlack)

            binding.pagerArchive.currentItem = 0
        }

        binding.tabFavorites.setOnClickListener {
            binding.tabFavorites.setBackgroundColor(colorOrange)
            binding.tabNights.setBackgroundColor(colorBlack)

            binding.pagerArchive.currentItem = 1
        }
    }


}
