/*
 * Tests for library pieces the app relies on: AppPref's two typed stores, Glide's default list
 * pool, a PickerLayoutManager in a RecyclerView, and the saved-equalizer list built from
 * CustomRecyclerView and SavedEqualizerAdapter. The picker and saved-list tests call layOut with
 * fixed sizes, so rows are created, bound and placed before the assertions read them.
 */
package com.cyvelia.blequalizer.utils.extensions

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.equalizer.adapter.SavedEqualizerAdapter
import app.equalizer.callback.SavedEqualizerListener
import com.bumptech.glide.pool.FactoryPools
import com.common.module.storage.AppPref
import com.common.module.view.CustomRecyclerView
import com.cyvelia.blequalizer.Host
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.database.TblEqualizerEffect
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LibraryTest {

    /**
     * An empty subclass, so the test drives PickerLayoutManager's own behaviour with nothing
     * overridden.
     */
    private class Picker : PickerLayoutManager()

    /**
     * Measures with EXACTLY specs and lays the view out from the origin, so a RecyclerView that is
     * not attached anywhere still creates and positions its rows.
     */
    private fun View.layOut(width: Int, height: Int) {
        measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY))
        layout(0, 0, width, height)
    }

    /**
     * Reads the drawable's resource id from Robolectric's drawable shadow, so the tests compare
     * ids instead of images.
     */
    private fun ImageView.resId() = shadowOf(drawable).createdFromResId

    @Test
    fun appPrefKeepsTypedValuesInTwoSeparateStores() {
        Host.start()
        val pref = AppPref.getInstance()
        pref.setValue("name", "Rock")
        pref.setValue("level", 300)
        pref.setValue("on", true)
        pref.setValue("gain", 0.5f)
        pref.setValue("since", 7L)
        // setAppValue writes a second store, so "level" holds 300 through getValue and 900 through
        // getAppValue.
        pref.setAppValue("level", 900)
        assertEquals("Rock", pref.getValue<String>("name"))
        assertEquals(300, pref.getValue<Int>("level"))
        assertEquals(900, pref.getAppValue<Int>("level"))
        assertEquals(true, pref.getValue<Boolean>("on"))
        assertEquals(0.5f, pref.getValue<Float>("gain"), 0f)
        assertEquals(7L, pref.getValue<Long>("since"))
        // "on" was set only with setValue, so the app store falls back to false for a missing
        // Boolean.
        assertEquals(false, pref.getAppValue<Boolean>("on"))
        // Missing keys fall back by type: -1 for Int, Float and Long, unless a default is passed,
        // as with 1500 below.
        assertEquals(-1, pref.getAppValue<Int>("missing"))
        assertEquals(-1f, pref.getValue<Float>("missing"), 0f)
        assertEquals(-1L, pref.getValue<Long>("missing"))
        assertEquals(1500, pref.getValue("missing", 1500))
        pref.setValue("name", null)
        // Storing null makes the key read back as null rather than the earlier "Rock".
        assertNull(pref.getValue<String?>("name"))
        // setAppValue takes only the types stored above; an IntArray throws
        // UnsupportedOperationException.
        assertThrows(UnsupportedOperationException::class.java) { pref.setAppValue("bands", intArrayOf(1)) }
    }

    @Test
    fun listPoolHandsBackClearedListsAndKeepsTwentyAtMost() {
        val pool = FactoryPools.createDefaultListPool<String>()
        val lists = List(21) { pool.acquire()!! }
        lists[0].add("Rock")
        // The pool keeps at most 20 lists, so release returns true twenty times and false for the
        // 21st.
        assertEquals(List(20) { true } + false, lists.map { pool.release(it) })
        // Release clears a list, so the "Rock" added to lists[0] is gone.
        assertTrue(lists[0].isEmpty())
        // acquire returns the list released last (lists[19]) first, so the pool hands lists back
        // in stack order.
        assertSame(lists[19], pool.acquire())
    }

    @Test
    fun pickerScalesRowsByDistanceFromTheCentreAndPicksTheCentredOne() {
        Host.start()
        val recycler = RecyclerView(Host.app)
        val picker = Picker().apply { orientation = LinearLayoutManager.HORIZONTAL }
        recycler.layoutManager = picker
        recycler.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount() = 10
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
                object : RecyclerView.ViewHolder(TextView(parent.context).apply {
                    layoutParams = RecyclerView.LayoutParams(200, 100)
                }) {}
            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as TextView).text = "$position"
            }
        }
        val picked = ArrayList<CharSequence>()
        picker.setOnItemPickedListener { picked.add((it as TextView).text) }

        // 1000 px across with 200 px rows gives five visible rows, and the centre of row 2 (500
        // px) sits on the recycler's centre.
        recycler.layOut(1000, 100)
        val scales = (0 until 5).map { recycler.getChildAt(it).scaleX }
        // Scale falls with distance from the centre: 1 at 0 px, 0.707 at 200 px and 0.413 at 400
        // px, the same on both sides.
        listOf(0.413f, 0.707f, 1f, 0.707f, 0.413f).forEachIndexed { i, scale -> assertEquals(scale, scales[i], 0.001f) }
        // Going idle with no scroll picks row "2", the one on the centre.
        picker.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        // A scroll of 200 px, one row width, puts row "3" on the centre, so the next idle picks
        // it.
        recycler.scrollBy(200, 0)
        picker.onScrollStateChanged(RecyclerView.SCROLL_STATE_IDLE)
        assertEquals(listOf("2", "3"), picked)
    }

    @Test
    fun savedListShowsItsEmptyViewThenRowsWithBookmarksAndSelection() {
        Host.start()
        val screen = LayoutInflater.from(Host.app).inflate(R.layout.activity_all_saved_equalizer, null)
        val list = screen.findViewById<CustomRecyclerView>(R.id.rvSavedEqualizer)
        val empty = screen.findViewById<View>(R.id.llEmptyViewMain)
        val effects = ArrayList<TblEqualizerEffect>()
        val events = ArrayList<String>()
        val adapter = SavedEqualizerAdapter(Host.app, effects, object : SavedEqualizerListener {
            override fun onItemSelected(equalizer: TblEqualizerEffect, position: Int, selectionMode: Boolean) {
                events.add("select ${equalizer.effectName} $position $selectionMode")
            }
            override fun onItemLongClick(equalizer: TblEqualizerEffect, position: Int) {
                events.add("long ${equalizer.effectName} $position")
            }
            override fun onItemBookmarked(equalizer: TblEqualizerEffect, position: Int) {
                events.add("bookmark ${equalizer.effectName} $position")
            }
        })
        list.adapter = adapter
        list.setEmptyView(empty)
        list.setEmptyData("Nothing saved", R.drawable.ic_empty_img, true)
        // With true as the third argument both the empty view and the list are hidden.
        assertEquals(listOf(View.GONE, View.GONE), listOf(empty.visibility, list.visibility))
        list.setEmptyData("Nothing saved", R.drawable.ic_empty_img, false)
        // With false the empty view shows the message, and the list stays hidden because the
        // adapter has no rows yet.
        assertEquals(listOf(View.VISIBLE, View.GONE), listOf(empty.visibility, list.visibility))
        assertEquals("Nothing saved", empty.findViewById<TextView>(R.id.tvEmptyMessage).text)

        effects.add(TblEqualizerEffect(1, "Rock", 0, 0, 0, 0, 0, true))
        effects.add(TblEqualizerEffect(2, "Jazz", 0, 0, 0, 0, 0, false).apply { isChecked = true })
        adapter.notifyItemRangeInserted(0, 2)
        // An insert notification from the adapter alone is enough for the list to hide the empty
        // view and show itself.
        assertEquals(listOf(View.GONE, View.VISIBLE), listOf(empty.visibility, list.visibility))
        list.layOut(480, 800)
        fun row(i: Int) = list.findViewHolderForAdapterPosition(i)!!.itemView
        fun check(i: Int) = row(i).findViewById<ImageView>(R.id.ivCheck)
        assertEquals("Jazz", row(1).findViewById<TextView>(R.id.tvNameOfEqualizer).text)
        // Rock was built with true as its last argument and shows the selected bookmark icon; Jazz
        // was built with false and shows the unselected one.
        assertEquals(listOf(R.drawable.ic_selected_equaliser, R.drawable.ic_unselected_equalizar),
            (0..1).map { row(it).findViewById<ImageView>(R.id.ivBookmarked).resId() })
        // Outside selection mode the check icon is hidden.
        assertEquals(View.GONE, check(0).visibility)

        row(1).findViewById<View>(R.id.ivBookmarked).performClick()
        row(0).performClick()
        row(1).performLongClick()
        row(0).performLongClick()
        row(0).performClick()
        // The bookmark click reports Jazz, and the plain click selects Rock with selectionMode
        // false. The first long click reports Jazz, and the later click selects Rock with
        // selectionMode true. The second long click, on Rock, adds no event.
        assertEquals(listOf("bookmark Jazz 1", "select Rock 0 false", "long Jazz 1", "select Rock 0 true"), events)
        adapter.notifyDataSetChanged()
        list.layOut(480, 800)
        // After a rebind in selection mode every row shows its check icon.
        assertEquals(listOf(View.VISIBLE, View.VISIBLE), listOf(check(0).visibility, check(1).visibility))
        // Rock shows the unchecked icon and Jazz the checked one, from its isChecked = true.
        assertEquals(listOf(R.drawable.ic_unchceck, R.drawable.ic_chcek), listOf(check(0).resId(), check(1).resId()))
    }
}
