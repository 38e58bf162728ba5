/*
 * Keeps transfer-list state in static fields that several pages write and read directly, with no
 * synchronization. The values last for the whole process, not for one page. The count starts at 0
 * and each flag starts as false until a page sets it.
 */
package dandelion.com.oray.dandelion.ui.fragment.smb_transfer;

/**
 * State of the SMB transfer list that the pages around it read: the file-transfer tab host
 * (FileTransferUI), the LAN device list and the share browser (their "smb_transfer_start"
 * handlers pick the transfer icon by it) and the old base fragment's back handling.
 */
public class TransferUI {
    public static final String TAG = "TransferUI";

    /**
     * Number of transfer entries checked in the list; the tab host shows it in its selection title.
     */
    public static int checkedCount = 0;

    /**
     * The transfer page is the one on screen: back then returns to the device page instead of
     * leaving the app.
     */
    public static boolean isOpen;

    /**
     * Set by the tab host when it shows the transfer page.
     */
    public static boolean isTransferEnding;

    /**
     * Transfers are queued or running: the share browser shows the red transfer icon.
     */
    public static boolean hasTransferTask;

    /**
     * Transfers have progress the user has not looked at: the LAN list shows the red transfer icon.
     */
    public static boolean isRefreshPending;
}
