/*
 * Lazily created singleton that builds directories and files under external storage and copies
 * files. getInstance shows a long toast and returns null when the storage is not mounted, without
 * caching anything, so a later call tries again. The context is taken from the first call that
 * succeeds; contexts passed on later calls are ignored.
 */
package cn.edu.allevio.calvin.prj.util;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCardHelper {

    private static SdCardHelper instance;

    private Context context;
    private String sdPath;
    private String proPath;
    private boolean hasSd;


    public static SdCardHelper getInstance(Context context) {
        if (instance == null) {
            // When the state is not MEDIA_MOUNTED, a tuzuan folder is still created if /mnt/sdcard
            // exists, and then null is returned.
            if (!Environment.getExternalStorageState()
                    .equals(Environment.MEDIA_MOUNTED)) {
                File sdcardRoot = new File("/mnt/sdcard");
                if (sdcardRoot.exists()) {
                    File appDir = new File(sdcardRoot, "tuzuan");
                    appDir.mkdirs();
                }
                Toast.makeText(context, "没有插入SD卡", Toast.LENGTH_LONG)
                        .show();
                return null;
            }
            instance = new SdCardHelper(context);
        }
        return instance;
    }

    private SdCardHelper(Context context) {
        this.context = context;
        sdPath = Environment.getExternalStorageDirectory().getPath();
        // proPath is the app's internal files directory, not a path on external storage.
        proPath = context.getFilesDir().getPath();
    }

    /**
     * The path is sdPath + "//wgapp//" + name, and any missing parent directories are created. The
     * directory is returned even if mkdirs fails.
     */
    public File createDir(String name) {
        File dir = new File(sdPath + "//wgapp//" + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Only the parent directory is created; the returned File is not created on disk.
     */
    public File createFile(String dir, String name) {
        File parentDir = createDir(dir);
        return new File(parentDir.getPath(), name);
    }

    public void deleteFile(String filePath) {
        File file = new File(filePath);
        // The boolean result of delete is ignored, so a missing or undeletable file goes
        // unreported.
        file.delete();
    }

    /**
     * 复制文件
     *
     * @param sourceFile
     *            源文件路径
     * @param targetFile
     *            目标文件路径
     * @throws IOException
     *             由Stream关闭引发的异常
     */
    public static void copyFile(String sourceFile, String targetFile)
            throws IOException {
        BufferedInputStream inBuff = null;
        BufferedOutputStream outBuff = null;
        try {
            // 新建文件输入流并对它进行缓冲
            inBuff = new BufferedInputStream(new FileInputStream(new File(
                    sourceFile)));

            // 新建文件输出流并对它进行缓冲
            outBuff = new BufferedOutputStream(new FileOutputStream(new File(
                    targetFile)));

            // 缓冲数组
            byte[] b = new byte[1024 * 5];
            int len;
            // Copies in 5 KB chunks until read returns -1. An existing target file is truncated
            // and overwritten.
            while ((len = inBuff.read(b)) != -1) {
                outBuff.write(b, 0, len);
            }
            // 刷新此缓冲的输出流
            outBuff.flush();
        } finally {
            // 关闭流
            if (inBuff != null) {
                inBuff.close();
            }
            if (outBuff != null) {
                outBuff.close();
            }
        }
    }

    public File getFile(String path) {
        String localPath;
        // Strips a leading "/mnt", so "/mnt/sdcard/a.jpg" becomes "/sdcard/a.jpg"; other paths are
        // used unchanged.
        if (path.startsWith("/mnt")) {
            localPath = path.substring(4);
        } else
            localPath = path;
        return new File(localPath);
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getSdPath() {
        return sdPath;
    }

    public void setSdPath(String sdPath) {
        this.sdPath = sdPath;
    }

    public String getProPath() {
        return proPath;
    }

    public void setProPath(String proPath) {
        this.proPath = proPath;
    }

    public boolean isHasSd() {
        // Reads the storage state again on every call and keeps the result in hasSd, so the value
        // from setHasSd lasts only until the next call.
        hasSd = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        return hasSd;
    }

    public void setHasSd(boolean hasSd) {
        this.hasSd = hasSd;
    }
}
