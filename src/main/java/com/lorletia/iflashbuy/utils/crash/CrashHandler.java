/*
 * Installs itself as the process-wide uncaught-exception handler and remembers whichever handler
 * was the default before it. On a crash it shows a toast from a helper thread and collects the app
 * version and Build fields into deviceInfo. It writes those with the stack trace to a timestamped
 * log file through LogFile and records that file name in preferences. It then passes the crash to
 * the earlier handler, waits two seconds, starts MallActivity in a new task and kills its own
 * process. init must run first, because context is used throughout.
 */
package com.lorletia.iflashbuy.utils.crash;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.lorletia.iflashbuy.activity.home.MallActivity;
import com.lorletia.iflashbuy.utils.ToastUtils;
import com.lorletia.iflashbuy.utils.sharePerfence.SharePeferenceHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	
	public static final String TAG = "CrashHandler";

    
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CrashHandler INSTANCE = new CrashHandler();     
    //程序的Context对象
    private Context context;
    //用来保存设备的信息
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Default handler that was in place before init, or null if there was none; crashes are
     * forwarded to it so its behaviour is kept.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    /** 保证只有一个CrashHandler实例 */
    private CrashHandler() {
    }

    /** 获取CrashHandler实例 ,单例模式 */
    public static CrashHandler getInstance() {
        return INSTANCE;
    }
    
    /**
     * 初始化
     * @param context
     */
    public void init(Context context) {
        this.context = context;
        // Read the current default before replacing it, otherwise this handler would be saved as
        // its own predecessor.
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
    	ex.printStackTrace();     
        // handleException runs first for every crash and returns false only for a null throwable,
        // so a non-null exception always takes the else branch, whether or not defaultHandler
        // exists.
        if (!handleException(ex) && defaultHandler != null) {
            //如果用户没有处理则让系统默认的异常处理器来处理
            defaultHandler.uncaughtException(thread, ex);
        }else { 
        	// 之前装的处理器(程序自己的，写err.<时间>.txt)同样记下这次崩溃
        	if (defaultHandler != null) defaultHandler.uncaughtException(thread, ex);
        	try {
    	         // Pause so the toast thread started in handleException has time to show its
    	         // message before the process is killed.
    	         Thread.sleep(2000);    
    	    } catch (Exception e) {     
    	      Log.e(TAG ,"error : ", e);     
    	    }   
    	    try {      
    	      Intent intent = new Intent();
  	      	  intent.setClass(context, MallActivity.class);    
    	      // NEW_TASK is needed because context need not be an Activity; CLEAR_TOP finishes any
    	      // activities above an existing MallActivity in that task.
    	      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK 
       	            | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	      context.startActivity(intent);
    	      //重新打开界面后结束当前进程
	          android.os.Process.killProcess(android.os.Process.myPid());
    	    } catch (Exception e) {
    	    	e.printStackTrace();
    	    }     


        }
    }

    /**
     * @param ex
     * @return true:已处理该异常信息;否则返回false.
     */
    private boolean handleException(Throwable ex) {
        // A null throwable is reported as not handled, which sends it to defaultHandler when one
        // exists.
        if(ex == null) {
            return false;
        }
        //使用Toast来显示提示信息
        new Thread() {
            @Override
            public void run() {
                // Toast needs a thread with a Looper, and the crashing thread may not have one, so
                // this helper prepares its own and loop() keeps it alive while the toast is shown.
                Looper.prepare();
                ToastUtils.showToast(context, "很抱歉,程序出现异常,即将返回到真品汇界面.");
                Looper.loop();
            }
        }.start();
        //收集设备参数信息
        collectDeviceInfo(context);
        //保存日志文件
        saveCrashInfo(ex);
        return true;
    }
    
    /**
     * Fills the shared deviceInfo map; a later call overwrites the same keys. A missing package
     * only logs an error. Build fields are read by reflection, each in its own try, so a field
     * that fails (for example one with a null value, whose toString throws) is skipped without
     * losing the rest.
     */
    public void collectDeviceInfo(Context ctx) {
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), PackageManager.GET_ACTIVITIES);
            if(pi != null) {
                // Stores the text "null" rather than a null value, so the entry can still be
                // formatted in saveCrashInfo.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "an error occured when collect package info", e);
        }
        Field[] fields = Build.class.getDeclaredFields();
        for(Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d(TAG, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG, "an error occured when collect crash info", e);
            }
        }
    }
    
    /**
     * 将设备信息和异常堆栈写入日志文件
     * @param ex
     */
    private void saveCrashInfo(Throwable ex) {
    	final LogFile logFile = new LogFile();
        // Entries come out in HashMap order, one key=value per line, and the full stack trace
        // follows them.
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            sb.append(key + "=" + value + "\n");
        }
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        ex.printStackTrace(printWriter);
        printWriter.close();
        sb.append(writer.toString());
        String time = dateFormat.format(new Date());
        StringBuffer result = new StringBuffer();
        result.append("\n**************************** ");
        result.append(time);
        result.append(" **************************\n");
        
        // The timestamp header line comes first, then the device data and the trace.
        final String msg = !TextUtils.isEmpty(sb.toString()) ? result.toString() + sb.toString() : result.toString();
        // 每次崩溃一个文件(名字带时间)，下次启动时由UpLoadExceptionTask各上传一次
        final String name = LogFile.EXCEPTION_LOG_NAME + "_" + System.currentTimeMillis();
        // Preferences change only when the file was really written, which needs at least 1 MB free
        // on external storage.
        if (logFile.write(name, msg)) {
            SharePeferenceHelper.setExceptionFile(name + ".txt");
            SharePeferenceHelper.setMelFlag(true);
        }
        
         try {
             writer.close();
         } catch (IOException e) {
             e.printStackTrace();
         }
    }
}
