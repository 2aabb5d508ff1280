/*
 * Receives one text message from the code that raises it.
 */
package app.equalizer.callback

interface MessageListener {
    fun onMessage(message: String)
}
