package com.common.module.model

/**
 * The consent backend's answer: the texts and policy address of one app's account.
 */
class Consent {
    var data: Data? = null
}
