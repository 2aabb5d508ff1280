package app.equalizer.data

/**
 * The five band levels last set by hand and the preset position they belong to (0: none).
 */
class BandLevelStore {
    private val bandLevels = IntArray(5)
    private var presetPosition: Int = 0

    fun getBandLevels(): IntArray {
        return bandLevels
    }

    fun setPresetPosition(value: Int) {
        presetPosition = value
    }
}
