package app.equalizer

import com.cyvelia.blequalizer.R

/**
 * View ids looked up by the adapters, dialogs and screens, by the names their layouts give them.
 */
object ViewIds {
    val cvCreate = R.id.cvCreate
    val ivBackTb = R.id.ivBackTb
    val ivBookmarked = R.id.ivBookmarked
    val ivCheck = R.id.ivCheck
    val ivDeleteEqualizer = R.id.ivDeleteEqualizer
    val ivLogo = R.id.ivLogo
    val ivSelectAll = R.id.ivSelectAll
    val llEmptyViewMain = R.id.llEmptyViewMain
    val rlAds = R.id.rlAds
    val rvSavedEqualizer = R.id.rvSavedEqualizer
    val tvAppVersion = R.id.tvAppVersion
    val tvCancelSaveEqualizer = R.id.tvCancelSaveEqualizer
    val tvDescription = R.id.tvDescription
    val tvName = R.id.tvName
    val tvNameOfEqualizer = R.id.tvNameOfEqualizer
    val tvNavigate = R.id.tvNavigate
    val tvSaveEqualizer = R.id.tvSaveEqualizer
    val tvSkip = R.id.tvSkip
    val tvTitleAnother = R.id.tvTitleAnother
}
