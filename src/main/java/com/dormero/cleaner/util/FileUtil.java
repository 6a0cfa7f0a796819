/*
 * Measures and deletes files and folders, either by recursing with java.io.File or by running
 * shell commands through ShellUtils. sizeOf and sizeOfPath walk a tree and add up file lengths.
 * deletePath renames each entry before deleting it, working depth first. removeRecursive and
 * sizeViaLs pass a single-quoted path to rm and ls through ShellUtils.execCommand. getCacheDirPath
 * returns the external cache folder, building and creating a path under external storage when the
 * platform gives none.
 */
package com.dormero.cleaner.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.fenlazo.com.util.ShellUtils;

import java.io.File;

public class FileUtil {

    /**
     * A folder's size is the sum of its children, found recursively; a folder's own entry adds
     * nothing. Example: a folder with files of 100 and 200 bytes and a subfolder holding 50 bytes
     * gives 350. A null or missing path prints a message and gives 0.
     */
    public static long sizeOf(File dir) {
        if (null == dir || !dir.exists()) {
            System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
            return 0;
        }
        if (dir.isDirectory()) {
            long size = 0L;
            File[] files = dir.listFiles();
            // a folder that cannot be read lists as null and counts nothing
            if (files != null) {
                for (File f : files) {
                    size += sizeOf(f);
                }
            }
            return size;
        }
        return dir.length();
    }

    public static String getCacheDirPath(Context context) {
        File cacheDir = context.getExternalCacheDir();
        if (cacheDir == null) {
            // The result of mkdirs is not checked, so the returned path may still not exist.
            String cacheDirPath = Environment.getExternalStorageDirectory().toString() + "/Android/data/" + context.getPackageName() + "/cache";
            cacheDir = new File(cacheDirPath);
            cacheDir.mkdirs();
        }
        return cacheDir.getAbsolutePath();
    }

    public static boolean deletePath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return deleteFileSafely(file);
    }

    /**
     * Runs rm -r through ShellUtils. The quoted argument keeps spaces and shell metacharacters
     * literal.
     */
    public static void removeRecursive(String path) {
        String cmd = "rm -r " + shellQuote(path);
        ShellUtils.execCommand(cmd, true, true);
    }

    private static String shellQuote(String arg) {
        // Example: it's becomes 'it'\''s'. Each quote closes the quoted run, adds an escaped quote
        // and reopens the run. A null argument becomes the literal text 'null' through
        // String.valueOf.
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    // renames the file to a unique path before deleting it
    private static boolean deleteFileSafely(File file) {
        try {
            if (file != null && file.exists()) {
                // Appending the current millis gives a new name, so the original path is free
                // right after the rename. The result of renameTo is ignored. Only the delete
                // decides the return value.
                String newPath = file.getAbsolutePath() + System.currentTimeMillis();
                File to = new File(newPath);
                file.renameTo(to);
                // After the rename, the children are listed under the new name and each one is
                // renamed and deleted first, so the folder is empty by the time it is deleted. For
                // a plain file, listFiles gives null and the file is deleted directly.
                File[] files = to.listFiles();
                if (files != null) {
                    for (File f : files) {
                        deleteFileSafely(f);
                    }
                }
                // For a folder, this returns false if any child could not be removed, because the
                // folder is then not empty.
                return to.delete();
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public static long sizeOfPath(String dir) {
        try {
            if (TextUtils.isEmpty(dir)) {
                // An empty path gives 0. Each child is measured by sizeOf, and any exception
                // thrown here also gives 0.
                return 0;
            }
            File dirFile = new File(dir);
            if (null == dirFile || !dirFile.exists()) {
                System.out.println("文件或者文件夹不存在，请检查路径是否正确！");
                return 0;
            }
            if (dirFile.isDirectory()) {
                long size = 0L;
                File[] files = dirFile.listFiles();
                for (File f : files) {
                    size += sizeOf(f);
                }
                return size;
            }
            return dirFile.length();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    // sums the size column of "ls -l" lines that have exactly 7 columns
    public static long sizeViaLs(String path) {
        String cmd = "ls -l " + shellQuote(path);
        long size = 0;
        try {
			ShellUtils.CommandResult result = ShellUtils.execCommand(cmd, true, true);

            String msg = result.successMsg;
            // Empty or missing output leaves size at 0. A matching line's fourth field (index 3)
            // is read as bytes. Lines with other field counts, such as a short "total" header, are
            // skipped. A fourth field that is not a number is logged and skipped without stopping
            // the sum.
            if (!TextUtils.isEmpty(msg)) {
                String[] lines = msg.split("\n");
                for (String line : lines) {
                    String[] infos = line.split("\\s+");
                    if (infos!= null && infos.length == 7) {
                        try {
                            size += Long.parseLong(infos[3]);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }
}
