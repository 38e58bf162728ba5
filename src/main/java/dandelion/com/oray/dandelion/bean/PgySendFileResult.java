/*
 * Wraps the outcome of a send-file request: a task id on success, or an error code and message
 * otherwise. The constructor turns every null into an empty string so the getters and isSuccess
 * never see null, and the KEY constants name the JSON fields these values are read under.
 */
package dandelion.com.oray.dandelion.bean;

public class PgySendFileResult {
    public static final String KEY_TASK_ID = "task_id";
    public static final String KEY_ERROR_CODE = "error_code";
    public static final String KEY_ERROR = "error";

    private final String taskId;
    private final String errorCode;
    private final String error;

    public PgySendFileResult(String taskId, String errorCode, String error) {
        // Normalising null to "" here is what lets isSuccess call isEmpty without a null check.
        this.taskId = taskId == null ? "" : taskId;
        this.errorCode = errorCode == null ? "" : errorCode;
        this.error = error == null ? "" : error;
    }

    /**
     * 传输任务 ID 非空即为成功
     */
    public boolean isSuccess() {
        // Success is judged only by the task id; an error code or message present alongside a
        // non-empty task id is ignored.
        return !taskId.isEmpty();
    }

    public String getTaskId() {
        return taskId;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getError() {
        return error;
    }
}
