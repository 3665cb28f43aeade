package com.raldeto.maiysdk.util;

/**
 * The same guard as OnNoDoubleClickListener, under the name the schedule's rows use.
 */
public abstract class OnNoDoubleClickListeners extends OnNoDoubleClickListener {
}
