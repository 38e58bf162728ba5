/*
 * Follow-up kinds; HomeTaskRunner resumes its queue at once for DIALOG and after the fragment
 * resumes for JUMP_PAGE.
 */
package app.task;

public enum  ActionType {
    /**
     * 无须执行
     */
    ACTION_TYPE_NO_PROCESS,

    /**
     * 出现Dialog，再次执行
     */
    ACTION_TYPE_DIALOG,

    /**
     * 跳转后，再次执行
     */
    ACTION_TYPE_JUMP_PAGE,
}
