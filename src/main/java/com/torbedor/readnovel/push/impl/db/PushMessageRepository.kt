/*
 * Stores and reads push messages through a DAO looked up from the app context on every call. Each
 * method runs its work on Dispatchers.IO. When no context is available, reads return an empty list
 * or zero and writes do nothing. Write methods catch failures inside runCatching, while reads let
 * DAO exceptions reach the caller.
 */
package com.torbedor.readnovel.push.impl.db

import android.util.Log
import com.torbedor.readnovel.push.api.PushData
import com.torbedor.readnovel.push.api.PushNotificationData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.runtime.AppContext

/**
 * 推送消息仓库
 */
object PushMessageRepository {

    private const val TAG = "PushMessageRepository"
    
    /**
     * 获取 PushMessageDao 实例，需要 Application 上下文
     */
    private fun getDao(): PushMessageDao? {
        val context = AppContext.getContext()
        return context?.let { PushDatabase.getInstance(it).pushMessageDao() }
    }
    
    /**
     * 保存推送消息
     */
    suspend fun savePushMessage(
        pushBean: PushData?,
        notificationBean: PushNotificationData?,
        rawDataJson: String?,
        rawNotificationJson: String?
    ) = withContext(Dispatchers.IO) {
        runCatching {
            // Without a DAO the save ends here, counts as success, and logs nothing.
            val dao = getDao() ?: return@runCatching
            
            val entity = PushMessageEntity.fromPushData(
                pushBean = pushBean,
                rawDataJson = rawDataJson,
                rawNotificationJson = rawNotificationJson
            )
            dao.insertPushMessage(entity)
            Log.d(TAG, "Push message saved successfully")
        }.onFailure { e ->
            Log.e(TAG, "Failed to save push message", e)
        }
    }
    
    /**
     * 获取所有推送消息
     */
    suspend fun getAll(): List<PushMessageEntity> = withContext(Dispatchers.IO) {
        getDao()?.getAllMessages() ?: emptyList()
    }
    
    /**
     * 分页获取推送消息
     */
    suspend fun getByPage(page: Int, pageSize: Int): List<PushMessageEntity> = withContext(Dispatchers.IO) {
        // The page number is zero-based and becomes an offset: page 2 with pageSize 20 passes 20
        // and then 40.
        getDao()?.getMessagesByPage(pageSize, page * pageSize) ?: emptyList()
    }

    /**
     * 获取推送消息总数
     */
    suspend fun getCount(): Int = withContext(Dispatchers.IO) {
        getDao()?.getMessageCount() ?: 0
    }

    /**
     * 标记推送消息已读
     */
    suspend fun markAsRead(id: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            // An id that does not parse as a number, such as "abc", ends the block early, so the
            // call reports success without marking anything.
            getDao()?.markMessageAsRead(id.toLongOrNull() ?: return@runCatching)
        }
    }

    /**
     * 根据 ID 删除推送消息
     */
    suspend fun deleteById(id: Long): Result<Unit> = withContext(Dispatchers.IO) {
        // The explicit Unit type lets the DAO call's nullable result be discarded, so a missing
        // DAO still yields Result.success.
        runCatching<Unit> {
            getDao()?.deleteMessageById(id)
        }
    }

    /**
     * 根据 pushId 删除推送消息
     */
    suspend fun deleteByPushId(pushId: String): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching<Unit> {
            getDao()?.deleteMessageByPushId(pushId)
        }
    }

    /**
     * 删除所有推送消息
     */
    suspend fun deleteAll(): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching<Unit> {
            getDao()?.deleteAllMessages()
        }
    }

    /**
     * 删除指定天数之前的消息
     */
    suspend fun deleteOlderThanDays(days: Int): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching<Unit> {
            getDao()?.deleteMessagesOlderThanDays(days)
        }
    }
}
