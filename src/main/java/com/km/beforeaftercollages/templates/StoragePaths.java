/*
 * Computes fixed directory paths under app-specific external storage, once per instance through
 * create, since the constructor is private; no directory is created here.
 */
package com.km.beforeaftercollages.templates;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class StoragePaths {

    public final String baseDir;
    public final String advanceCutDir;
    public final String viewCreationDir;
    public final String outputDir;
    public final String cameraOutputDir;
    public final String recentPicksDir;
    public final String frameDownloadedDir;

    private StoragePaths(Context context) {
        // Every path but the download one builds on this base, e.g. outputDir is <pictures
        // dir>/dexati/BeforeAfterCollages/.Output.
        baseDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES) + File.separator + "dexati";
        advanceCutDir = baseDir + File.separator + "AICUT" + File.separator + "AdvanceCut";
        viewCreationDir = baseDir + File.separator + "BeforeAfterCollages" + File.separator + ".ViewCreation";
        outputDir = baseDir + File.separator + "BeforeAfterCollages" + File.separator + ".Output";
        cameraOutputDir = baseDir + File.separator + "BeforeAfterCollages" + File.separator + ".CameraOutput";
        recentPicksDir = baseDir + File.separator + "BeforeAfterCollages" + File.separator + ".RecentPicks";
        // Downloaded frames sit under the Downloads directory instead, with the same dexati and
        // BeforeAfterCollages folders.
        frameDownloadedDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + File.separator + "dexati" +
                File.separator + "BeforeAfterCollages" + File.separator + ".FrameDownloaded";
    }

    public static StoragePaths create(Context context) {
        return new StoragePaths(context);
    }
}
