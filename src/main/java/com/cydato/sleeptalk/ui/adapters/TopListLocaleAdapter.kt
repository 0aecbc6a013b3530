/*
 * Feeds a spinner with one row per country drawn from a list of locales, preceded by an "all" row
 * at position 0. That row's tag is an empty country code. The views, getItem and indexOf all shift
 * by that row, so item i in mItems appears at position i + 1. Items are matched by country code
 * but sorted by display name.
 */
package com.cydato.sleeptalk.ui.adapters

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.cydato.sleeptalk.R
import com.cydato.sleeptalk.utils.MyLog
import java.util.Locale

class TopListLocaleAdapter : BaseAdapter {
    internal var mContext: Context
    private val LOG_TAG: String = this::class.java.simpleName
    private val mItems: MutableList<LanguageListItem> = mutableListOf()
    private var mResourceId: Int = -1
    private var mDropDownResourceId: Int = -1

    constructor(mContext: Context, items: List<Locale>) {
        this.mContext = mContext
        mResourceId = R.layout.top_list_spinner_text
        mDropDownResourceId = android.R.layout.simple_spinner_dropdown_item
        update(items)
    }

    /**
     * Appends to mItems without clearing it first.
     */
    fun update(items: List<Locale>) {
        //
        // Keep one string resource as we may have different resources for the same country
        //
        val localeMap: MutableMap<String,String> = HashMap()

        for (locale in items) {
            val country = locale.country
            val displayCountry = locale.displayCountry
            // Locales with no country, or with no display name for it, are skipped.
            if (country.isEmpty())
                continue
            if (displayCountry.isEmpty())
                continue
            // A later locale with the same country code overwrites the earlier name, so two
            // locales sharing a code yield one row.
            localeMap[country] = displayCountry
        }
        for(entry in localeMap){
            mItems.add(LanguageListItem(entry.key, entry.value))
        }
        // Orders by compareTo, which compares display names while ignoring case.
        mItems.sort()
    }


    override fun getCount(): Int {
        // The extra one is the "all" row at position 0.
        return mItems.size + 1
    }

    /**
     * Shifted by the "all" row like the views: position 0 is the "all" row (country ""), position 1
     * the first country.
     */
    override fun getItem(position: Int): Any {
        return if (position == 0) LanguageListItem("", mContext.getString(R.string.all)) else mItems[position - 1]
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Null maps to the "all" row. An unknown code gives -1 + 1 = 0, so it also falls back to
     * "all". The empty display name in the probe item does not matter, because equality checks
     * only the country.
     */
    fun indexOf(value: String?): Int {
        if (value == null)
            return 0

        return mItems.indexOf(LanguageListItem(value, "")) + 1
    }

    override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup?): View {
        var convertView = convertView
        MyLog.d(LOG_TAG, "getView()")
        if (convertView == null) {
            // Needs the context to be an Activity, or this cast fails.
            val inflater: LayoutInflater = (mContext as Activity).getLayoutInflater()
            convertView = inflater.inflate(mDropDownResourceId, parent, false)
        }

        // The dropdown layout holds its text in android.R.id.text1, whereas the closed view's root
        // is itself the TextView.
        val textView: TextView = convertView!!.findViewById<TextView>(android.R.id.text1)

        if (position == 0) {
            textView.text = mContext.getString(R.string.all)
            // The tag carries the country code so a selection can be read back from the view, with
            // "" meaning "all".
            textView.tag = ""
        } else {
            val item: LanguageListItem = mItems[position - 1]
            textView.text = item.displayCountry
            textView.tag = item.country
        }
        return convertView
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        var convertView = convertView

        MyLog.d(LOG_TAG, "getView()")
        if (convertView == null) {
            val inflater: LayoutInflater = (mContext as Activity).getLayoutInflater()
            convertView = inflater.inflate(mResourceId, parent, false)
        }

        // Relies on R.layout.top_list_spinner_text having a TextView as its root.
        val textView: TextView = convertView as TextView

        if (position == 0) {
            textView.text = mContext.getString(R.string.all)
            textView.tag = ""
        } else {
            val item: LanguageListItem = mItems[position - 1]
            textView.text = item.displayCountry
            textView.tag = item.country
        }
        return convertView
    }

    /**
     * Equality and hashCode use only the country code, while ordering uses the display name. So
     * indexOf matches by code, and sort arranges by name.
     */
    class LanguageListItem:Comparable<LanguageListItem> {
        internal var country: String = ""
        internal var displayCountry: String = ""
        constructor(country: String, displayCountry: String) {
            this.country = country
            this.displayCountry = displayCountry
        }

        override fun compareTo(other: LanguageListItem): Int {
            return this.displayCountry.compareTo(other.displayCountry, true)
        }

        override fun equals(other: Any?): Boolean {
            return country.equals((other as LanguageListItem).country)
        }

        override fun hashCode(): Int {
            return country.hashCode()
        }


    }

}
