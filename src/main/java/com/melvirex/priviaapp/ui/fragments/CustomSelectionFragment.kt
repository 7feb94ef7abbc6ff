/*
 * Shows a vertical, divided list of Menu items through MenuAdapter and forwards the index of a
 * tapped item to clickListener. Callers fill menus and set clickListener. menus is handed to the
 * adapter only in onViewCreated, so reassigning it after the view exists does not update the list.
 */
package com.melvirex.priviaapp.ui.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melvirex.priviaapp.R
import com.melvirex.priviaapp.network.model.Menu
import app.adapter.MenuAdapter

class CustomSelectionFragment : Fragment() {

    var menus = arrayListOf<Menu>()
    var adapter: MenuAdapter? = null

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // activity!! requires the fragment to be attached when its view is created.
        val context = activity!!

        // The lambda reads clickListener at tap time, so a listener set after view creation still
        // gets taps; with no listener set, the tap is dropped.
        adapter = MenuAdapter(context, true) { clickListener?.onItemClick(it) }
        val rv = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        rv.adapter = adapter
        rv.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rv.addItemDecoration(
            DividerItemDecoration(
                context,
                DividerItemDecoration.VERTICAL
            )
        )
        rv.setBackgroundColor(ContextCompat.getColor(context, R.color.frag_bg))

        // Hands the current list to the adapter and redraws it.
        adapter?.items = menus
        adapter?.notifyDataSetChanged()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.fragment_menu, container, false)
    }

    interface CustomSelectionClickInterface {
        fun onItemClick(index: Int)
    }

    var clickListener: CustomSelectionClickInterface? = null
}
