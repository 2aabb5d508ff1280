/*
 * Loads every saved equalizer effect from the database into equalizerList, shows it through
 * SavedEqualizerAdapter and handles the adapter's row callbacks for tapping, bookmarking and
 * long-pressing. A long-press flags a row and shows the delete and select-all icons. After that,
 * taps toggle each row's isChecked flag and keep selectedCount in step, and the select-all icon
 * shows the checked image only when every row is flagged. Delete, after the confirmation dialog,
 * removes all flagged rows from the database and the list, then resets through exitSelectionMode.
 * The list is handed to the adapter once and then edited in place, followed by notify calls.
 */
package com.cyvelia.blequalizer.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import com.common.module.view.CustomRecyclerView
import com.cyvelia.blequalizer.R
import com.cyvelia.blequalizer.database.EqualizerDatabase
import com.cyvelia.blequalizer.database.TblEqualizerEffect
import com.cyvelia.blequalizer.utils.extensions.showMultiPurposeDialog
import com.cyvelia.blequalizer.utils.extensions.loadInterstitialAd
import com.cyvelia.blequalizer.utils.extensions.showBannerAd
import app.equalizer.ViewIds
import app.equalizer.adapter.SavedEqualizerAdapter
import app.equalizer.callback.CompletionListener
import app.equalizer.callback.SavedEqualizerListener

/**
 * Lists saved equalizer effects and runs a selection mode in which an effect's isChecked flag
 * marks it as selected; selectedCount must match the number of flagged rows.
 */
class AllSavedEqualizerActivity : BaseActivity(), CompletionListener, View.OnClickListener, SavedEqualizerListener {
    /**
     * Assigned only in setupRecyclerView during init; onBackPressed and every callback use it, so
     * they depend on init having run.
     */
    private lateinit var savedEqualizerAdapter: SavedEqualizerAdapter
    /**
     * Replaced in init by the DAO result. The cast there requires that result to be an ArrayList
     * at runtime, or it throws ClassCastException.
     */
    private var equalizerList = ArrayList<TblEqualizerEffect>()
    private var database: EqualizerDatabase? = null
    /**
     * Runs through the CompletionListener that getCompleteCallback returns and shows ads again.
     */
    override fun onComplete() {
        displayAds()
    }

    /**
     * Puts the banner into the rlAds container, then starts loading an interstitial.
     */
    private fun displayAds() {
        val adLayoutContainer = findViewById<RelativeLayout>(ViewIds.rlAds)
        this.showBannerAd(adLayoutContainer)
        this.loadInterstitialAd()
    }

    /**
     * Number of rows whose isChecked is true; every path that flips a flag adjusts it, and it is
     * reset to zero on leaving selection mode.
     */
    private var selectedCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        init()
    }

    /**
     * The list must be loaded before setupRecyclerView, otherwise the adapter would be built with
     * the initial empty ArrayList.
     */
    private fun init() {
        displayAds()
        bindClickListeners()
        findViewById<AppCompatTextView>(ViewIds.tvTitleAnother)?.text = getString(R.string.saved_equalizer)
        database = EqualizerDatabase.getInstance(this)
        //Empty View
        setupEmptyView()
        equalizerList = database!!.getEffectDao().getEffectList() as ArrayList<TblEqualizerEffect>

        //setUp Adapter
        setupRecyclerView()

    }

    /**
     * Clears every flag and the counter, hides both icons, and refreshes each row one by one so no
     * row still draws as checked.
     */
    private fun exitSelectionMode() {
        selectedCount = 0
        savedEqualizerAdapter.setSelectionMode(false)
        findViewById<AppCompatImageView>(ViewIds.ivDeleteEqualizer).visibility = View.INVISIBLE
        findViewById<AppCompatImageView>(ViewIds.ivSelectAll).visibility = View.INVISIBLE
        for (i in equalizerList.indices) {
            equalizerList[i].isChecked = false
            savedEqualizerAdapter.notifyItemChanged(i)
        }
    }

    /**
     * While selection mode is on, back only leaves selection mode and the screen stays open.
     */
    override fun onBackPressed() {
        if (savedEqualizerAdapter.isSelectionMode()) {
            exitSelectionMode()
        } else {
            super.onBackPressed()
        }
    }

    /**
     * The activity finishes first, so this screen is not kept behind the new-equalizer screen.
     */
    private fun openNewEqualizer() {
        finish()
        navigateToDifferentScreen(Intent(this, AddNewEqualizerActivity::class.java))
    }

    /**
     * Callback for the delete dialog's confirm button; the view argument is ignored.
     */
    private fun confirmDelete(view: View?) {
        deleteSelected()
    }

    private fun bindClickListeners() {
        findViewById<AppCompatImageView>(ViewIds.ivBackTb)?.setOnClickListener(this)
        findViewById<CardView>(ViewIds.cvCreate)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(ViewIds.ivSelectAll)?.setOnClickListener(this)
        findViewById<AppCompatImageView>(ViewIds.ivDeleteEqualizer)?.setOnClickListener(this)
    }

    /**
     * If every row is already flagged, all flags are cleared and selection mode ends; otherwise
     * every row is flagged. Example: 3 rows with 1 selected gives selectedCount 3 and the checked
     * icon. An empty list has size 0 and count 0, so it takes the clearing branch.
     */
    private fun toggleSelectAll() {
        if (selectedCount == equalizerList.size) {
            for (i in equalizerList.indices) {
                equalizerList[i].isChecked = false
            }
            selectedCount = 0
            savedEqualizerAdapter.setSelectionMode(false)
            findViewById<AppCompatImageView>(ViewIds.ivDeleteEqualizer).visibility = View.GONE
            findViewById<AppCompatImageView>(ViewIds.ivSelectAll).visibility = View.GONE
        } else {
            for (i in equalizerList.indices) {
                equalizerList[i].isChecked = true
            }
            selectedCount = equalizerList.size
            findViewById<AppCompatImageView>(ViewIds.ivSelectAll).setImageResource(R.drawable.ic_chcek)
            savedEqualizerAdapter.setSelectionMode(true)
        }
        savedEqualizerAdapter.notifyDataSetChanged()
    }


    /**
     * Flagged rows are gathered into a separate list first, because removing from equalizerList
     * while iterating it would throw ConcurrentModificationException.
     */
    private fun deleteSelected() {
        val toBeDeleted = ArrayList<TblEqualizerEffect>()
        for (eq in equalizerList) {
            if (eq.isChecked) {
                toBeDeleted.add(eq)
            }
        }

        for (eq in toBeDeleted) {
            // Each row is deleted by its effectId, one DAO call per row.
            database!!.getEffectDao().deleteEffect(eq.effectId)
        }
        equalizerList.removeAll(toBeDeleted)
        savedEqualizerAdapter.notifyDataSetChanged()
        // Runs after removal, so only the rows that remain are reset and refreshed.
        exitSelectionMode()
    }

    private fun setupRecyclerView() {
        savedEqualizerAdapter = SavedEqualizerAdapter(this, equalizerList, this)
        findViewById<CustomRecyclerView>(ViewIds.rvSavedEqualizer).adapter =
            savedEqualizerAdapter
    }

    private fun setupEmptyView() {
        // Registers llEmptyViewMain as the list's empty view, with the empty-list message and
        // image.
        findViewById<CustomRecyclerView>(ViewIds.rvSavedEqualizer).setEmptyView(findViewById<View>(ViewIds.llEmptyViewMain))
        findViewById<CustomRecyclerView>(ViewIds.rvSavedEqualizer).setEmptyData(getString(R.string.empty_list_msg), R.drawable.ic_empty_img, false)
    }


    override fun getLayoutResId(): Int? {
        return R.layout.activity_all_saved_equalizer
    }

    override fun getCompleteCallback(): CompletionListener? {
        return this
    }

    /**
     * Only acts when selectionMode is true; position must index equalizerList.
     */
    override fun onItemSelected(tblEqualizerEffect: TblEqualizerEffect, position: Int, selectionMode: Boolean) {
        if (selectionMode) {
            // Unchecking the last flagged row ends selection mode and returns early, which skips
            // the icon update below. Example: with 2 flagged, the first tap leaves 1 and the
            // second leaves 0, so both icons are hidden.
            if (equalizerList[position].isChecked) {
                equalizerList[position].isChecked = false
                selectedCount--
                if (selectedCount == 0) {
                    findViewById<AppCompatImageView>(ViewIds.ivDeleteEqualizer).visibility = View.INVISIBLE
                    findViewById<AppCompatImageView>(ViewIds.ivSelectAll).visibility = View.INVISIBLE
                    savedEqualizerAdapter.setSelectionMode(false)
                    savedEqualizerAdapter.notifyDataSetChanged()
                    return
                }

            } else {
                equalizerList[position].isChecked = true
                selectedCount++
            }
            // Example: 4 rows and 4 flagged shows the checked image; 3 of 4 shows the unchecked
            // one.
            if (selectedCount == equalizerList.size) {
                findViewById<AppCompatImageView>(ViewIds.ivSelectAll).setImageResource(R.drawable.ic_chcek)
            } else {
                findViewById<AppCompatImageView>(ViewIds.ivSelectAll).setImageResource(R.drawable.ic_unchceck)
            }
            savedEqualizerAdapter.notifyItemChanged(position)
        }
    }

    override fun onItemBookmarked(tblEqualizerEffect: TblEqualizerEffect, position: Int) {
        // Flips isBookMarked on the row object itself, then stores a new TblEqualizerEffect built
        // from its fields. The stored record therefore carries the new flag, and the adapter sees
        // it after notifyDataSetChanged.
        if (!tblEqualizerEffect.isBookMarked) {
            tblEqualizerEffect.isBookMarked = true
            database!!.getEffectDao().updateEffect(
                TblEqualizerEffect(
                    tblEqualizerEffect.effectId,
                    tblEqualizerEffect.effectName,
                    tblEqualizerEffect.effectFirst,
                    tblEqualizerEffect.effectSecond,
                    tblEqualizerEffect.effectThird,
                    tblEqualizerEffect.effectForth,
                    tblEqualizerEffect.effectFifth,
                    tblEqualizerEffect.isBookMarked
                )
            )
        } else {
            tblEqualizerEffect.isBookMarked = false
            database!!.getEffectDao().updateEffect(
                TblEqualizerEffect(
                    tblEqualizerEffect.effectId,
                    tblEqualizerEffect.effectName,
                    tblEqualizerEffect.effectFirst,
                    tblEqualizerEffect.effectSecond,
                    tblEqualizerEffect.effectThird,
                    tblEqualizerEffect.effectForth,
                    tblEqualizerEffect.effectFifth,
                    tblEqualizerEffect.isBookMarked
                )
            )
        }
        savedEqualizerAdapter.notifyDataSetChanged()
    }

    /**
     * Flags the pressed row and shows both icons, then sets the select-all image from the new
     * count.
     */
    override fun onItemLongClick(tblEqualizerEffect: TblEqualizerEffect, position: Int) {
        findViewById<AppCompatImageView>(ViewIds.ivDeleteEqualizer).visibility = View.VISIBLE
        findViewById<AppCompatImageView>(ViewIds.ivSelectAll).visibility = View.VISIBLE
        equalizerList[position].isChecked = true
        savedEqualizerAdapter.notifyDataSetChanged()
        selectedCount++
        if (selectedCount == equalizerList.size) {
            findViewById<AppCompatImageView>(ViewIds.ivSelectAll).setImageResource(R.drawable.ic_chcek)
        } else {
            findViewById<AppCompatImageView>(ViewIds.ivSelectAll).setImageResource(R.drawable.ic_unchceck)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBackTb -> {
                onBackPressed()
            }
            R.id.cvCreate -> {
                openNewEqualizer()
            }
            R.id.ivSelectAll -> {
                toggleSelectAll()
            }
            R.id.ivDeleteEqualizer -> {
                // Delete is never run directly from the icon: confirmDelete runs only from the
                // dialog's confirm callback.
                showMultiPurposeDialog(
                    this,
                    R.drawable.ic_delete_equalizer,
                    getString(R.string.delete),
                    getString(R.string.do_you_want_to_delete_this_equalizer_permanently),
                    { v -> confirmDelete(v) },
                    getString(R.string.delete)

                )
            }
        }
    }

}
