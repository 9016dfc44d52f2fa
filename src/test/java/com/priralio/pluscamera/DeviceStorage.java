package com.priralio.pluscamera;

import android.os.Environment;
import android.os.StatFs;

import java.io.File;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * Device part: the storage, mounted and with free space. Robolectric reports no space at all for a
 * path nobody registered (StatFs); the device reports the space of the disk that holds the path. A
 * test that plays a full storage registers its numbers with ShadowStatFs.registerStats, and those
 * stand. Robolectric's external storage starts removed, is new for each test and keeps its public
 * folders apart from its root; the device's is mounted, unless a test sets another state, one for
 * the run, with DCIM and the others in its root (Mounted). robolectric.properties applies both.
 */
@Implements(StatFs.class)
public class DeviceStorage extends ShadowStatFs {
    private File path;

    @Implementation
    @Override
    protected void __constructor__(String path) {
        this.path = new File(path);
        super.__constructor__(path);
    }

    /** Whether a test registered numbers for this path. */
    private boolean registered() {
        return super.getBlockCountLong() > 0;
    }

    /** The disk of the path: the path itself, or the nearest folder above it that exists. */
    private File disk() {
        File file = path.getAbsoluteFile();
        while (!file.exists() && file.getParentFile() != null) file = file.getParentFile();
        return file;
    }

    @Implementation
    @Override
    protected long getAvailableBlocksLong() {
        return registered() ? super.getAvailableBlocksLong() : disk().getUsableSpace() / BLOCK_SIZE;
    }

    @Implementation
    @Override
    protected int getAvailableBlocks() {
        return (int) Math.min(Integer.MAX_VALUE, getAvailableBlocksLong());
    }

    @Implements(Environment.class)
    public static class Mounted extends ShadowEnvironment {
        private static File root;

        @Implementation
        protected static String getExternalStorageState() {
            String state = ShadowEnvironment.getExternalStorageState();
            return Environment.MEDIA_REMOVED.equals(state) ? Environment.MEDIA_MOUNTED : state;
        }

        /**
         * One storage for the whole run, as a phone keeps its storage: Robolectric's changes from
         * test to test, while the app keeps its camera folder in a constant.
         */
        @Implementation
        protected static synchronized File getExternalStorageDirectory() {
            if (root == null) {
                try {
                    root = java.nio.file.Files.createTempDirectory("device-storage").toFile();
                } catch (java.io.IOException e) {
                    throw new IllegalStateException(e);
                }
                Runtime.getRuntime().addShutdownHook(new Thread(() -> delete(root)));
            }
            return root;
        }

        private static void delete(File file) {
            File[] inside = file.listFiles();
            if (inside != null) for (File each : inside) delete(each);
            file.delete();
        }

        /** As on a device, the public folders (DCIM, Pictures, ...) lie in the storage's root. */
        @Implementation
        protected static File getExternalStoragePublicDirectory(String type) {
            File folder = type == null ? getExternalStorageDirectory() : new File(getExternalStorageDirectory(), type);
            folder.mkdirs();
            return folder;
        }
    }
}
