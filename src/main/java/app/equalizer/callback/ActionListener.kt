package app.equalizer.callback

/**
 * Single-method callback fired when an action is done; it can be written as a lambda.
 */
fun interface ActionListener {
    fun onDone()
}
