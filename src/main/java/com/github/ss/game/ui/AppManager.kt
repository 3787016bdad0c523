/*
 * Per-app proxy choice. The saved package list is read into proxied first. Installed apps are then
 * loaded and sorted on a background thread, and the result is handed to the UI thread. There it
 * becomes apps, and filter() derives shown from it. The adapter draws shown and reads proxied for
 * each tick. A tap edits proxied and writes the whole set back to DataStore.individual, so the
 * saved text always matches the ticks on screen. apps, shown and proxied are only changed on the
 * main thread.
 */
package com.github.ss.game.ui

import android.content.pm.ApplicationInfo
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.shadowsocks.preference.DataStore
import com.github.ss.game.R
import com.github.ss.game.base.BaseActivity

/**
 * Per-app proxy: lists the installed apps, ticked when their package is in DataStore.individual
 * (one package a line). A tap ticks or unticks the app and saves the list at once; the search
 * filters by name or package; done closes the screen.
 */
class AppManager : BaseActivity() {
    private class App(val info: ApplicationInfo, val name: String, val packageName: String)

    private lateinit var list: RecyclerView
    private lateinit var loading: View
    private var apps = listOf<App>()
    private var shown = listOf<App>()
    /**
     * A linked set keeps the order in which packages were added, so the saved text keeps that
     * order, and duplicate lines in the saved text collapse into one entry.
     */
    private val proxied = linkedSetOf<String>()

    override fun layoutId(): Int = R.layout.layout_apps

    override fun initView() {
        list = findViewById(R.id.list)
        loading = findViewById(R.id.loading)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setNavigationOnClickListener { finish() }
        toolbar.inflateMenu(R.menu.app_manager_menu)
        (toolbar.menu.findItem(R.id.search).actionView as SearchView).setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Returning false leaves submit to the SearchView itself; filtering already happens on
            // each change.
            override fun onQueryTextSubmit(query: String) = false
            override fun onQueryTextChange(newText: String): Boolean {
                filter(newText)
                return true
            }
        })
        toolbar.setOnMenuItemClickListener { item ->
            if (item.itemId == R.id.action_done) finish()
            // True only for done, so other menu items such as search keep their default handling.
            item.itemId == R.id.action_done
        }
    }

    override fun initData() {
        // Blank lines are dropped, so an empty setting gives an empty set rather than one empty
        // package name.
        proxied.addAll(DataStore.individual.split('\n').filter { it.isNotBlank() })
        Thread {
            // This app's own package is left out of the list.
            val found = packageManager.getInstalledApplications(0).filter { it.packageName != packageName }
                .map { App(it, it.loadLabel(packageManager).toString(), it.packageName) }
                .sortedWith(compareBy({ it.packageName !in proxied }, { it.name }))
            runOnUiThread {
                apps = found
                loading.visibility = View.GONE
                // An empty query matches every app, since every string contains "", so the full
                // list is shown once loading ends.
                filter("")
            }
        }.start()
    }

    private fun filter(query: String) {
        // Case-insensitive substring match on the label or the package name.
        shown = apps.filter { it.name.contains(query, true) || it.packageName.contains(query, true) }
        adapter.notifyDataSetChanged()
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.itemicon)
        val check: CheckBox = view.findViewById(R.id.itemcheck)
        val title: TextView = view.findViewById(R.id.title)
        val desc: TextView = view.findViewById(R.id.desc)
    }

    private val adapter = object : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.layout_apps_item, parent, false))

        override fun getItemCount() = shown.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val app = shown[position]
            holder.icon.setImageDrawable(app.info.loadIcon(packageManager))
            holder.title.text = app.name
            holder.desc.text = app.packageName
            // Holders are reused, so the tick is set on every bind, not left from an earlier row.
            holder.check.isChecked = app.packageName in proxied
            holder.itemView.setOnClickListener {
                // remove() returns false when the package was absent, and then it is added, so one
                // tap toggles.
                if (!proxied.remove(app.packageName)) proxied.add(app.packageName)
                // The whole set is saved on every tap, so closing the screen by any path keeps the
                // choice.
                DataStore.individual = proxied.joinToString("\n")
                holder.check.isChecked = app.packageName in proxied
            }
        }
    }
}
