package com.cydator.state

import com.cydator.config.ViewConfig

/**
 * Settings the SDK holds once it is set up: the view config (also read as appConfig) and the
 * state that carries the small-window config JSON.
 */
object GlobalState {
    @JvmField
    var viewConfig: ViewConfig? = null

    var appConfig: ViewConfig?
        get() = viewConfig
        set(value) {
            viewConfig = value
        }

    @JvmField
    var state = State()

    class State {
        var pipConfig: String? = null
    }
}
