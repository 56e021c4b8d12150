/*
 * Created once when the companion object initializes; the private constructor leaves getInstance
 * as the only source.
 */
package com.prinelix.birthdaywishes

/** The single network module of the app, shared through getInstance. */
class NetworkModule private constructor() {

    companion object {
        private val single = NetworkModule()

        fun getInstance(): NetworkModule = single
    }
}
