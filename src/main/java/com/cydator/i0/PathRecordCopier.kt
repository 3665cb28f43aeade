/*
 * Copies a path record list's records, name, loop, schedule, countdown and timing settings onto
 * the target model. A null source is logged and then skipped, leaving the target untouched.
 */
package com.cydator.i0

import com.cydator.log.Logger
import com.cydator.sdk.feature.model.GmPathRecordList
import com.cydator.sdk.feature.model.GmSimulateClickRecordBaseModel

class PathRecordCopier(private val target: GmSimulateClickRecordBaseModel) :
    Function1<GmPathRecordList?, Unit> {
    override fun invoke(pathRecordList: GmPathRecordList?) {
        Logger.debug(">>>>>>>>> GmPathRecordList  $pathRecordList")

        val source = pathRecordList ?: return

        // The cast throws ClassCastException unless target is a GmPathRecordList.
        with(target as GmPathRecordList) {
            // This is a new list, so later adds or removes on the source's list do not reach the
            // target.
            recordModelList = ArrayList(source.recordModelList)
            isPathRecord = source.isPathRecord
            name = source.name

            loopType = source.loopType
            loopCount = source.loopCount
            gapTime = source.gapTime

            runType = source.runType
            hour = source.hour
            minute = source.minute
            second = source.second

            countDownHour = source.countDownHour
            countDownMinute = source.countDownMinute
            countDownSecond = source.countDownSecond

            totalTime = source.totalTime
            endRemainTime = source.endRemainTime
        }
    }
}
