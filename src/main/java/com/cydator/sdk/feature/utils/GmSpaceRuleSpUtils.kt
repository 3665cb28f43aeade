package com.cydator.sdk.feature.utils

import android.content.Context
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.model.GmNormalRecordList
import com.cydator.sdk.feature.model.GmPathRecordList
import com.cydator.sdk.feature.model.GmSimulateClickRecordBaseModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.UUID

/**
 * Saved auto-click records, kept as JSON in SharedPreferences: normal records and path records
 * under their own keys.
 */
object GmSpaceRuleSpUtils {
    private const val NORMAL = "normal_records"
    private const val PATH = "path_records"

    /**
     * Fetched on each use, so the application must be set before any record call.
     */
    private val sp
        get() = GmLifecycleUtils.application.getSharedPreferences("gamehelper_click_records", Context.MODE_PRIVATE)

    /**
     * The reified T gives Gson the element type, so items come back as T. A missing key gives an
     * empty list.
     */
    private inline fun <reified T> read(key: String): ArrayList<T> =
        sp.getString(key, null)?.let { Gson().fromJson<ArrayList<T>>(it, object : TypeToken<ArrayList<T>>() {}.type) }
            ?: ArrayList()

    /** Every saved record: the normal ones, then the path ones. */
    fun getAllRecordList(): ArrayList<GmSimulateClickRecordBaseModel> =
        ArrayList<GmSimulateClickRecordBaseModel>(read<GmNormalRecordList>(NORMAL)).apply { addAll(read<GmPathRecordList>(PATH)) }

    fun savePathRecord(record: GmPathRecordList) = save(PATH, read<GmPathRecordList>(PATH), record)

    fun saveNormalRecord(record: GmNormalRecordList) = save(NORMAL, read<GmNormalRecordList>(NORMAL), record)

    /** Removes the saved record with that record's id. */
    fun deleteRecord(record: GmSimulateClickRecordBaseModel) {
        // The record's type picks the list; a path record is never looked for among normal ones.
        if (record is GmPathRecordList) write(PATH, read<GmPathRecordList>(PATH).filter { it.id != record.id })
        else write(NORMAL, read<GmNormalRecordList>(NORMAL).filter { it.id != record.id })
    }

    /** Adds a record with a blank id under a new id, otherwise replaces the one with its id. */
    private fun <T : GmSimulateClickRecordBaseModel> save(key: String, list: ArrayList<T>, record: T) {
        // The id goes onto the caller's record, so saving it again replaces the entry instead of
        // adding one.
        if (record.id.isBlank()) record.id = UUID.randomUUID().toString()
        val index = list.indexOfFirst { it.id == record.id }
        // A replaced record keeps its place in the list.
        if (index >= 0) list[index] = record else list.add(record)
        write(key, list)
    }

    /**
     * apply() writes to disk later, but reads in this process see the new value at once.
     */
    private fun write(key: String, list: List<GmSimulateClickRecordBaseModel>) =
        sp.edit().putString(key, Gson().toJson(list)).apply()
}
