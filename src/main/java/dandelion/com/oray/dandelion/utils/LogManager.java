/*
 * Captures the app's logcat output on one background thread, writing each line to a file on
 * external storage and keeping it in memory. getDefault returns the single shared instance, init
 * starts the capture thread, and getLog or getLogData read the lines collected so far. The thread
 * runs until logcat's output stream ends or an error occurs.
 */
package dandelion.com.oray.dandelion.utils;

import android.os.Environment;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class LogManager {
    private final static String TAG = "LogManager";
    /**
     * Volatile so the double-checked locking in getDefault publishes a fully built instance.
     */
    private static volatile LogManager mLogManager;
    private Thread mLogThread = null;
    private boolean mThreadFlag = false;
    private List<String> logList = null;

    private LogManager() {
    }

    private void startLogThread() {
        if (null == mLogThread){
            mLogThread = new Thread(new LogThread());
        }
        // The flag stops a second init call from starting the same thread again, which would throw
        // IllegalThreadStateException.
        if (!mThreadFlag){
            mLogThread.start();
            mThreadFlag = true;
        }
    }

    class LogThread implements Runnable{
        @Override
        public void run() {

            InputStream inputStream = null;
            RandomAccessFile randomFile = null;
            BufferedReader reader = null;
            try {
                ArrayList<String> commandList = new ArrayList<>();
                String logPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/oray/pgy/pgylog/";
                Log.d("Path",logPath);
                final File logFile = new File(logPath+ File.separator + "dandelion.log");
                // A file left from an earlier run is deleted so each capture starts fresh;
                // otherwise the missing directories are created.
                if (!logFile.exists()) {
                    logFile.getParentFile().mkdirs();
                }else {
                    logFile.delete();
                }
                commandList.add("logcat");
                commandList.add("-v");
                commandList.add("time");
                commandList.add("-s");
                // Only lines tagged PgyClient at Info priority or above are read, in time format.
                commandList.add("PgyClient:I");
                final Process process;
                process = Runtime.getRuntime().exec(commandList.toArray(new String[commandList.size()]));
                inputStream = process.getInputStream();
                reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                String line;
                if (null == logList) {
                    logList = new ArrayList<>();
                }
                randomFile = new RandomAccessFile(logFile,"rw");
                // Append each logcat line to the end of the log file
                while (null != (line = reader.readLine())) {
                    logList.add(line);
                    // Seeking to the current file length before each write appends the line. The
                    // file starts empty, so it begins with a newline.
                    randomFile.seek(logFile.length());
                    randomFile.writeBytes("\n"+line);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                // Streams are closed only when all three were opened.
                if (null != reader && randomFile != null && inputStream != null){
                    UIUtils.closeResource(reader,randomFile,inputStream);
                }
            }

        }
    }

    public static LogManager getDefault() {
        if (null == mLogManager) {
            synchronized (LogManager.class) {
                if (null == mLogManager) {
                    mLogManager = new LogManager();
                }
            }
        }
        return mLogManager;
    }

    public void init() {
        startLogThread();
    }

    public List<String> getLog() {
        return logList;
    }

    /**
     * Joins the collected lines with a newline after each one, and returns an empty string before
     * capture begins.
     */
    public String getLogData() {
        int size = 0;
        if (null != logList) {
            size = logList.size();
        }
        StringBuilder sb = new StringBuilder(1000);
        for (int n = 0; n <  size; n++) {
            sb.append(logList.get(n));
            sb.append("\n");
        }
          return sb.toString();
    }

}
