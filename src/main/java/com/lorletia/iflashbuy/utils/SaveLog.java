/*
 * Appends batches of log lines to a file in an "iflashbuy" folder under external storage, writing
 * on a background thread. flushLog stores the file name and callback on the single INS instance.
 * It then wraps a copy of the given list in a WriteLogThread and runs it on a new cached thread
 * pool. WriteLogThread captures logName and callback in its constructor, so a later flushLog call
 * does not change a write that has already been built. Each write creates the folder and file if
 * needed and appends a separator line, then each entry. The callback runs after that.
 */
package com.lorletia.iflashbuy.utils;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/***
 * 保存log日志到文件
 */
public enum SaveLog {
	INS;
	// File Dir and the History File Name
	private File logPath;
	private String logName;
	private ExportCallback callback;
	private WriteLogThread writeLogThread;

	public void init() {
		String path =  Environment.getExternalStorageDirectory()+"/iflashbuy";
		logPath = new File(path);
	}

	class WriteLogThread implements Runnable {
		private ArrayList<String> logList;
		private final String fileName;
		private final ExportCallback exportCallback;

		WriteLogThread(ArrayList<String> logs) {
			fileName = logName;
			exportCallback = callback;
			// The list is cloned so the caller can keep changing its own list while the write
			// runs. The clone is shallow, but the String entries cannot be changed.
			this.logList = (ArrayList<String>) logs.clone();
		}

		@Override
		public void run() {
			BufferedWriter bufferedWriter = null;

			File logFileDir = logPath;
			if (!logFileDir.exists()) {
				logFileDir.mkdirs();
			}
			final File logFile = new File(logFileDir, fileName);

			try {
				if (!logFile.exists()) {
					logFile.createNewFile();
				}
				// FileWriter is opened with append true, so each batch is added after earlier ones
				// and the file is not replaced.
				bufferedWriter = new BufferedWriter(new FileWriter(logFile, true));
				bufferedWriter.write("================== new ==================");
				bufferedWriter.newLine();
				for (String s : logList) {
					bufferedWriter.write(s);
					bufferedWriter.newLine();
				}
			} catch (IOException e) {
				// An I/O failure is only printed. The list is still cleared and the callback still
				// runs, so the callback does not mean the write succeeded.
				e.printStackTrace();
			} finally {
				if (bufferedWriter != null) {
					try {
						bufferedWriter.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			logList.clear();

			// Runs on the worker thread. It uses the callback that was set when this write was
			// created.
			if (exportCallback != null)
				exportCallback.onExportFinish();
		}
	}

	public void flushLog(String log, ArrayList<String> list,
			ExportCallback c) {

		// logPath is resolved lazily on the first flush when init() has not been called yet.
		if (logPath == null)
			init();

		this.logName = log;
		callback = c;
		writeLogThread = new WriteLogThread(list);
		Executors.newCachedThreadPool().execute(writeLogThread);
	}

	public interface ExportCallback {
		void onExportFinish();
	}
}
