/*
 * Catches uncaught exceptions for the whole process, logs them, reports them through
 * CrashReporter, then either hands them to the previously installed default handler or kills the
 * process. init must run before any crash to set the context and register the singleton.
 */
package com.valvifen.qihoopay;

import android.content.Context;
import android.util.Log;

import com.report.log.CrashReporter;
import com.common.util.Logger;

//UncaughtExceptionHandler：线程未捕获异常控制器是用来处理未捕获异常的。 如果程序出现了未捕获异常默认情况下则会出现强行关闭对话框
//实现该接口并注册为程序中的默认未捕获异常处理
//这样当未捕获异常发生时，就可以做些异常处理操作
//例如：收集异常信息，发送错误报告 等

//UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录错误日志
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private Context context;
    private Thread.UncaughtExceptionHandler defaultHandler; // 系统默认的UncaughtException处理类 
    private static CrashHandler instance = new CrashHandler();
    public static CrashHandler getInstance() {
        return instance;
    }

    /** 初始化
     * @param ctx */
    public void init(Context ctx) {
        context = ctx;
        // Runs on every start of the cashier; once installed it keeps the handler it found first.
        if (Thread.getDefaultUncaughtExceptionHandler() == this) {
            return;
        }
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }
    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        System.out.println("current thread " + thread.getName());
        System.out.println("current thread " + thread.getId());
        System.out.println("uncaughtException");
        Log.e("CrashHandler", "uncaughtException", ex);
        // 上报崩溃信息
        try {
            new CrashReporter(context, Logger.getConfig()).report(ex);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The saved handler gets the crash only when one exists and the thread id is not 1;
        // otherwise the process kills itself.
        if (defaultHandler != null && thread.getId() != 1) {
            defaultHandler.uncaughtException(thread, ex);
        } else {
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

}
