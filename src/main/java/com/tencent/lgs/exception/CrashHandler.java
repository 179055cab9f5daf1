/*
 * Installs itself as the process-wide default handler for uncaught exceptions and remembers the
 * handler it replaced. init must run before a crash can be caught. After that, a crash writes one
 * log file and then passes the exception to the remembered handler.
 */
package com.tencent.lgs.exception;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 崩溃信息收集：把每次崩溃（时间、线程、堆栈）写进应用 files 目录下的文件，再交给原来的处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "CrashHandler";

    private static final CrashHandler INSTANCE = new CrashHandler();

    private Context mContext;
    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        mContext = context;
        Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
        // A second init must not make this handler its own successor.
        if (current != this) {
            mDefaultHandler = current;
        }
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        Date now = new Date();
        // Milliseconds in the name keep two crashes in the same second from sharing a file;
        // getFilesDir needs the context that init stored.
        File file = new File(mContext.getFilesDir(),
                "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(now) + ".log");
        try (PrintWriter pw = new PrintWriter(new FileWriter(file))) {
            pw.println("time: " + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
            pw.println("thread: " + thread.getName());
            ex.printStackTrace(pw);
        } catch (IOException e) {
            Log.e(TAG, "writing crash file failed", e);
        }
        // With no earlier handler, the exception goes no further once the file is written.
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
