/*
 * Keeps one shared manager that holds a FileInfo per key in a map and starts a DownLoadTaskNew
 * thread for each download. The three-argument getInstance must run first, because the no-argument
 * form just returns the stored instance. stop sets the record's stop flag, which the running task
 * polls. restart stops the download, deletes the file, resets the record and starts again. addTask
 * registers a new record or loads the saved one, keyed by URL.
 */
package com.seldenix.ssp.ad.imageloader;

import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import com.seldenix.ssp.ad.base.AdLoadController;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DownLoaderManger {
    public static String  FILE_PATH = Environment.getExternalStorageDirectory()+"/azhong";
    private static DownLoaderManger manger;
    private DbHelper helper;
    private SQLiteDatabase db;
    private Map<String,FileInfo> map = new HashMap<String,FileInfo>();
    private OnProgressListener listener;
    String downloadDir = "";
    public AdLoadController adImpl;

    private DownLoaderManger(DbHelper helper,OnProgressListener listener){
      this.helper = helper;
      this.listener = listener;
      this.db = helper.getReadableDatabase();

    }

    public void setListener(OnProgressListener listener){
        this.listener = listener;
    }

    /**
     * Only the first call creates the instance and uses helper. Every call replaces adImpl and
     * listener for the tasks started after it; a running task keeps reporting its own controller.
     */
    public static DownLoaderManger getInstance(DbHelper helper,AdLoadController impl,OnProgressListener listener){
        if(manger ==null){
            manger = new DownLoaderManger(helper,listener);
        }
        manger.adImpl = impl;
        manger.setListener(listener);
        return manger;
    }

    public static DownLoaderManger getInstance(){
        return manger;
    }

    public  void start(String id,String path){
        this.downloadDir = path;
        db = helper.getReadableDatabase();
        // The map entry is replaced by a fresh query each time, so the task resumes from the
        // stored progress and not from an object kept by addTask.
        FileInfo info = helper.queryData(db, id);
        map.put(id, info);
        new DownLoadTaskNew(map.get(id),helper,listener,downloadDir,manger.adImpl).start();
    }

    public  void stop(String id){
        map.get(id).setStop(true);
    }

    public void restart(String id){
        stop(id);
        FileInfo fileInfo = map.get(id);
        try{
            File downLoadFile = new File(FILE_PATH,fileInfo.getFileName());
            if(downLoadFile.exists()){
                downLoadFile.delete();
            }
            // The pause gives the running task time to see the stop flag before the record is
            // reset. The new task then reuses the downloadDir of the last start.
            Thread.sleep(100);
        }catch(InterruptedException e){
            e.printStackTrace();
        }
       db = helper.getWritableDatabase();
       helper.resetData(db, id);
       start(id,downloadDir);

    }

    public boolean getCurrentState(String id){
        return map.get(id).isDownLoading();
    }

    public void addTask(FileInfo info){
        if(!helper.isExist(db,info)){
            db = helper.getWritableDatabase();
            helper.insertData(db,info);
            map.put(info.getUrl(),info);
        }else{
            db = helper.getReadableDatabase();
            FileInfo savedInfo = helper.queryData(db,info.getUrl());
            if(!map.containsKey(info.getUrl())){
                map.put(info.getUrl(),savedInfo);
            }
        }
    }
}
