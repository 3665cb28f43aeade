/*
 * Writes a config's saved name and record list into the target; the name is set before the cast,
 * so a target that is not a GmNormalRecordList gets renamed and then throws.
 */
package com.cydator.i0

import com.cydator.log.Logger
import com.cydator.sdk.feature.model.GmNormalRecordList
import com.cydator.sdk.feature.model.GmSimulateClickRecordBaseModel
import com.cydator.sdk.feature.model.GmSpaceLinkerConfig

class NormalRecordUpdater(private val target: GmSimulateClickRecordBaseModel) :
    Function1<GmSpaceLinkerConfig, Unit> {
    override fun invoke(config: GmSpaceLinkerConfig) {
        Logger.debug(">>>>>>>>> GmNormalRecordList $config")

        target.name = config.savedName

        (target as GmNormalRecordList).apply {
            // Copying keeps later edits to the config's list out of the target.
            list = ArrayList(config.recordBeanList)
        }
    }
}
