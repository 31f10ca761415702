/*
 * Appends user-action lines to text files on external storage and uploads them in batches. trace
 * builds each line from the action id, the seconds elapsed since a fixed calendar instant, and any
 * extra parameters. recordLog appends the line to the file named in SharedPreferences, switches to
 * a new UUID-named file when the line counter is a multiple of ROWS, and registers every new file
 * in LogDBUtil. Each switch starts UploadTask, which joins every registered file except the
 * current one and posts them with an incrementing aId. On a non-null reply it deletes those files
 * and their database rows and resets the counter. Because the counters live in one named
 * SharedPreferences file, every Tracer instance shares them.
 */
package com.calnelor.hotman.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.calnelor.hotman.constants.Directory;
import com.calnelor.hotman.constants.InterfaceType;
import com.calnelor.hotman.database.LogDBUtil;
import com.calnelor.hotman.entities.LogEntity;
import com.calnelor.hotman.network.Network;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.RandomAccessFile;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

/**
 * 用户行为日志记录
 */
public class Tracer
{
    private static final String TAG = "Tracer";

    private static final String FILE_PATH = "file_path";

    private static final String LOG_AID = "a_id";

    /**
     * Folder that holds every log file; trace creates it on demand.
     */
    private static final String LOG_FOLDER = Directory.MAGAZINES
            + File.separator + "Logs";

    private static final String A_ID = "aId";

    private static final String A_LOG = "aLog";

    private static final String VERTICAL_LINE = "|";

    private static final String COMMA = ",";

    /**
     * Private preferences file that holds FILE_PATH, FILE_ROWS and LOG_AID.
     */
    private static final String SHAREDPREFERENCES = "YOKA_SP";

    private static final String FILE_ROWS = "file_rows";// 已记录的日志行数，上传成功后置为1

    private static final String FILE_SUFFIX = ".txt";

    private static final int ROWS = 10;// 每记录10行生成新的日志文件并触发上传

    private static final int MAX_ROWS = 800;// 行数超过此值且网络不可用时不再记录日志

    private static final String ACCESS_FILE_PERMISSION = "rw";

    private SharedPreferences sp;

    private Context context;

    private SharedPreferences.Editor editor;

    /**
     * Request form reused by every upload; aId and aLog are overwritten each time.
     */
    private HashMap<String, String> parameters;

    /**
     * Fixed reference instant for log timestamps. The static block sets every field except
     * milliseconds, which keep their value from when the class was loaded.
     */
    private static final Calendar CALENDAR = Calendar.getInstance();
    static
    {
        CALENDAR.set(Calendar.YEAR, 2011);
        CALENDAR.set(Calendar.MONTH, Calendar.JANUARY);
        CALENDAR.set(Calendar.DATE, 1);
        CALENDAR.set(Calendar.HOUR_OF_DAY, 0);
        CALENDAR.set(Calendar.MINUTE, 0);
        CALENDAR.set(Calendar.SECOND, 0);
    }

    public Tracer(Context context)
    {
        this.context = context;
        sp = this.context.getSharedPreferences(SHAREDPREFERENCES,
                Context.MODE_PRIVATE);
        // One editor is reused, and each put is committed at once.
        editor = sp.edit();
        parameters = new HashMap<String, String>();
    }

    /**
     * 
     * @param actionID 操作码
     * @param parameters 其他参数
     * 
     */
    public synchronized void trace(String actionID, String... parameters)
    {
        // Without mounted storage the line is not kept anywhere and is lost.
        if (SdCardUtil.exists())
        {
            File file = new File(LOG_FOLDER);// 如果不存在日志文件夹，创建文件夹
            if (!file.exists())
            {
                file.mkdirs();
            }
            String content = constructLog(actionID, parameters);
            // Lines are recorded while the counter is at most MAX_ROWS, and past that only when
            // the network is available. For example, at 801 rows offline, the line is dropped.
            if (sp.getInt(FILE_ROWS, 0) <= MAX_ROWS
                    || NetworkUtil.isAvailable(context))
            {
                recordLog(content);// 记录操作日志
            }
        }
        else
        {
            YokaLog.d(TAG, "当前sdcard不可用无法记录日志");
        }
    }

    /*
     * 记录用户日志
     */
    private synchronized void recordLog(String content)
    {
        if (!sp.contains(FILE_PATH))// 如果当前没有日志文件，生成文件名，写入内容，同时更新sp文件名保存日志文件行数到sp中并写日志内容
        {
            String filePath = constructLogFilePath();
            writeFile(filePath, content);
            editor.putString(FILE_PATH, filePath).commit();
            // The counter starts at 1 for this first line, and the new file is inserted into
            // LogDBUtil, the list that UploadTask later reads back.
            editor.putInt(FILE_ROWS, 1).commit();
            LogEntity logEntity = new LogEntity(filePath, 0);
            LogDBUtil.getInstance(context).insert(logEntity);
        }
        else
        {
            String filePath = sp.getString(FILE_PATH, null);
            int fileRows = sp.getInt(FILE_ROWS, 0);
            if (fileRows % ROWS == 0)// 如果当前有日志文件，并且行数达到某个额定数量，生成新的文件名，写入内容并更行sp中的文件名及文件的行数以及上传该日志记录
            {
                // Example: with the counter at 10, the 11th line goes into a new file, so the
                // previous file ends up with 10 lines. The upload started here covers the closed
                // file but skips the new, current one.
                String newFilePath = constructLogFilePath();
                writeFile(newFilePath, content);
                editor.putString(FILE_PATH, newFilePath).commit();
                editor.putInt(FILE_ROWS, fileRows + 1).commit();// 更新文件路径和文件行数
                LogEntity logEntity = new LogEntity(newFilePath, 0);
                LogDBUtil.getInstance(context).insert(logEntity);// 把新文件路径写入数据库
                // Uploads are only triggered at a file switch, never between switches.
                new UploadTask().execute();
            }
            else
            // 如果当前有日志文件并且行数不足，直接写入内容，同时更新sp中文件行数
            {
                writeFile(filePath, content);
                editor.putInt(FILE_ROWS, fileRows + 1).commit();
            }
        }
    }

    /*
     * 写日志到指定文件内
     */
    private synchronized void writeFile(String filePath, String content)
    {
        RandomAccessFile raf = null;
        try
        {
            // Mode "rw" creates the file if it is absent; seeking to its length makes this an
            // append. Each line ends in CRLF, and getBytes() uses the platform default charset.
            raf = new RandomAccessFile(filePath,
                    ACCESS_FILE_PERMISSION);
            long fileLength = raf.length();
            raf.seek(fileLength);
            raf.write(content.getBytes());
            raf.writeBytes("\r\n");
            raf.close();
        }
        catch (Exception e)
        {
            // Write failures are only logged, and recordLog still advances the counter.
            YokaLog.d(TAG, "写入" + filePath + "日志出现异常");
        }
        finally
        {
            if (raf != null)
            {
                try
                {
                    raf.close();
                }
                catch (Exception e)
                {
                }
            }
        }
    }

    /*
     * 读取指定文件
     */
    private synchronized String readFile(String filePath)
    {
        // Each line is followed by "|", including the last one, so "a\r\nb\r\n" becomes "a|b|".
        // Any read error returns null.
        StringBuffer temp = new StringBuffer();
        FileReader fr = null;
        BufferedReader br = null;
        try
        {
            fr = new FileReader(filePath);
            br = new BufferedReader(fr);
            for (String content = null; (content = br.readLine()) != null;)
            {
                temp.append(content);
                temp.append(VERTICAL_LINE);
            }
            br.close();
            fr.close();
        }
        catch (Exception e)
        {
            YokaLog.d(TAG, "读取" + filePath + "文件出现异常");
            return null;
        }
        finally
        {
            try
            {
                if (br != null)
                {
                    br.close();
                }
                else if (fr != null)
                {
                    fr.close();
                }
            }
            catch (Exception e)
            {
            }
        }
        return temp.toString();
    }

    /*
     * 构造日志文件内容
     */
    private synchronized String constructLog(String actionID,
            String... parameters)
    {

        long time = CALENDAR.getTimeInMillis();
        // Integer division turns the millisecond difference into whole seconds. With a difference
        // of 12,345,678 ms, trace("open","x","y") produces "open,12345,x,y".
        long timestamp = System.currentTimeMillis() - time;
        StringBuffer temp = new StringBuffer();
        temp.append(actionID);
        temp.append(COMMA);
        temp.append(timestamp / 1000);
        int length = parameters.length;
        if (length > 0)
        {
            temp.append(COMMA);
            for (int i = 0; i < length; i++)
            {
                temp.append(parameters[i]);
                if (i != length - 1)
                {
                    temp.append(COMMA);
                }
            }
        }
        return temp.toString();
    }

    /*
     * 构造日志文件全路径名
     */
    private synchronized String constructLogFilePath()
    {
        // Each file gets a fresh UUIDUtil name with a .txt suffix under LOG_FOLDER.
        StringBuffer temp = new StringBuffer();
        temp.append(LOG_FOLDER).append(File.separator)
                .append(UUIDUtil.generateUUID()).append(FILE_SUFFIX);
        return temp.toString();
    }

    /*
     * 把日志上传到制定地址
     */
    private class UploadTask extends
            AsyncTask<Void, Void, ArrayList<LogEntity>>
    {
        /**
         * Path that was current when the upload started; it is excluded from both the upload and
         * the deletion.
         */
        private String skippedFilePath;

        @Override
        protected ArrayList<LogEntity> doInBackground(Void... params)
        {
            ArrayList<LogEntity> failedLogList = LogDBUtil.getInstance(context)
                    .selectAllFailedLogs();
            if (failedLogList == null || failedLogList.size() == 0)// 如果数据库中没有待上传的日志，退出
            {
                return null;
            }
            StringBuffer temp = new StringBuffer();
            String tempFilePath = sp.getString(FILE_PATH, null);
            skippedFilePath = tempFilePath;
            for (LogEntity logEntity : failedLogList)
            {// 读取出来的文件信息
                String filePath = logEntity.getFilePath();
                YokaLog.d(TAG, "读取出来的文件------>" + filePath);
                // The file still being written is skipped by a case-insensitive path match, so its
                // lines stay for a later batch.
                if (filePath.equalsIgnoreCase(tempFilePath))
                {
                    continue;
                }
                String content = readFile(filePath);
                YokaLog.d(TAG, "每个文件读取的内容为------>" + content);
                if (StringUtils.isNotBlank(content))
                {
                    temp.append(content);
                }
            }
            String record = temp.toString();
            if (record.length() == 0)
            {
                // When every file is empty or unreadable, the task is cancelled, so onPostExecute
                // does not run and the counter is not reset.
                cancel(true);
                return null;
            }
            // Drops the trailing "|", so "a|b|c|" becomes "a|b|c". Files are joined without an
            // extra separator and rely on readFile having ended each one with "|".
            record = record.substring(0, record.lastIndexOf(VERTICAL_LINE));
            YokaLog.d(TAG, "准备上传的内容------>" + record);
            // aId is a batch counter that is incremented only after a successful upload.
            int aID = sp.getInt(LOG_AID, 0);
            parameters.put(A_ID, String.valueOf(aID));
            try
            {
                parameters.put(A_LOG, URLEncoder.encode(record, "UTF-8"));
            }
            catch (Exception e)
            {
                YokaLog.d(TAG, "编码上传内容抛异常不进行文件上传");
                return null;
            }
            String responseStr = Network.getInstance().requestByPostMethod(context, parameters, null,
                    InterfaceType.UPLOAD_LOG);
            YokaLog.d(TAG, "上传返回数据------>" + responseStr);
            // Only a null reply counts as failure; any non-null body leads to the sent files being
            // deleted.
            if (responseStr == null)
            {
                return null;
            }
            return failedLogList;
        }

        @Override
        protected void onPostExecute(ArrayList<LogEntity> failedLogList)
        {
            super.onPostExecute(failedLogList);
            if (failedLogList != null)
            {
                for (LogEntity logEntity : failedLogList)
                {
                    String filePath = logEntity.getFilePath();
                    if (filePath.equalsIgnoreCase(skippedFilePath))
                    {
                        continue;
                    }
                    File file = new File(filePath);
                    // A file is deleted and its database row removed only if the file still
                    // exists.
                    if (file.exists())
                    {// 删除指定文件并更新数据库
                        file.delete();
                        LogDBUtil.getInstance(context).delete(filePath);
                    }
                }
                // The counter resets to 1, so 9 more lines are appended before it reaches 10 and
                // triggers the next switch. The reset also brings it back under MAX_ROWS.
                editor.putInt(FILE_ROWS, 1).commit();
                int aID = sp.getInt(LOG_AID, 0);
                editor.putInt(LOG_AID, aID + 1).commit();
            }
            else
            {
                YokaLog.d(TAG, "日志上传失败");
            }
        }
    }
}
