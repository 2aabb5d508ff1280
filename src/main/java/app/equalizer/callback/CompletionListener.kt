package app.equalizer.callback

/**
 * Single-method callback fired on completion; it can be written as a lambda.
 */
fun interface CompletionListener {
    fun onComplete()
}
