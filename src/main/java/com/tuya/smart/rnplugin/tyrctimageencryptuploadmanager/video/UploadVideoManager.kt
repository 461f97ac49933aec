package com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.video

import com.facebook.react.bridge.ReactApplicationContext
import com.tuya.smart.rnplugin.tyrctimageencryptuploadmanager.bean.VideoBean
import java.util.LinkedHashMap
import java.util.concurrent.BlockingDeque
import java.util.concurrent.LinkedBlockingDeque

class UploadVideoManager(private val context:ReactApplicationContext) {
    /**
     * 上传队列，执行完毕会自动移除
     */
    private val taskQueue: BlockingDeque<FileCompose> = LinkedBlockingDeque<FileCompose>(2)

    /**
     * 任务表，用于实现取消任务的功能
     */
    private val taskList: LinkedHashMap<String, FileCompose> = LinkedHashMap<String, FileCompose>()

    /**
     * 执行上传任务
     */
    private fun executeWork() {
        // peek does not block and returns null on an empty queue; the head stays queued while it runs.
        val compose = taskQueue.peek()
        if (compose != null) {
            // 开始上传任务
            compose.startWork()
        }
    }

    /**
     * 添加到队列中
     */
    fun addWork(deviceId: String, videoBean: VideoBean) {
        val compose = FileCompose(context,videoBean.taskId, deviceId, videoBean,this)
        taskQueue.offer(compose)
        // The task is recorded for cancelling even when offer did not queue it.
        taskList.put(videoBean.taskId, compose)
        // Only a task that is alone in the queue starts here; later tasks wait for finishWork.
        if (taskQueue.size == 1) {
            executeWork()
        }
    }

    /**
     * 取消具体任务
     * 任务表中找到则取消，找不到忽略
     */
    fun cancelTask(cancelTaskId: String) {
        // Entries are never removed, so the isCancel check keeps a task from being cancelled
        // twice.
        if (taskList.size > 0) {
            val entries = taskList.entries
            for ((key, value) in entries) {
                if (key == cancelTaskId) {
                    if (!value.isCancel) {
                        value.cancelTask()
                    }
                }
            }
        }
    }

    /**
     * 完成一个任务，顺便执行下一个任务
     */
    fun finishWork() {
        // 继续下一个任务
        taskQueue.poll()
        executeWork()
    }

    /**
     * 回收资源
     */
    fun onDestroy() {
        // All queued tasks, including the running head, are destroyed and the queue is cleared.
        for (compose in taskQueue) {
            compose.onDestroy()
        }
        taskQueue.clear()
    }
}
