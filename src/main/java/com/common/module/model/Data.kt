/*
 * Nests the Account inside a Consent answer, and the account may stay null.
 */
package com.common.module.model

class Data {
    var account: Account? = null
}
