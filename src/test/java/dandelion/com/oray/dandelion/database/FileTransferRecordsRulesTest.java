/*
 * Covers the store rules behind the transfer lists, reusing the record, names, io and signIn
 * helpers from FileTransferRecordsTest. One test saves the same uid twice and checks which list
 * holds it. One seeds unfinished rows and has SmbTransferManager.initTransferData rebuild its
 * download and upload queues. One writes a version-1 database file by hand and lets initDatabase
 * open and upgrade it. Status 3 marks a finished transfer throughout.
 */
package dandelion.com.oray.dandelion.database;

import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.io;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.names;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.record;
import static dandelion.com.oray.dandelion.database.FileTransferRecordsTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;
import java.util.List;

import app.common2.SmbTransferManager;
import dandelion.com.oray.dandelion.bean.SmbFileTransfer;

/**
 * The rules under the transfer records: a record saved again replaces the old one, unfinished
 * transfers come back stopped after a restart, and the records of version 1 survive the upgrade.
 */
@RunWith(RobolectricTestRunner.class)
public class FileTransferRecordsRulesTest {

    @Test
    public void savingARecordAgainReplacesIt() {
        SmbFileTransferDao dao = SmbTransferManager.getInstance().getTransferDao();
        // uid 711 saved unfinished (status 1), then again finished (status 3); the second insert
        // must overwrite the first.
        io(() -> dao.insertAll(Collections.singletonList(record(711, "71001", 1, "movie.mkv", 1))));
        io(() -> dao.insertAll(Collections.singletonList(record(711, "71001", 1, "movie.mkv", 3))));
        // The 3 in both queries is the finished status; an empty unfinished list shows the
        // status-1 row did not survive next to the new one.
        assertEquals("[]", names(io(() -> dao.getAllByVpnIdAndType("71001", 1, 3))));
        assertEquals("[movie.mkv]", names(io(() -> dao.getCompleteList("71001", 3, 1))));
    }

    @Test
    public void unfinishedTransfersComeBackStoppedAtStart() throws Exception {
        signIn("72001");
        SmbTransferManager manager = SmbTransferManager.getInstance();
        io(() -> manager.getTransferDao().insertAll(java.util.Arrays.asList(
                record(721, "72001", 1, "paused.zip", 1), record(722, "72001", 2, "queued.doc", 4))));
        manager.initTransferData();
        // Waits until initTransferData has filled both queues with exactly one entry each.
        FileTransferRecordsTest.waitFor(() -> manager.downloadQueue.size() == 1 && manager.uploadQueue.size() == 1);
        // Both the status-1 and the status-4 record come back as status 2.
        assertEquals(2, manager.downloadQueue.get(0).getStatus());
        assertEquals("[queued.doc]", names(manager.uploadQueue));
        assertEquals(2, manager.uploadQueue.get(0).getStatus());
    }

    @Test
    public void versionOneRecordsSurviveTheUpgrade() {
        SmbTransferManager manager = SmbTransferManager.getInstance();
        // Closes the manager's open database and clears its fields so that initDatabase below must
        // reopen the file written by hand.
        if (manager.database != null) {
            manager.database.close();
        }
        manager.database = null;
        manager.transferDao = null;
        File file = RuntimeEnvironment.getApplication().getDatabasePath("smbfile-database");
        // Deletes any database left by earlier work, so the file holds only the version-1 schema.
        SQLiteDatabase.deleteDatabase(file);
        // The databases directory may not exist yet in a fresh application.
        file.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Version-1 table, without the exception message column the current record carries.
        v1.execSQL("CREATE TABLE `smbfile` (`type` INTEGER NOT NULL, `uid` INTEGER NOT NULL, `vpn_id` TEXT, "
                + "`is_check` INTEGER NOT NULL, `file_name` TEXT, `path` TEXT, `save_path` TEXT, `status` INTEGER NOT NULL, "
                + "`progress` INTEGER NOT NULL, `size` INTEGER NOT NULL, `last_write_time` TEXT, `ip` TEXT, "
                + "`user_name` TEXT, `passwd` TEXT, `root_name` TEXT, PRIMARY KEY(`uid`))");
        v1.execSQL("INSERT INTO smbfile (type, uid, vpn_id, is_check, file_name, status, progress, size) "
                + "VALUES (1, 731, '73001', 0, 'old.pdf', 3, 100, 100)");
        // Version 1 on the file is what makes opening it through initDatabase run the upgrade.
        v1.setVersion(1);
        v1.close();

        manager.initDatabase();
        List<SmbFileTransfer> kept = io(() -> manager.getTransferDao().getCompleteList("73001", 3, 1));
        assertEquals("[old.pdf]", names(kept));
        // A row from before the upgrade has no exception message, so the value must read as null.
        assertNull(kept.get(0).getExceptionMsg());
    }
}
