package app.download.cancel;

/**
 * 取消任务与已存在任务处理的回调
 */
public interface CancelCallbacks {

    void cancel(String key, CancelCallback callback);

    void processContains(String key, ProcessCallback callback);

    interface CancelCallback<T> {
        void onTaskCancel(T node);
    }

    interface ProcessCallback {
        /**
         * @param hasTask   队列中已有该任务
         * @param isWorking 任务正在工作（付费或下载）
         * @param isRunning 任务正在下载
         * @param isBusy    任务所在队列已满
         */
        void onTaskProcess(boolean hasTask, boolean isWorking, boolean isRunning, boolean isBusy);
    }
}
