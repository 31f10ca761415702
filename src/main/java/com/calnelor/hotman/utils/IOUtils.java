/*
 * Writes one Serializable object to a file with Java object serialization and reads it back.
 * Before writing, missing parent directories and the file itself are created. Both methods catch
 * I/O failures, log them through YokaLog under one tag, and close the object stream before the
 * file stream in finally. Neither passes checked exceptions to callers: a failed read returns null
 * and a failed write simply returns.
 */
package com.calnelor.hotman.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class IOUtils {
    private static final String TAG = "IOUtils";

    /**
     * 将目标序列化到指定文件中，方法结束时会关闭流
     *
     * @param seria    目标序列化对象
     * @param seriaFile 序列化要保存的文件
     */
    public static void serialization(Serializable seria, File seriaFile) {
        // Null arguments make the call a silent no-op, with nothing logged.
        if (seria == null || seriaFile == null) return;
        FileOutputStream fileOut = null;
        ObjectOutputStream objOut = null;
        try {
            // getParentFile is null for a bare name such as "a.ser", so no directory is created in
            // that case.
            if (seriaFile.getParentFile() != null && !seriaFile.getParentFile().exists()) {
                seriaFile.getParentFile().mkdirs();// 创建父目录
            }
            if (!seriaFile.exists()) {
                seriaFile.createNewFile();// 创建文件
            }
            // Opening a FileOutputStream truncates existing content, so the file afterwards holds
            // only this object.
            fileOut = new FileOutputStream(seriaFile);
            objOut = new ObjectOutputStream(fileOut);
            objOut.writeObject(seria);
        } catch (FileNotFoundException fnfe) {
            YokaLog.e(TAG, "序列化时文件不存在：" + fnfe.getMessage());
        } catch (IOException e) {
            YokaLog.e(TAG, "序列化时发生异常" + e.getMessage());
        } finally {
            try {
                if (objOut != null) objOut.close();
                if (fileOut != null) fileOut.close();
            } catch (IOException e1) {
                YokaLog.e(TAG, "序列化关闭流发生异常");
            }
        }
    }

    /**
     * 将目标反序列化
     *
     * @param seria     非空时才进行反序列化
     * @param seriaFile 反序列化文件的存储地址
     * @return 返回读取到的对象，失败时返回null
     */
    public static Serializable deserialization(Serializable seria, File seriaFile) {
        // seria serves only as a non-null guard; its value is replaced by whatever is read. A
        // missing file or a directory returns null without logging.
        if (seria == null || seriaFile == null || !seriaFile.exists() || seriaFile.isDirectory()) return null;
        FileInputStream fileIn = null;
        ObjectInputStream objIn = null;
        try {
            fileIn = new FileInputStream(seriaFile);
            objIn = new ObjectInputStream(fileIn);
            seria = (Serializable) objIn.readObject();
            return seria;
        } catch (FileNotFoundException fnfe) {
            YokaLog.e(TAG, "反序列化时文件不存在：" + fnfe.getMessage());
        } catch (ClassNotFoundException c) {
            YokaLog.e(TAG, "反序列化时发生异常" + c.getMessage());
        } catch (IOException e) {
            YokaLog.e(TAG, "反序列化时发生异常" + e.getMessage());
        } finally {
            try {
                // Closing objIn also closes fileIn, so the second close has no further effect.
                if (objIn != null) objIn.close();
                if (fileIn != null) fileIn.close();
            } catch (IOException e1) {
                YokaLog.e(TAG, "序列化关闭流发生异常");
            }
        }
        // Reached only after one of the caught exceptions.
        return null;
    }
}
