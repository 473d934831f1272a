/*
 * Provides two stateless storage helpers. checkMemory decides whether more than about 200 MB is
 * free, and setBytes turns a byte count into a short label with a 1024-based unit, so one instance
 * can serve any number of calls.
 */
package com.dorsalia.Gallary.Model;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;
import java.text.DecimalFormat;

public class MethodsClass {

    public MethodsClass() {
    }

    /**
     * Below KitKat the result depends on the SECONDARY_STORAGE environment variable. If it is
     * unset the result is false. If it is set, its free space must exceed 200,000,000 bytes;
     * otherwise primary external storage is measured instead. From KitKat on, only primary
     * external storage is measured, and any exception while measuring gives false.
     */
    public boolean checkMemory(Context context) {
        boolean availflag = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            if (System.getenv("SECONDARY_STORAGE") != null) {
                File sd = new File(System.getenv("SECONDARY_STORAGE") + "/VideoEditors");
                if (new File(System.getenv("SECONDARY_STORAGE")).getFreeSpace() > 200000000L) {
                    availflag = true;
                } else {
                    try {
                        String rootDirectory = Environment.getExternalStorageDirectory().getPath();
                        StatFs stat = new StatFs(rootDirectory);
                        long avlaibleBlocks = stat.getAvailableBlocks();
                        long blocksize = stat.getBlockSize();
                        // For example, 60,000 available blocks of 4,096 bytes give 245,760,000
                        // bytes, which is 234 whole MB after dividing by 1,048,576, and that
                        // passes the strict greater-than-200 test.
                        long availBytes = blocksize * avlaibleBlocks;
                        long availmb = availBytes / (1024 * 1024);
                        if (availmb > 200) {
                            availflag = true;
                        } else {
                            availflag = false;
                        }
                    } catch (Exception ex) {
                        availflag = false;
                    }
                }
            } else {
                availflag = false;
            }
        } else {
            try {
                String rootDirectory = Environment.getExternalStorageDirectory().getPath();
                StatFs stat = new StatFs(rootDirectory);
                long avlaibleBlocks = stat.getAvailableBlocks();
                long blocksize = stat.getBlockSize();
                long availBytes = blocksize * avlaibleBlocks;
                long availmb = availBytes / (1024 * 1024);
                if (availmb > 200) {
                    availflag = true;
                } else {
                    availflag = false;
                }
            } catch (Exception ex) {
                availflag = false;
            }
        }
        return availflag;
    }

    /**
     * Sizes exactly at a step print as a bare 1 with the unit, and other sizes print with two
     * decimals in the default locale's format: 1536 gives 1.50 KB, 1,048,576 gives 1 MB, and 5,000
     * gives 4.88 KB.
     */
    public String setBytes(long size) {
        String formatted;
        double Kb, Mb, Gb; //Kb for Kilo Bytes
        DecimalFormat precision = new DecimalFormat("0.00");
        if (size < 1024) {
            formatted = size + " Byte";
        } else if (size < (1024 * 1024)) {
            Kb = (float) (size / (1024.00));
            if (size == (1024))
                formatted = "1 KB";

            else
                formatted = precision.format(Kb) + " KB";
        } else if (size < (1024 * 1024 * 1024)) {
            Mb = (float) (size / (1024.00 * 1024));
            if (size == (1024 * 1024))
                formatted = "1 MB";
            else
                formatted = precision.format(Mb) + " MB";
        } else {
            Gb = (float) (size / (1024.00 * 1024 * 1024));
            if (size == (1024 * 1024 * 1024))
                formatted = "1 GB";
            else
                formatted = precision.format(Gb) + " GB";
        }
        return formatted;
    }
}
