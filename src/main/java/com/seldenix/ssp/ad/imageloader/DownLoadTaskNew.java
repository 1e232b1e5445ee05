/*
 * Downloads one file over HTTP on its own thread, resuming from the byte count stored in its
 * FileInfo and writing into a file in the given directory. run first asks the server for the full
 * length. It then requests the rest with a Range header and copies each chunk into a
 * RandomAccessFile at the resume offset. After every chunk it updates the shared FileInfo and
 * queues a progress message, which the Handler passes to the OnProgressListener. The caller's stop
 * flag on that FileInfo is polled between chunks, and progress is saved through helper.updateData
 * when the loop ends or fails.
 */
package com.seldenix.ssp.ad.imageloader;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.seldenix.ssp.ad.base.AdLoadController;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
* 处理下载逻辑以及保存数据库
*/
public class DownLoadTaskNew extends Thread {
    private FileInfo info;
    private DbHelper helper;
    private SQLiteDatabase db;
    private OnProgressListener listener;
    /**
     * Running byte total: the stored count is added before the loop, each chunk length is added
     * during it, and the total is copied back into info.
     */
    private int finished = 0;
    String downloadDir = "";
    public AdLoadController adImpl;
    /**
     * The no-argument constructor binds this Handler to the looper of the thread that builds the
     * task, so listener callbacks run there and not on the download thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what) {
               case 291:
                   if (listener != null) {
                       // Both callbacks receive this task's own controller.
                       listener.updateProgress(msg.arg1, msg.arg2, adImpl);
                   }
                    break;
                case 292:
                    if(listener!= null){
                        listener.downloadFinish(adImpl);
                    }
                    break;
            }
        }
    };

    public DownLoadTaskNew(FileInfo info,DbHelper helper,OnProgressListener listener,String downloadDir, AdLoadController impl){
        this.downloadDir = downloadDir;
        this.info = info;
        this.helper = helper;
        this.db = helper.getReadableDatabase();
        this.listener = listener;
        adImpl = impl;

        // The task is marked as downloading before start() is called, so a state check made right
        // after construction already sees true.
        info.setDownLoading(true);
    }

    @Override
    public void run() {
        HttpURLConnection connection = null;
        RandomAccessFile raf = null;
        InputStream ips = null;
        try {
        /*首先获取文件长度*/
            getLength();
        /*处理文件存储位置，开始链接url*/
            URL url = new URL(info.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(3000);
        /*获取开始位置*/
            int start = info.getFinished();
            // This must be set before getResponseCode below opens the connection. Example: with
            // 1000 bytes saved and a length of 10000, the header is bytes=1000-10000 and writing
            // starts at offset 1000.
            connection.setRequestProperty("Range","bytes="+start+"-"+info.getLength());
        /*文件如果在设备中不存在，则创建*/
            File file = new File(downloadDir,info.getFileName());
        /*获取随机文件对象*/
            raf = new RandomAccessFile(file,"rwd");
        /*文件定位*/
            raf.seek(start);
        /*记录已下载的文件长度*/
            finished += info.getFinished();
        /*判断服务器是否返回部分内容*/
            if(connection.getResponseCode()== HttpURLConnection.HTTP_PARTIAL) {
                // Only a 206 reply is read. Any other status writes nothing; finally ends the
                // task without the finish message.
                ips = connection.getInputStream();
                byte[] buffer = new byte[4096];
                int length = -1;
                // read returns -1 at end of stream. An IOException leaves the loop for the catch
                // block, which still saves the count reached.
                while ((length = ips.read(buffer)) != -1) {
                    raf.write(buffer, 0, length);
                    finished += length;
                /*记录下载位置*/
                    info.setFinished(finished);
                /*通知下载进度*/
                    Message message = new Message();
                    // arg1 is the total and arg2 the bytes done. For example, resuming from 1000
                    // with length 10000, the first full chunk gives arg2 = 1000 + 4096 = 5096.
                    message.what = 291;
                    message.arg1 = info.getLength();
                    message.arg2 = info.getFinished();
                    handler.sendMessage(message);
                    // The flag is checked only after a chunk is written and reported, so a stop
                    // takes effect once the next read returns.
                    if(info.isStop()){
                        info.setDownLoading(false);
                        helper.updateData(db,info);
                        return;
                    }
                }
                info.setDownLoading(false);
                helper.updateData(db,info);
                return ;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Saving here lets a later start resume from the last written byte.
            helper.updateData(db,info);
        }finally {
            // Runs on every exit (completion, stop, exception or a non-206 reply). The task is no
            // longer downloading, and downloadFinish fires only when the whole file is there.
            info.setDownLoading(false);
            Message message = new Message();
            message.what = 292;
            if (info.getLength() > 0 && info.getFinished() >= info.getLength()) handler.sendMessage(message);
            if(connection!= null){
                connection.disconnect();
            }
            if(raf != null){
                try {
                    raf.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Opens a separate GET only to learn the size. It stores the size only for a 200 reply with a
     * positive Content-Length, since getContentLength gives -1 when the header is absent. Failures
     * are printed and ignored, so run continues with whatever length info already held.
     */
    private  void getLength(){
        HttpURLConnection connection = null;
        try {
            URL url = new URL(info.getUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(3000);
            int responCode = connection.getResponseCode();
            int length = -1;
            if (responCode == HttpURLConnection.HTTP_OK) {
                length = connection.getContentLength();
            }
            if (length <= 0) {
                return;
            }
            File dir = new File(DownLoaderManger.FILE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            info.setLength(length);
            return ;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
             try {
                 connection.disconnect();
             }catch(Exception e){
                 e.printStackTrace();
             }
            }


        }
    }

}
