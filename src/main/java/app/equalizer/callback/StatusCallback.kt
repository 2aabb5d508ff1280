package app.equalizer.callback

/**
 * Reports success, or failure with an error message.
 */
interface StatusCallback {
    fun onSuccess()
    fun onFailure(errorMessage: String)
}
