package com.cydator.sdk.feature.model

/**
 * The small-window config (Gson). Each list holds items for given SDK levels; a missing key
 * leaves an empty list.
 */
class GmSpacePipConfig {
    /**
     * Gson builds this with the no-argument constructor, so these empty defaults remain for keys
     * the JSON leaves out.
     */
    var exactlyViewName: ArrayList<GmSpacePipConfigItem> = ArrayList()
    var surfaceViewHook: ArrayList<GmSpacePipConfigItem> = ArrayList()
    var invokeMethodsOnPause: ArrayList<GmSpacePipConfigItem> = ArrayList()
    var invokeMethodsOnResume: ArrayList<GmSpacePipConfigItem> = ArrayList()
    var fixedSize: ArrayList<GmSpacePipConfigItem> = ArrayList()
    var pipMode: ArrayList<GmSpacePipConfigItem> = ArrayList()
    var excludeViewParent: ArrayList<GmSpacePipConfigItem> = ArrayList()
    var webScale: ArrayList<GmSpacePipConfigItem> = ArrayList()
    var delayResume: ArrayList<GmSpacePipConfigItem> = ArrayList()
}
