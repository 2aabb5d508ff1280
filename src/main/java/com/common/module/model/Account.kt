package com.common.module.model

/**
 * Consent dialog texts. learnMore holds the privacy title and the link text separated by '#'.
 */
class Account {
    var urlPp: String? = null
    var title: String? = null
    var careData: String? = null
    var askContinueData: String? = null
    var description: String? = null
    var learnMore: String? = null
    var button1: String? = null
    var button2: String? = null
    var button3: String? = null
}
