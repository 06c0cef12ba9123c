/*
 * Lets the user browse the file system in a list, starting at the root, and returns the path of a
 * tapped file to the calling activity. Tapping a directory relists it, and each listing rebuilds
 * fileNames and filePaths in step, so a list position means the same entry in both.
 */
package com.lorletia.iflashbuy.chat.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.lorletia.iflashbuy.chat.adapter.FileListAdapter;
import com.lorletia.module.flashbuy.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OpenFileActivity extends Activity {
    private ListView fileListView = null;
    private List<String> fileNames = null;
    private List<String> filePaths = null;
    private String selectedPath;
    private final String rootPath = "/";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_files);
        fileListView = (ListView)findViewById(R.id.frmfiles_listview);
        listDirectory(rootPath);
        fileListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes filePaths from the latest listing, where the back entry, if
                // present, is at 0.
                File file = new File(filePaths.get(position));
                if (file.isDirectory()) {
                    try {
                        listDirectory(file.getPath());
                    } catch (Exception e) {
                        // If listing the chosen directory throws, its parent is listed instead.
                        listDirectory(file.getParent());
                    }
                } else {
                    selectedPath = file.getPath();
                    returnSelectedFile();
                }
            }
        });
    }

    private void returnSelectedFile() {
        Intent intent = new Intent();
        intent.putExtra("filepath", selectedPath);
        // The caller receives result code 2, with the path under the filepath extra.
        setResult(2, intent);
        finish();
    }

    private void listDirectory(String directoryPath) {
        fileNames = new ArrayList<String>();
        filePaths = new ArrayList<String>();
        File[] files;
        File directory = new File(directoryPath);
        // Every directory except the root gets a leading back entry that points to its parent, so
        // for /sdcard/Music position 0 leads to /sdcard.
        if (!rootPath.equals(directoryPath)) {
            fileNames.add("back");
            filePaths.add(directory.getParent()); 
        }
        files = directory.listFiles(); 
        for (File file : files) {
            fileNames.add(file.getName());
            filePaths.add(file.getPath());
        }
        fileListView.setAdapter(new FileListAdapter(this, fileNames, filePaths)); 
    }
}
