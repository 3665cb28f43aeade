package com.raldeto.maiysdk.net;

/**
 * Marker for the view side of a contract; each contract's View lists its own callbacks.
 */
public interface BaseView {
}
