/*
 * Singleton uncaught-exception handler. init keeps the context and the previously installed
 * default handler, then takes over as the default. On a crash, handleException gathers the package
 * version and Build fields into deviceInfo, writes the stack trace to a file on external storage,
 * and stores it with device details and the user's phone as a CrashInfo row. Last, it starts
 * WelcomeActivity and kills the process. init must run before any crash, because the steps use the
 * stored context.
 */
package com.melvetra.goldfishfinance.base;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.melvetra.goldfishfinance.activity.WelcomeActivity;
import com.melvetra.goldfishfinance.bean.CrashInfo;
import com.melvetra.goldfishfinance.config.AppConfig;
import com.melvetra.goldfishfinance.database.BannerJumper;
import com.melvetra.goldfishfinance.database.DbUtils;
import com.melvetra.goldfishfinance.database.UserPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler{

    /**
     * The default handler that was in place before init; it is consulted only when handleException
     * returns false.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private Context context;
    private Map<String, String> deviceInfo = new HashMap<>();
    private static CrashHandler instance;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
    public static final String CRASH_UPLOAD_URL = AppConfig.baseUrl + "/percenter/statistic/crash";

    private String tag = getClass().getSimpleName();

    private CrashHandler(){

    }

    /**
     * Synchronized so that concurrent first calls still create a single instance.
     */
    public synchronized static CrashHandler getInstance(){
        if(instance == null){
            instance = new CrashHandler();
        }
        return instance;
    }

    /**
     * Returns false only for a null throwable. Otherwise the steps run in this order, and
     * saveCrashLog ends in restartApp, which kills the process.
     */
    private boolean handleException(Throwable ex){
        if(ex == null){
            return false;
        }

        collectDeviceInfo(context);

        resetState();

        writeCrashFile(ex);

        saveCrashLog(ex);

        return true;
    }

    // Stores the stack trace in the local database and restarts the app
    private void saveCrashLog(Throwable ex){
        try{
            StringBuffer sb = new StringBuffer();
            // The text starts with a line such as time =yyyy-MM-dd-HH-mm-ss. The stack trace
            // follows, then each cause in the chain printed in turn.
            sb.append("time =" + dateFormat.format(new Date()) + "\n");
            Writer writer = new StringWriter();
            PrintWriter printWriter = new PrintWriter(writer);
            ex.printStackTrace(printWriter);

            Throwable cause = ex.getCause();
            while (cause != null){
                cause.printStackTrace(printWriter);
                cause = cause.getCause();
            }
            printWriter.close();

            String result = writer.toString();
            sb.append(result);

            // The OS version, device model and app version come from BannerJumper. The first two
            // are joined with && after an "Android " prefix.
            CrashInfo crashInfo = new CrashInfo("Android",
                    "Android "+ BannerJumper.getOsVersion()+"&&"+BannerJumper.getDeviceModel(),
                    BannerJumper.getAppVersion(), sb.toString(), UserPrefs.getPhone());

            DbUtils.getDb().save(crashInfo);
        }catch (Exception e){
            Log.e("CrashHandler",e.getMessage());
        }
        // Outside the try, so the restart happens even when building or saving the CrashInfo
        // fails.
        restartApp();
    }

    // Writes the stack trace to external storage; returns the file name, or null on failure
    private String writeCrashFile(Throwable ex){
        StringBuffer sb = new StringBuffer();
        Writer writer = new StringWriter();

        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);

        Throwable cause = ex.getCause();
        while (cause != null){
            cause.printStackTrace(printWriter);
            cause = cause.getCause();
        }
        printWriter.close();

        String result = writer.toString();
        sb.append(result);
        String fileName = null;
        try{
            long timestamp = System.currentTimeMillis();

            // The name follows the pattern crash-<yyyy-MM-dd-HH-mm-ss>-<epoch millis>.log, and the
            // millisecond suffix tells apart crashes within the same second.
            fileName = "crash-" + dateFormat.format(new Date()) + "-" + timestamp + ".log";
            // The file is written only when external storage is mounted, into a crash directory at
            // its root that is created on demand. Any exception while writing resets the name to
            // null.
            if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/crash/";
                File dir = new File(path);
                if(!dir.exists()){
                    dir.mkdirs();
                }

                FileOutputStream fos = new FileOutputStream(path+fileName);
                fos.write(sb.toString().getBytes());
                fos.close();
            }
        }catch (Exception e){
            fileName = null;
        }

        return fileName;
    }

    private void resetState() {

    }

    public void init(Context context){
        this.context = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    /**
     * BaseApplication passes the Application to init, and starting an activity from a non-activity
     * context needs FLAG_ACTIVITY_NEW_TASK. The launch is requested before the process is killed.
     */
    public void restartApp(){
        Intent intent = new Intent(context,WelcomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

        android.os.Process.killProcess(android.os.Process.myPid());
    }

    public void collectDeviceInfo(Context context){
        try {
            PackageManager pm = context.getPackageManager();
            // A NameNotFoundException leaves the version entries out, and a null versionName is
            // stored as the text "null".
            PackageInfo info = pm.getPackageInfo(context.getPackageName(),PackageManager.GET_ACTIVITIES);

            if(info != null){
                String versionName = info.versionName == null ? "null" : info.versionName;
                String versionCode = info.versionCode+"";

                deviceInfo.put("versionName",versionName);
                deviceInfo.put("versionCode",versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {

        }

        // Reads every declared field of Build by reflection with a null receiver, which works for
        // its static fields. A field whose get or toString throws, such as one holding null, is
        // skipped.
        Field[] fields = Build.class.getDeclaredFields();

        for(Field field : fields){
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(),field.get(null).toString());
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns true for any non-null throwable, so the previous handler is
        // reached only for null. The else branch waits 3000 ms.
        if(!handleException(e) && defaultHandler != null){
            defaultHandler.uncaughtException(t,e);
        }else{
            try {
                Thread.sleep(3000);
            } catch (InterruptedException e1) {

            }
        }
    }
}
