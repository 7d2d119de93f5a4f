/*
 * Shows the entries of one folder at a time, starting at the external storage root. openDir is the
 * only code that changes the folder on screen: it sets now, refills files and the lst rows, and
 * installs a new adapter, so files[position] in the click listeners matches the row that was
 * tapped. A tap on a folder calls openDir on it, and back calls it on the parent until now equals
 * root. A long press offers delete or rename, and both reload now afterwards so the list shows the
 * change.
 */
package com.brasavex.FileManager;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dorraria.brasavex.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Browses folders from the storage root: a tap opens a folder, back goes up one, a long press
 * deletes or renames the entry.
 */
public class FileMain extends AppCompatActivity {
    private ListView lv;
    private TextView pathView;
    /**
     * Rows for SimpleAdapter, with key "1" for the name and "2" for the icon resource. openDir
     * rebuilds the rows in place, in the same order as files.
     */
    private List<Map<String, Object>> lst;
    /**
     * root is where back stops and leaves the activity; now is the folder on screen, which is
     * reloaded after a delete or rename.
     */
    private File root, now;
    /**
     * Sorted listing of now; list positions index straight into it.
     */
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_main);
        setTitle("文件管理");
        // Must run before openDir, which writes to pathView, lst and lv.
        initview();
        root = Environment.getExternalStorageDirectory();
        openDir(root);
    }

    private void initview() {
        lv = (ListView) findViewById(R.id.file_list);
        pathView = (TextView) findViewById(R.id.file_path);
        lst = new ArrayList<>();
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps on files do nothing; only folders are opened.
                if (files[position].isDirectory()) {
                    openDir(files[position]);
                }
            }
        });
        lv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final File f = files[position];
                AlertDialog.Builder dialog = new AlertDialog.Builder(FileMain.this);
                dialog.setTitle(f.getName());
                dialog.setItems(new String[]{"删除", "重命名"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Item 0 of the dialog deletes and item 1 renames.
                        if (which == 0) {
                            delete(f);
                        } else {
                            rename(f);
                        }
                    }
                });
                dialog.show();
                // Returning true marks the long press as handled, so it isn't also delivered as a
                // tap.
                return true;
            }
        });
    }

    /**
     * Lists a folder, folders first, each group by name.
     */
    private void openDir(File dir) {
        now = dir;
        pathView.setText(dir.getPath());
        // listFiles gives null when dir can't be listed; the empty array below then gives an empty
        // list and keeps the listeners and the loop working.
        files = dir.listFiles();
        if (files == null) {
            files = new File[0];
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // Folders sort before files, and names within each group compare ignoring case.
                // For example, a folder "b" comes before a file "A.txt", and "a.txt" comes before
                // "B.txt".
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        lst.clear();
        for (File f : files) {
            Map<String, Object> map = new HashMap<>();
            map.put("1", f.getName());
            map.put("2", f.isDirectory() ? R.drawable.ic_folder : R.drawable.ic_file);
            lst.add(map);
        }
        // A new adapter is set on each call because lst was just cleared and refilled.
        lv.setAdapter(new SimpleAdapter(this, lst, R.layout.card_list_big_h,
                new String[]{"1", "2"},
                new int[]{R.id.cardlist_big_textview_H, R.id.cardlist_big_imageView_H}));
    }

    private void delete(final File f) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("提示");
        dialog.setMessage("确定删除 " + f.getName() + " 吗？");
        dialog.setPositiveButton("删除", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // deleteAll's result picks the toast; either way the folder is reloaded.
                Toast.makeText(FileMain.this, deleteAll(f) ? "删除成功" : "删除失败", Toast.LENGTH_SHORT).show();
                openDir(now);
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    /**
     * Deletes children first, depth first, because File.delete fails on a folder that isn't empty.
     * A child that fails isn't reported, but it leaves its parent non-empty, so the top-level
     * delete returns false.
     */
    private static boolean deleteAll(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                deleteAll(c);
            }
        }
        return f.delete();
    }

    private void rename(final File f) {
        final EditText ed = new EditText(this);
        ed.setText(f.getName());
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("重命名");
        dialog.setView(ed);
        dialog.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                String name = ed.getText().toString();
                // An empty name is refused; the dialog closes without renaming.
                if (name.length() == 0) {
                    Toast.makeText(FileMain.this, "请输入名称", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The new File sits in the same parent folder as f, so only the name changes.
                Toast.makeText(FileMain.this, f.renameTo(new File(f.getParentFile(), name)) ? "重命名成功" : "重命名失败", Toast.LENGTH_SHORT).show();
                openDir(now);
            }
        });
        dialog.setNegativeButton("取消", null);
        dialog.show();
    }

    @Override
    public void onBackPressed() {
        // At the root, back leaves the activity; anywhere else it goes up one folder.
        if (now.equals(root)) {
            super.onBackPressed();
        } else {
            openDir(now.getParentFile());
        }
    }
}
