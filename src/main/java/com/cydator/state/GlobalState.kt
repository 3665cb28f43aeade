package com.cydator.state

import com.cydator.config.ViewConfig

/**
 * Settings the SDK holds once it is set up: the view config and the
 * state that carries the small-window config JSON.
 */
object GlobalState {
    @JvmField
    var viewConfig: ViewConfig? = null

    @JvmField
    var state = State()

    class State {
        // JSON text of the small-window config; null until set.
        var pipConfig: String? = null
    }
}
