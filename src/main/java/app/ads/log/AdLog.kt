package app.ads.log

/**
 * Central ad log hook kept so call sites stay in place.
 */
object AdLog {

    // Logging is disabled; both calls are no-ops.
    @JvmStatic
    fun logEvent(tag: String, message: String) {
    }

    @JvmStatic
    fun logError(tag: String, message: String) {
    }
}
