package com.cydator.sdk.feature.model

/**
 * A recorded touch path with its loop settings (loopType 0 infinite, 1 loopCount times, gapTime ms
 * apart) and run settings (runType 0 now, 1 at hour:minute:second, 2 after the countdown).
 */
class GmPathRecordList : GmSimulateClickRecordBaseModel(), Cloneable {
    var recordModelList: ArrayList<GmRecordBean> = ArrayList()
    var isPathRecord: Boolean = true
    var loopType: Int = 0
    var loopCount: Int = 1
    var gapTime: Long = 300L
    var runType: Int = 0
    var hour: String = ""
    var minute: String = ""
    var second: String = ""
    var countDownHour: String = ""
    var countDownMinute: String = ""
    var countDownSecond: String = ""
    var totalTime: Long = 0L
    var endRemainTime: Long = 0L

    /**
     * The copy gets its own point list, so adding or removing points leaves the original
     * unchanged. The points themselves are shared, so moving one changes both.
     */
    public override fun clone(): GmPathRecordList =
        (super.clone() as GmPathRecordList).also { it.recordModelList = ArrayList(recordModelList) }
}
