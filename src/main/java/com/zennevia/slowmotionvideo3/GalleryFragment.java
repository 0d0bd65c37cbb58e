/*
 * Lists device videos in two grids and turns a tapped video into an ffmpeg job that retimes chosen
 * ranges or rotates it. getVideos queries MediaStore for all videos, or for those under one of two
 * app folders, and splits the rows between the grids; a tap stores the path and opens an action
 * list routed by videoType. Speed jobs pass through startProcessingVideo, getFPSofVideo,
 * runOriginalCommand and slowDownVideo; rotation passes through startRotateProcessing,
 * getFPSofVideo and secondHalfofRotateProcess. The steps share fields rather than return values:
 * frameRate, totalDuration, currentTime, hasError, ffmpegArgs, processingArgs and the notification
 * objects.
 */
package com.zennevia.slowmotionvideo3;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.CursorLoader;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.ListDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;
import com.edmodo.rangebar.RangeBar;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zennevia.slowmotionvideo3.utils.ExpandableHeightGridView;
import com.zennevia.slowmotionvideo3.utils.Utils;
import com.zennevia.slowmotionvideo3.video_player.VLCVideoActivity;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Fragment that shows the gallery and also acts as the click listener for both grids and the
 * listener for the action list dialog, so both callbacks arrive here.
 */
public class GalleryFragment extends Fragment implements AdapterView.OnItemClickListener,IListDialogListener{

    /**
     * The first grid holds the first four rows; the second holds the rest and is hidden when there
     * are four or fewer rows.
     */
    ExpandableHeightGridView firstGridView, secondGridView;
    int videoType, sdkVersion;
    /**
     * Reassigned by each query in getVideos and closed by readRows once its rows are copied out.
     */
    Cursor cursor;
    String[] projection;

    /**
     * Dialog references kept so later steps can dismiss the dialog that started them, as
     * startProcessingVideo and secondHalfofRotateProcess do, or drive progress, as
     * processingDialog does.
     */
    StartProcessDialogFragment startProcessDialog;
    ProcessingDialogFragment processingDialog;
    StartRotateDialogFragment startRotateDialog;
    GoogleAnalytics analytics;
    Tracker tracker;

    LinearLayout placeholderLayout;
    float density;

    FFmpeg ffmpeg;
    /**
     * Only fpsLine starts as an empty string; the other three start null. fileType and speedLabel
     * form the analytics label of the current job, and statusMessage is handed to the processing
     * dialog when a job ends.
     */
    String fileType, speedLabel, statusMessage, fpsLine = "";
    /**
     * Created anew by startProcessingVideo for each job and extended by runOriginalCommand, so
     * arguments from an earlier run do not carry over.
     */
    ArrayList<String> ffmpegArgs;
    /**
     * Arguments of the current speed job, kept by index (0 path, 1 speed position, 2 file type
     * position, 3 ranges, 4 portion labels, 5 mute, 6 quality) so slowDownVideo can rerun the job
     * muted.
     */
    ArrayList<Object> processingArgs;

    /**
     * Stores videoType in the arguments bundle, where onCreate reads it back; arguments survive
     * when the system recreates the fragment. onCreateNewFragment is not read.
     */
    public static GalleryFragment newInstance(boolean onCreateNewFragment, int videoType) {
        GalleryFragment myFragment = new GalleryFragment();

        Bundle args = new Bundle();
        args.putInt("video_type",videoType);
        myFragment.setArguments(args);

        return myFragment;
    }

    /**
     * ALL_VIDEOS, SLOWED_VIDEOS and FASTER_VIDEOS select the gallery content; the rest are codes
     * for recordButtonPress. FASTER_VIDEOS and PLAY_VIDEO share the value 2 but are compared in
     * different places, so they do not collide.
     */
    public final int ALL_VIDEOS = 0,
            SLOWED_VIDEOS = 1,
            FASTER_VIDEOS = 2,
            PLAY_VIDEO = 2,
            SHARE_VIDEO = 3,
            SLOW_OR_SPEED_VIDEO = 4,
            ROTATE_VIDEO = 5;

    /**
     * Path of the last tapped item, set in onItemClick and read by every action handler and dialog
     * listener.
     */
    String selectedVideoPath = "";
    Handler handler = new Handler();


    /**
     * Passed as the target request code of the action list dialog.
     */
    private final int requestCode = 9;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to ALL_VIDEOS when the argument is absent.
        videoType = getArguments().getInt("video_type", ALL_VIDEOS);
        density = getResources().getDisplayMetrics().density;
        placeholderLayout = new LinearLayout(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery, container, false);

        firstGridView = (ExpandableHeightGridView) view.findViewById(R.id.grid_view1);
        secondGridView = (ExpandableHeightGridView) view.findViewById(R.id.grid_view2);


        // The tracker is created here, so recordButtonPress, recordSlowDownSpeedUpAction and
        // reportErrorMessage rely on onCreateView having run first.
        analytics = GoogleAnalytics.getInstance(getActivity());
        tracker = analytics.newTracker("UA-00000000-0");
        tracker.setScreenName("Gallery Page");

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Requeries on each resume, so files made, rotated or deleted while the fragment was away
        // show up when it returns.
        getVideos();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Refills both grids for the current videoType. Every branch asks for the same four columns,
     * orders newest DATE_TAKEN first, and hands the cursor to readRows, which closes it.
     */
    public void getVideos() {
        ArrayList<String[]> list = null;

        // Also sets sdkVersion, which the folder choices below read, so this call has to come
        // first.
        createCustomFoldersIfNeeded();

        if (videoType == ALL_VIDEOS) {
            projection = new String[]{MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DESCRIPTION};

            // Calling loadInBackground directly runs the query synchronously on the calling thread
            // rather than through a LoaderManager.
            cursor = new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC")
                    .loadInBackground();
            list = readRows(cursor);
        }

        if (videoType == SLOWED_VIDEOS) {
            String folderPath;
            if (sdkVersion <= 11) {
                folderPath = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .getAbsolutePath()
                        + "/Fast and Slow Motion Video Tool/Slower Videos";
            } else {
                folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Fast and Slow Motion Video Tool/Slower Videos";
            }

            // Normalising through File and appending % turns the folder into a SQL LIKE prefix, so
            // any file under it, including subfolders, matches; for example <root>/Fast and Slow
            // Motion Video Tool/Slower Videos% matches .../Slower Videos/clip.mp4.
            String folderToMatch = new File(folderPath).getPath();
            String path = folderToMatch + "%";

            String[] selArgs = {path};

            projection = new String[] { MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN ,
                    MediaStore.Video.Media.DESCRIPTION};

            // The single ? after like is bound to the prefix pattern in selArgs.
            cursor = new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Video.Media.DATA + " like?", selArgs,
                    MediaStore.Video.Media.DATE_TAKEN + " DESC").loadInBackground();
            list = readRows(cursor);
        }

        if (videoType == FASTER_VIDEOS) {
            String folderPath;
            if (sdkVersion <= 11) {
                folderPath = Environment
                        .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .getAbsolutePath()
                        + "/Fast and Slow Motion Video Tool/Faster Videos";
            } else {
                folderPath = Environment.getExternalStorageDirectory().getAbsolutePath()
                        + "/Fast and Slow Motion Video Tool/Faster Videos";
            }

            // Same prefix match as the slowed branch, for the Faster Videos folder.
            String folderToMatch = new File(folderPath).getPath();
            String path = folderToMatch + "%";

            String[] selArgs = {path};

            projection = new String[]{MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_TAKEN,
                    MediaStore.Video.Media.DESCRIPTION};

            cursor = new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, MediaStore.Video.Media.DATA + " like?", selArgs,
                    MediaStore.Video.Media.DATE_TAKEN + " DESC").loadInBackground();
            list = readRows(cursor);
        }

        // readRows returns a list and never null, so list is null only when videoType matches none
        // of the three gallery values.
        if (list != null) {
            // With more than four rows the first four go to the first grid and the rest to the
            // second; for example 10 rows split into 4 and 6.
            if (list.size() > 4) {
                ArrayList<String[]> firstList = new ArrayList<String[]>();
                ArrayList<String[]> secondList = new ArrayList<String[]>();

                for(int i=0; i<4; i++) {
                    firstList.add(list.get(i));
                }

                for(int i=4; i<list.size(); i++) {
                    secondList.add(list.get(i));
                }

                CustomGridAdapter firstAdapter = new CustomGridAdapter(getActivity(), (int) this
                        .getResources().getDimension(R.dimen.item_height_small), firstList);
                CustomGridAdapter secondAdapter = new CustomGridAdapter(getActivity(), (int) this
                        .getResources().getDimension(R.dimen.item_height_small), secondList);
                firstGridView.setAdapter(firstAdapter);
                secondGridView.setAdapter(secondAdapter);

                firstGridView.setExpanded(true);
                secondGridView.setExpanded(true);

                firstGridView.setOnItemClickListener(this);
                secondGridView.setOnItemClickListener(this);

                secondGridView.setVisibility(View.VISIBLE);
            } else {
                CustomGridAdapter adapter = new CustomGridAdapter(getActivity(), (int) this
                        .getResources().getDimension(R.dimen.item_height_small), list);
                firstGridView.setAdapter(adapter);
                firstGridView.setExpanded(true);

                firstGridView.setOnItemClickListener(this);

                // Four or fewer rows, including zero, use the first grid only; hiding the second
                // keeps rows from an earlier, longer list out of view, since its adapter is not
                // replaced here.
                secondGridView.setVisibility(View.GONE);
            }
        } else {
            CustomGridAdapter adapter = new CustomGridAdapter(getActivity(), (int) this
                    .getResources().getDimension(R.dimen.item_height_small), list);
            firstGridView.setAdapter(adapter);
            firstGridView.setExpanded(true);

            firstGridView.setOnItemClickListener(this);
        }
    }

    /**
     * Makes sure both output folders exist before queries or ffmpeg writes use them. mkdirs is
     * tried once when the path is not a directory and again if it still does not exist; the
     * outcome is only logged, so a failure does not stop the caller.
     */
    public void createCustomFoldersIfNeeded(){
        // getVideos and runOriginalCommand read sdkVersion; at this value every sdkVersion <= 11
        // check is false, so paths are rooted at getExternalStorageDirectory.
        sdkVersion = 33;

        String slow_videos;

        if (sdkVersion <= 11){
            slow_videos = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .getAbsolutePath()
                    + "/Fast and Slow Motion Video Tool/Slower Videos";
        }else{
            slow_videos = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Fast and Slow Motion Video Tool/Slower Videos";
        }

        File folder = new File(slow_videos);
        if(!folder.isDirectory()) {
            folder.mkdirs();
        }

        boolean created = folder.exists();

        Log.d("IsDirectoryCreated", String.valueOf(created));
        if (!created){
            created = folder.mkdirs();
            Log.d(" NOT CREATED", folder.getAbsolutePath());
        }
        if (created){
            Log.d("CREATED", folder.getAbsolutePath());
        }

        String faster_videos;

        if (sdkVersion <= 11){
            faster_videos = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .getAbsolutePath()
                    + "/Fast and Slow Motion Video Tool/Faster Videos";
        }else{
            faster_videos = Environment.getExternalStorageDirectory().getAbsolutePath()
                    + "/Fast and Slow Motion Video Tool/Faster Videos";
        }

        // Same steps for the Faster Videos folder.
        File folder2 = new File(faster_videos);
        if(!folder2.isDirectory()) {
            folder2.mkdirs();
        }

        boolean created2 = folder2.exists();

        if (!created2){
            created2 = folder2.mkdirs();
            Log.d(" NOT CREATED", folder2.getAbsolutePath());
        }
        if (created2){
            Log.d("CREATED", folder2.getAbsolutePath());
        }

        Log.d("IsDirectory2Created", String.valueOf(created2));
    }

    // Reads each row into path, date taken, duration and description, then closes the cursor
    private ArrayList<String[]> readRows(Cursor cursor) {

        // A null or empty cursor yields an empty list, so callers need no null check.
        ArrayList<String[]> list = new ArrayList<String[]>();

        if (cursor != null && cursor.getCount() > 0) {
            // Rewinds before the loop so every row is read even if the cursor had been moved.
            cursor.moveToPosition(-1);
            while (cursor.moveToNext()) {
                String path = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATA));

                // MediaStore stores duration in milliseconds; it is read as an int and kept as
                // text.
                String duration = String.valueOf(cursor.getInt(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DURATION)));

                String dateTaken = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN));

                String description = cursor.getString(cursor
                        .getColumnIndexOrThrow(MediaStore.Video.Media.DESCRIPTION));

                // Each row is ordered path, date taken, duration, description, which differs from
                // the projection order, so readers of these rows must index by this order.
                String columns[] = new String[] { path, dateTaken, duration,
                        description};
                list.add(columns);
            }
        }
        if (cursor != null)
            cursor.close();
        return list;
    }


    /**
     * Starts a speed job from the dialog's choices. It saves the inputs for a muted retry, starts
     * ffmpegArgs with -y so an existing output is overwritten, maps the speed position to a
     * timestamp factor, derives the output base name and analytics label, then hands off to
     * getFPSofVideo, which continues in runOriginalCommand after probing.
     */
    public void startProcessingVideo(String pathToFile, int newSpeedSelectedPosition,
                                     int newFileTypeSelectedPosition, int newQualitySelectedPosition,
                                     int[] rangeSelection, String[] portions, boolean mute){

        // Closes the start dialog before processing begins; on a muted retry from slowDownVideo it
        // is dismissed again.
        if (startProcessDialog != null)
            startProcessDialog.dismiss();

        // slowDownVideo reads these back by index, so the entries must stay in this sequence.
        processingArgs = new ArrayList<Object>();
        processingArgs.add(pathToFile);
        processingArgs.add(newSpeedSelectedPosition);
        processingArgs.add(newFileTypeSelectedPosition);
        processingArgs.add(rangeSelection);
        processingArgs.add(portions);
        processingArgs.add(mute);
        processingArgs.add(newQualitySelectedPosition);

        ffmpegArgs = new ArrayList<String>();
        ffmpegArgs.add("-y");

        // speed multiplies timestamps and the duration estimate, so values below 1 shorten the
        // output and values above 1 lengthen it. Example: position 8 gives 2, turning a 10 s range
        // into 20 s; position 0 gives 0.125, turning it into 1.25 s.
        double speed;

        switch(newSpeedSelectedPosition){
            case 0: // 1/8 x
                speed = 0.125;
                break;
            case 1: // 1/7 x
                speed = 0.143;
                break;
            case 2: // 1/6 x
                speed = 0.167;
                break;
            case 3: // 1/5 x
                speed = 0.2;
                break;
            case 4: // 1/4 x
                speed = 0.25;
                break;
            case 5: // 1/3 x
                speed = 0.333;
                break;
            case 6: // 1/2 x
                speed = 0.5;
                break;
            case 7: // 1.33x
                speed = 1.333;
                break;
            case 8: // 2x
                speed = 2;
                break;
            case 9: // 3x
                speed = 3;
                break;
            case 10: // 4x
                speed = 4;
                break;
            case 11: // 5x
                speed = 5;
                break;
            case 12: // 6x
                speed = 6;
                break;
            case 13: // 7x
                speed = 7;
                break;
            case 14: // 8x
                speed = 8;
                break;
            // Any position beyond 14 falls back to 0.5, a value getAudioString also handles.
            default:
                speed = 0.5;
                break;
        }

        // speedValues and speedLabel read the same array with the same position used by the
        // switch.
        String speedValues[] = this.getActivity().getResources().getStringArray(R.array.speed_choices);
        String fileTypes[] = this.getResources().getStringArray(R.array.file_types);
        // A slash in a label would act as a path separator in the file name, so it becomes an
        // underscore; a label like 1/2 becomes 1_2.
        String convertedSpeedValues = speedValues[newSpeedSelectedPosition].replace('/', '_');
        // Keeps only the text between the last slash and the last dot. Example: /dir/clip.mp4 with
        // label 1/2 gives clip_1_2; runOriginalCommand adds the folder and extension.
        String newFilePath = pathToFile.substring(pathToFile.lastIndexOf('/') + 1, pathToFile.lastIndexOf('.'))
                + "_" + convertedSpeedValues;

        // The chosen extension from file_types, reused for the output file name and the analytics
        // labels.
        fileType = fileTypes[newFileTypeSelectedPosition];
        speedLabel = getResources().getStringArray(R.array.speed_choices)[newSpeedSelectedPosition];
        recordSlowDownSpeedUpAction(fileType, speedLabel);

        // rotate is false, so after probing, control continues into runOriginalCommand and no
        // rotation filter is needed.
        this.getFPSofVideo(pathToFile, newFilePath, newSpeedSelectedPosition, speed,
                newQualitySelectedPosition, rangeSelection, portions, mute, false, null);
    }

    /**
     * -1 means not probed yet or not found. getFPSofVideo fills it, runOriginalCommand and
     * secondHalfofRotateProcess read it, and job end handlers reset it so the next probe starts
     * fresh.
     */
    double frameRate = -1;
    /**
     * Set false when an ffmpeg run starts and true on failures; read when the job finishes to
     * decide what the dialog shows and, for rotation, whether the original is replaced.
     */
    boolean hasError = false;
    /**
     * Expected output length in milliseconds, used as the denominator of the progress fraction.
     */
    long totalDuration;

    /**
     * Learns the input frame rate by running ffmpeg with only -i, which prints stream details and
     * then stops for lack of an output file. Lines with Stream and fps are parsed in onProgress,
     * with onFailure as a fallback, and onFinish either continues the speed job, reports an fps
     * error, or passes on to the rotation step.
     */
    public void getFPSofVideo(final String pathToFile, final String newFilePath,
                              final int newSpeedSelectedPosition, final double speed,
                              final int newQualitySelectedPosition, final int[] rangeSelections,
                              final String[] portions, final boolean mute, final boolean rotate,
                              final String rotationFilter){
        String[] ffmpegQuery = {"-i", pathToFile};

        ffmpeg = FFmpeg.getInstance(getActivity());

        new Thread(new Runnable() {
            public void run() {
                try {
                    ffmpeg.execute(ffmpegQuery, new FFmpegExecuteResponseHandler() {
                        @Override
                        public void onSuccess(String fps) { }

                        @Override
                        public void onProgress(String fps) {
                            // Takes the number between the last comma and " fps". Example: "...,
                            // 1920x1080, 29.97 fps, 30 tbr" is cut to "..., 1920x1080, 29.97",
                            // then to "29.97". A later matching line overwrites the value.
                            if (fps.contains("fps") && fps.contains("Stream")) {
                                String temp = fps.substring(0, fps.indexOf("fps") - 1);
                                temp = temp.substring(temp.lastIndexOf(',') + 1).trim();
                                frameRate = Double.valueOf(temp);
                                fpsLine = fps;
                            }

                            Log.i("Getting_FPS", fps);
                        }

                        @Override
                        public void onFailure(String fps) {
                            // Only when no Stream line was parsed: the whole failure output is
                            // searched from its last fps, since ffmpeg ends a run with no output
                            // file as a failure after printing the stream details.
                            if(frameRate == -1) {
                                String temp = fps.substring(0, fps.lastIndexOf("fps") - 1);
                                temp = temp.substring(temp.lastIndexOf(",") + 1).trim();

                                frameRate = Double.valueOf(temp);
                                fpsLine = fps;
                            }
                        }

                        @Override
                        public void onStart() { }

                        @Override
                        public void onFinish() {
                            // Runs once the probe ends; frameRate is still -1 only if neither
                            // callback found a value.
                            if (!rotate) {
                                if (frameRate != -1) {
                                    runOriginalCommand(pathToFile, newFilePath,
                                            newSpeedSelectedPosition, speed,
                                            newQualitySelectedPosition, rangeSelections, portions,
                                            mute);
                                } else {
                                    // No speed job starts on this path; the error goes to
                                    // analytics with the last matched line, and the user sees a
                                    // toast.
                                    hasError = true;
                                    reportErrorMessage("fps error", fileType + " " + speedLabel,
                                            fpsLine);
                                    Toast.makeText(
                                            getActivity(),
                                            getResources().getString(
                                                    R.string.error_occured),
                                            Toast.LENGTH_LONG).show();
                                }
                            } else {
                                // Rotation passes on the output path and filter chosen in
                                // startRotateProcessing.
                                secondHalfofRotateProcess(pathToFile, newFilePath, rotationFilter);
                            }
                        }
                    });
                }
                catch (Exception e) {}
            }
        }).start();
    }

    /**
     * Builds the ffmpeg arguments for a speed job and starts it. The four range values choose one
     * of three layouts: method 1 trims one span and retimes all of it, method 2 joins a retimed
     * and an untouched piece, method 3 joins untouched, retimed and untouched pieces. Each layout
     * also sets totalDuration for progress. The values go to -ss, -t and atrim, where ffmpeg reads
     * plain numbers as seconds.
     */
    public void runOriginalCommand(String pathToFile, String newFilePath,
                                   int newSpeedSelectedPosition, double speed,
                                   int newQualitySelectedPosition, int rangeSelections[],
                                   String[] portions, boolean mute){
        //determining directory for finished file
        String parentDirectory;
        // sdkVersion was set by createCustomFoldersIfNeeded, which getVideos calls on resume, so
        // this root matches the folders created there.
        if (sdkVersion <= 11) {
            parentDirectory = Environment
                    .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                    .getAbsolutePath();
        } else {
            parentDirectory = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
        }

        String audioFilter;

        int method = 0;
        // rangeSelections holds portion left, portion right, trim left and trim right, in the
        // order the save listener packs them. The local names do not follow that order, and
        // several are reassigned below.
        int unTouchedRange1 = rangeSelections[0];
        int editedRange1 = rangeSelections[1];
        int unTouchedRange2 = rangeSelections[2];
        int editedRange2 = rangeSelections[3];
        int globalTrimStart = 0;
        int globalTrimEnd = 0;

        // A portion starting at or before the trim start gives method 1, where output begins at
        // the trim start; otherwise method 2, where an untouched piece from the trim start to the
        // portion start comes first. In both cases globalTrimStart is the trim start, later passed
        // to -ss.
        if (unTouchedRange1 <= unTouchedRange2){
            method = 1;
            globalTrimStart = unTouchedRange2;
            unTouchedRange1 = 0;
        } else {
            method = 2;
            globalTrimStart = unTouchedRange2;
        }

        // method chosen by the first range check, used to pick the filter layout below
        int initialMethod = method;

        // Compares portion end with trim end. Traced: trim 0..10, portion 0..10 stays method 1
        // ending at 10; trim 0..10, portion 2..5 becomes method 3 with pieces 0..2, 2..5, 5..10;
        // portion 3..12, trim 0..8 stays method 2 with pieces 0..3, 3..8; portion 0..5, trim 2..10
        // becomes method 2 from initial method 1, with 2..5 retimed and 5..10 untouched.
        if (editedRange1 >= editedRange2 && method == 1){
            method = 1;
            unTouchedRange1 = editedRange2;
            unTouchedRange2 = 0;
        } else if (editedRange1 < editedRange2 && method == 2){
            unTouchedRange2 = editedRange1;
            globalTrimEnd = editedRange2;
            method = 3;
        } else if (editedRange1 >= editedRange2 && method == 2){
            unTouchedRange2 = editedRange2;
            method = 2;
        } else if (editedRange1 < editedRange2 && method == 1){
            unTouchedRange1 = editedRange1;
            unTouchedRange2 = editedRange2;
            method = 2;
        }

        // Method 1 seeks with -ss and limits with -t, so only that span is read; -r
        // frameRate/speed keeps the frame count while timestamps stretch. Example: 30 fps at speed
        // 2 gives -r 15.0, so 300 input frames over 10 s become 300 frames over 20 s.
        if (method == 1 && !mute){ //basic trim versus video with audio
            audioFilter = this.getAudioString(speed);

            ffmpegArgs.add("-ss");
            ffmpegArgs.add(String.valueOf((double)globalTrimStart));
            ffmpegArgs.add("-t");
            ffmpegArgs.add(String.valueOf((double)(unTouchedRange1 -
                    globalTrimStart)));
            ffmpegArgs.add("-i");
            ffmpegArgs.add(pathToFile);

            if(frameRate != -1) {
                ffmpegArgs.add("-r");
                ffmpegArgs.add(String.valueOf((frameRate / speed)));
            }

            // Video and audio share one filter graph: setpts scales video timestamps by speed and
            // the atempo chain from getAudioString changes audio tempo by about 1/speed, so both
            // streams end up the same length before [v] and [a] are mapped to the output.
            ffmpegArgs.add("-filter_complex");
            ffmpegArgs
                    .add("[0:v]setpts=" + String.valueOf(speed) + "*PTS[v];[0:a]"
                            + audioFilter + "[a]");
            ffmpegArgs.add("-map");
            ffmpegArgs.add("[v]");
            ffmpegArgs.add("-map");
            ffmpegArgs.add("[a]");

            // Example: span 0..10 at speed 2 gives 20000 ms.
            totalDuration = (long)((unTouchedRange1 - globalTrimStart) * speed * 1000);

        } else if (method == 1 && mute) { //basic trim versus video without audio

            ffmpegArgs.add("-ss");
            ffmpegArgs.add(String.valueOf((double)globalTrimStart));
            ffmpegArgs.add("-t");
            ffmpegArgs.add(String.valueOf((double)(unTouchedRange1 -
                    globalTrimStart)));
            ffmpegArgs.add("-i");
            ffmpegArgs.add(pathToFile);

            if(frameRate != -1) {
                ffmpegArgs.add("-r");
                ffmpegArgs.add(String.valueOf((frameRate / speed)));
            }

            // Muted: a plain video filter, and -an drops all audio, so an input without an audio
            // stream also works.
            ffmpegArgs.add("-filter:v");
            ffmpegArgs.add("setpts=" + String.valueOf(speed) + "*PTS");
            ffmpegArgs.add("-an");

            totalDuration = (long) ((unTouchedRange1 - globalTrimStart) * speed * 1000);

        } else if (method == 2 && initialMethod == 1 && !mute){ //basic trim from middle versus video with audio
            // Retimed piece first, then the untouched one. -r before -i sets the input frame rate,
            // and trim counts frames, so seconds become frames by multiplying with frameRate.
            // Example: 30 fps, portion 0..5, trim 0..10 cut frames 0..150.0 (retimed) and
            // 150.0..300.0 (untouched).
            audioFilter = this.getAudioString(speed);

            ffmpegArgs.add("-ss");
            ffmpegArgs.add(String.valueOf((double)globalTrimStart));
            ffmpegArgs.add("-r");
            ffmpegArgs.add(String.valueOf(frameRate));
            ffmpegArgs.add("-i");
            ffmpegArgs.add(pathToFile);
            ffmpegArgs.add("-filter_complex");
            // atrim uses the same bounds in seconds; each piece is restarted at zero with
            // PTS-STARTPTS so concat can join them in the order v1 a1 v2 a2.
            ffmpegArgs
                    .add("[0:v]trim=start_frame=0:end_frame="
                            + String.valueOf((frameRate * (unTouchedRange1 - globalTrimStart)))
                            + ",setpts=" + String.valueOf(speed) + "*PTS[v1];[0:a]"
                            + "atrim=0:"+String.valueOf((unTouchedRange1 - globalTrimStart))+","
                            + audioFilter + "[a1];[0:v]trim=start_frame="
                            + String.valueOf((frameRate * (unTouchedRange1 - globalTrimStart)))
                            + ":end_frame="
                            + String.valueOf((frameRate * (unTouchedRange2 - globalTrimStart)))
                            + ",setpts=PTS-STARTPTS[v2];"
                            + "[0:a]atrim=" + String.valueOf((unTouchedRange1 - globalTrimStart))+":"
                            + String.valueOf((unTouchedRange2 - globalTrimStart))
                            + ",asetpts=PTS-STARTPTS[a2];"
                            + "[v1][a1][v2][a2]concat=n=2:v=1:a=1[v][a]");
            ffmpegArgs.add("-map");
            ffmpegArgs.add("[v]");
            ffmpegArgs.add("-map");
            ffmpegArgs.add("[a]");

            // Retimed length plus untouched length; the example above at speed 2 gives 5*2 + 5 =
            // 15 s, 15000 ms.
            totalDuration = (long)(((unTouchedRange1 - globalTrimStart) * speed +
                    (unTouchedRange2 - unTouchedRange1)) * 1000);

        } else if (method == 2 && initialMethod == 1 && mute){ //basic trim from middle versus video without audio
            // Same pieces without audio; concat is told a=0, so no audio labels appear.
            ffmpegArgs.add("-ss");
            ffmpegArgs.add(String.valueOf((double)globalTrimStart));
            ffmpegArgs.add("-r");
            ffmpegArgs.add(String.valueOf(frameRate));
            ffmpegArgs.add("-i");
            ffmpegArgs.add(pathToFile);
            ffmpegArgs.add("-filter_complex");
            ffmpegArgs
                    .add("[0:v]trim=start_frame=0:end_frame="
                            + String.valueOf((frameRate * (unTouchedRange1 - globalTrimStart)))
                            + ",setpts=" + String.valueOf(speed) + "*PTS[v1];"
                            + "[0:v]trim=start_frame="
                            + String.valueOf((frameRate * (unTouchedRange1 - globalTrimStart)))
                            + ":end_frame="
                            + String.valueOf((frameRate * (unTouchedRange2 - globalTrimStart)))
                            + ",setpts=PTS-STARTPTS[v2];"
                            + "[v1][v2]concat=n=2:v=1:a=0[v]");
            ffmpegArgs.add("-map");
            ffmpegArgs.add("[v]");

            totalDuration = (long)(((unTouchedRange1 - globalTrimStart) * speed +
                    (unTouchedRange2 - unTouchedRange1)) * 1000 );

        } else if (method == 2 && initialMethod == 2 && !mute){ //basic trim from middle versus video with audio

            // Untouched piece first, then the retimed piece.
            audioFilter = this.getAudioString(speed);

            ffmpegArgs.add("-ss");
            ffmpegArgs.add(String.valueOf((double)globalTrimStart));
            ffmpegArgs.add("-r");
            ffmpegArgs.add(String.valueOf(frameRate));
            ffmpegArgs.add("-i");
            ffmpegArgs.add(pathToFile);
            ffmpegArgs.add("-filter_complex");
            // The retimed piece uses setpts=N/(rate*TB), giving frame N the time N/rate with rate
            // = frameRate/speed. Example: 30 fps at speed 2 gives N/(15.0*TB), so 150 frames span
            // 10 s instead of 5.
            ffmpegArgs
                    .add("[0:v]trim=start_frame=0:end_frame="
                            + String.valueOf((frameRate * (unTouchedRange1 - globalTrimStart)))
                            + ",setpts=PTS-STARTPTS[v1];"
                            + "[0:a]atrim=0:"+String.valueOf((unTouchedRange1 - globalTrimStart))+","
                            + "asetpts=PTS-STARTPTS[a1];"
                            + "[0:v]trim=start_frame="
                            + String.valueOf((frameRate * (unTouchedRange1 - globalTrimStart)))
                            + ":end_frame="
                            + String.valueOf((frameRate * (unTouchedRange2 - globalTrimStart)))
                            + ",setpts=N/("+String.valueOf(frameRate/speed)+"*TB)[v2];"
                            + "[0:a]atrim="+String.valueOf((unTouchedRange1 - globalTrimStart))+":"
                            + String.valueOf((unTouchedRange2 - globalTrimStart))+","
                            + audioFilter + ",asetpts=PTS-STARTPTS[a2];"
                            + "[v1][a1][v2][a2]concat=n=2:v=1:a=1[v][a]");

            ffmpegArgs.add("-map");
            ffmpegArgs.add("[v]");
            ffmpegArgs.add("-map");
            ffmpegArgs.add("[a]");

            // Example: pieces 0..3 untouched and 3..8 retimed at speed 2 give 5*2 + 3 = 13 s,
            // 13000 ms.
            totalDuration = (long) ((((unTouchedRange2 - unTouchedRange1) * speed) +
                    (unTouchedRange1 - globalTrimStart)) * 1000);

        } else if (method  == 2 && initialMethod == 2 && mute){ //basic trim from middle versus video without audio
            // Muted form of the layout above.
            ffmpegArgs.add("-ss");
            ffmpegArgs.add(String.valueOf((double)globalTrimStart));
            ffmpegArgs.add("-r");
            ffmpegArgs.add(String.valueOf(frameRate));
            ffmpegArgs.add("-i");
            ffmpegArgs.add(pathToFile);
            ffmpegArgs.add("-filter_complex");
            ffmpegArgs
                    .add("[0:v]trim=start_frame=0:end_frame="
                            + String.valueOf((frameRate * (unTouchedRange1 - globalTrimStart)))
                            + ",setpts=PTS-STARTPTS[v1];"
                            + "[0:v]trim=start_frame="
                            + String.valueOf((frameRate * (unTouchedRange1 - globalTrimStart)))
                            + ":end_frame="
                            + String.valueOf((frameRate * (unTouchedRange2 - globalTrimStart)))
                            + ",setpts=N/("+String.valueOf(frameRate/speed)+"*TB)[v2];"
                            + "[v1][v2]concat=n=2:v=1:a=0[v]");
            ffmpegArgs.add("-map");
            ffmpegArgs.add("[v]");

            totalDuration = (long) ((((unTouchedRange2 - unTouchedRange1) * speed) +
                    (unTouchedRange1 - globalTrimStart)) * 1000);

        } else if (method == 3 && !mute){ //complicated trim from middle video with audio
            // Method 3: untouched, retimed, untouched; globalTrimEnd, the trim end, bounds the
            // third piece.
            audioFilter = this.getAudioString(speed);

            ffmpegArgs.add("-ss");
            ffmpegArgs.add(String.valueOf((double)globalTrimStart));
            ffmpegArgs.add("-r");
            ffmpegArgs.add(String.valueOf(frameRate));
            ffmpegArgs.add("-i");
            ffmpegArgs.add(pathToFile);
            ffmpegArgs.add("-filter_complex");
            ffmpegArgs
                    .add("[0:v]trim=start_frame=0:end_frame="
                            + String.valueOf((frameRate * (unTouchedRange1 - globalTrimStart)))
                            + ",setpts=PTS-STARTPTS[v1];"
                            + "[0:a]atrim=0:"+String.valueOf((unTouchedRange1 - globalTrimStart))+","
                            + "asetpts=PTS-STARTPTS[a1];"
                            + "[0:v]trim=start_frame="
                            + String.valueOf((frameRate * (unTouchedRange1 - globalTrimStart)))
                            + ":end_frame="
                            + String.valueOf((frameRate * (unTouchedRange2 - globalTrimStart)))
                            + ",setpts=N/("+String.valueOf(frameRate/speed)+"*TB)[v2];"
                            + "[0:a]atrim="+String.valueOf((unTouchedRange1 - globalTrimStart))+":"
                            + String.valueOf((unTouchedRange2 - globalTrimStart))+","
                            + audioFilter + ",asetpts=PTS-STARTPTS[a2];"
                            + "[0:v]trim=start_frame="
                            + String.valueOf((frameRate * (unTouchedRange2 - globalTrimStart)))
                            + ":end_frame="
                            + String.valueOf((frameRate * (globalTrimEnd - globalTrimStart)))
                            + ",setpts=PTS-STARTPTS[v3];"
                            + "[0:a]atrim="+String.valueOf((unTouchedRange2 - globalTrimStart))+":"
                            + String.valueOf((globalTrimEnd - globalTrimStart))+","
                            + "asetpts=PTS-STARTPTS[a3];"
                            + "[v1][a1][v2][a2][v3][a3]concat=n=3:v=1:a=1[v][a]");
            ffmpegArgs.add("-map");
            ffmpegArgs.add("[v]");
            ffmpegArgs.add("-map");
            ffmpegArgs.add("[a]");

            // Example: pieces 0..2, 2..5, 5..10 at speed 2 give 3*2 + 2 + 5 = 13 s, 13000 ms.
            totalDuration = (long)((((unTouchedRange2 - unTouchedRange1) * speed) +
                    (unTouchedRange1 - globalTrimStart) +
                    (globalTrimEnd - unTouchedRange2))* 1000);

        } else if (method == 3 && mute){ //complicated trim from middle video without audio
            // Muted form of method 3 with three video pieces.
            ffmpegArgs.add("-ss");
            ffmpegArgs.add(String.valueOf((double)globalTrimStart));
            ffmpegArgs.add("-r");
            ffmpegArgs.add(String.valueOf(frameRate));
            ffmpegArgs.add("-i");
            ffmpegArgs.add(pathToFile);
            ffmpegArgs.add("-filter_complex");
            ffmpegArgs
                    .add("[0:v]trim=start_frame=0:end_frame="
                            + String.valueOf((frameRate * (unTouchedRange1 - globalTrimStart)))
                            + ",setpts=PTS-STARTPTS[v1];"
                            + "[0:v]trim=start_frame="
                            + String.valueOf((frameRate * (unTouchedRange1 - globalTrimStart)))
                            + ":end_frame="
                            + String.valueOf((frameRate * (unTouchedRange2 - globalTrimStart)))
                            + ",setpts=N/("+String.valueOf(frameRate/speed)+"*TB)[v2];"
                            + "[0:v]trim=start_frame="
                            + String.valueOf((frameRate * (unTouchedRange2 - globalTrimStart)))
                            + ":end_frame="
                            + String.valueOf((frameRate * (globalTrimEnd - globalTrimStart)))
                            + ",setpts=PTS-STARTPTS[v3];"
                            + "[v1][v2][v3]concat=n=3:v=1:a=0[v]");
            ffmpegArgs.add("-map");
            ffmpegArgs.add("[v]");

            totalDuration = (long)((((unTouchedRange2 - unTouchedRange1) * speed) +
                    (unTouchedRange1 - globalTrimStart) +
                    (globalTrimEnd - unTouchedRange2)) * 1000);

        }

        // Output path is the root, one of the two app folders, the base name and the chosen
        // extension. Positions 7 and above have speed factors over 1, which lengthen the video,
        // and go to Slower Videos.
        String newPath;

        if(newSpeedSelectedPosition >= 7) {
            newPath = parentDirectory
                    + "/Fast and Slow Motion Video Tool/Slower Videos/"
                    + newFilePath + "." + fileType;
        } else {
            newPath = parentDirectory +
                    "/Fast and Slow Motion Video Tool/Faster Videos/"
                    + newFilePath + "." + fileType;
        }

        // Output options shared by all layouts: 10 threads, a quality value, the ultrafast preset,
        // and -strict -2 to allow experimental codecs. The output path comes last, after all
        // output options.
        ffmpegArgs.add("-threads");
        ffmpegArgs.add("10");
        ffmpegArgs.add("-crf");

        // Quality position maps to a CRF value, where lower means higher quality and larger files:
        // 0 to 1, 1 to 14, 2 to 22, 3 to 32.
        switch(newQualitySelectedPosition){
            case 0:
                ffmpegArgs.add("1");
                break;
            case 1:
                ffmpegArgs.add("14");
                break;
            case 2:
                ffmpegArgs.add("22");
                break;
            case 3:
                ffmpegArgs.add("32");
                break;
        }
        ffmpegArgs.add("-preset");
        ffmpegArgs.add("ultrafast");
        ffmpegArgs.add("-strict");
        ffmpegArgs.add("-2");
        ffmpegArgs.add(newPath);

        // execute takes an array, so the list is converted.
        String[] ffmpegQuery = Utils.convertArrayListToStringArray(ffmpegArgs);

        // slideDown false reaches the dialog on success and on a general failure.
        slowDownVideo(ffmpegQuery, newPath, speed, false);
    }

    /**
     * Runs a built speed job: shows a processing dialog, then runs ffmpeg and turns its callbacks
     * into dialog progress, a notification with id 0, handling of the new file and error handling.
     * Failures that point to a missing audio stream restart the whole job muted.
     */
    public void slowDownVideo(final String[] ffmpegQuery, final String newPath, double speed,
                              final boolean slideDown) {

        // Inflated without a parent, so layout params are set here.
        View newLayout = getProcessingLayout(true);
        newLayout.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Cancel closes the dialog, reloads the grids and clears the notification;
        // notificationManager stays null until a job's onStart runs, hence the check.
        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processingDialog.dismiss();
                getVideos();

                if (notificationManager != null)
                    notificationManager.cancel(0);
            }
        };

        processingDialog = new ProcessingDialogFragment();
        processingDialog.addInputElements(newLayout,cancelListener);
        // Back presses and outside taps do not dismiss the dialog.
        processingDialog.setCancelable(false);
        processingDialog.show(((HomeActivity) getActivity())
                .getSupportFragmentManager(), "");

        ffmpeg = FFmpeg.getInstance(getActivity());

        new Thread(new Runnable() {
            public void run() {
                try {
                    ffmpeg.execute(ffmpegQuery, new FFmpegExecuteResponseHandler() {

                        @Override
                        public void onSuccess(String output) {
                            // Success path: a SingleMediaScanner is created for the output, the
                            // dialog gets the final state with statusMessage, and frameRate is
                            // reset for the next probe.
                            new SingleMediaScanner(getActivity(), new File(newPath));
                            ((HomeActivity) getActivity()).openOrCloseDrawer();
                            processingDialog.finishedProcessingVideo(
                                    hasError, slideDown, statusMessage);
                            frameRate = -1;
                        }

                        @Override
                        public void onStart() {
                            // Resets the error flag for this run, then builds a progress
                            // notification whose tap reopens HomeActivity, reusing it when it is
                            // already on top.
                            hasError = false;
                            notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationBuilder = new NotificationCompat.Builder(getActivity());
                            Intent notificationIntent = new Intent();
                            notificationIntent.addCategory(Intent.ACTION_MAIN);
                            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            notificationIntent.setClass(getActivity(), HomeActivity.class);
                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, notificationIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            notificationBuilder.setContentIntent(pendingIntent);
                            notificationBuilder.setContentTitle(getResources().getString(R.string.processing_file))
                                    .setContentText("0.00%")
                                    .setSmallIcon(R.drawable.ic_launcher);
                            notificationBuilder.setProgress(100, 0, false);
                            // Id 0 is shared by speed and rotate jobs, so a new job replaces the
                            // previous notification.
                            notificationManager.notify(0, notificationBuilder.build());
                        }

                        @Override
                        public void onProgress(String mess) {
                            // Only ffmpeg status lines containing frame, fps and time carry the
                            // position. The text after "time=" up to the next space is parsed as
                            // UTC clock time, giving milliseconds. Example: time=00:00:05.00 gives
                            // 5000 ms; with totalDuration 13000 the progress is about 0.385, shown
                            // as 38.46%.
                            if(mess.contains("frame") && mess.contains("fps")
                                    && mess.contains("time")) {
                                String time = mess.substring(mess.indexOf("time") + 5);
                                time = time.substring(0, time.indexOf(" "));

                                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SS", Locale.ENGLISH);
                                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date date = null;
                                try {
                                    date = format.parse(time);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                // On a parse failure currentTime keeps its previous value.
                                if (date != null)
                                    currentTime = date.getTime();

                                final double progress = (double)currentTime / (double)totalDuration;

                                // Values above 1.0 from a low estimate are kept out of the dialog,
                                // but the notification still receives them.
                                if (progress <= 1.0)
                                    processingDialog.updateProgressPercentage(progress);

                                notificationBuilder.setProgress(100, (int)(progress * 100), false);
                                notificationBuilder.setContentText(String.format("%.2f", progress*100) + "%");
                                notificationManager.notify(0, notificationBuilder.build());
                            }

                            Log.i("MyActivity", mess);
                        }

                        @Override
                        public void onFailure(String mess) {
                            // Messages saying the filter graph found no audio stream, or the audio
                            // encoder failed to open, trigger a rerun with mute true when the job
                            // was not already muted (index 5). With mute then true, a second such
                            // failure falls to another branch instead of looping.
                            if (((mess.contains("Stream specifier ':a'") && mess.contains("[a] matches no streams"))
                                    || mess.contains("[v][a] matches no streams")
                                    || mess.contains("Error while opening encoder for output stream #0:1"))
                                    && (boolean)processingArgs.get(5) == false){

                                processingDialog.dismiss();

                                // Arguments are read back by index; quality sits at index 6 though
                                // it is the fourth parameter. The rerun probes the frame rate
                                // again and rebuilds ffmpegArgs from scratch.
                                startProcessingVideo((String) processingArgs.get(0), (int) processingArgs.get(1),
                                        (int) processingArgs.get(2), (int) processingArgs.get(6),
                                        (int[]) processingArgs.get(3), (String[]) processingArgs.get(4), true);
                            } else if (mess.contains("No space left on device")){

                                // Disk-full and bad-input failures pass a specific statusMessage
                                // and true for slideDown.
                                statusMessage = getResources().getString(
                                        R.string.no_space_left);
                                processingDialog.finishedProcessingVideo(
                                        hasError, true, statusMessage);
                                frameRate = -1;
                            } else if (mess.contains("Invalid data found when processing input")){

                                statusMessage = getResources().getString(
                                        R.string.invalid_input_data);
                                processingDialog.finishedProcessingVideo(
                                        hasError, true, statusMessage);
                                frameRate = -1;
                            } else {
                                // Any other failure is marked as an error and reported to
                                // analytics with the full ffmpeg output.
                                hasError = true;
                                reportErrorMessage("speed up or slow down", fileType + " " +
                                        speedLabel, mess);
                                processingDialog.finishedProcessingVideo(
                                        hasError, slideDown, statusMessage);
                                frameRate = -1;
                            }

                            Log.i("MyActivity", mess);
                        }

                        @Override
                        public void onFinish() {
                            // Switches the notification to the done text and removes its progress
                            // bar.
                            notificationBuilder.setContentText(getResources().getString(R.string.done_processing))
                                    .setProgress(0, 0, false);
                            notificationManager.notify(0, notificationBuilder.build());
                        }
                    });
                }
                catch (Exception e) {}
            }
        }).start();
    }

    /**
     * Inflated without a parent view; callers set layout params as needed.
     */
    public View getProcessingLayout(boolean showNewFolderName){
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        return inflater.inflate(R.layout.processing, null);
    }

    /**
     * Receives the index picked in the action list opened by onItemClick; the list shown depended
     * on videoType, so the same check picks the handler here.
     */
    @Override
    public void onListItemSelected(CharSequence charSequence, int number, int requestCode) {

        Log.e("NUMBER IS", "NUMBER IS" + number);


        if (videoType == ALL_VIDEOS) {
            allVideosOptions(number);
        } else {
            slowAndFastVideosOptions(number);
        }
    }

    /**
     * Handles the all-videos actions by index: 0 play, 1 share, 2 open the speed dialog.
     */
    public void allVideosOptions(int number) {
        switch (number) {
            case 0: // Play video

                Log.d("test","GalleryFrag allVideoOpt");

                Intent videoIntent = new Intent(this.getActivity(), VLCVideoActivity.class);
                videoIntent.putExtra("videoPath", selectedVideoPath);
                // Started from the activity, so the result arrives in the activity's
                // onActivityResult with PLAY_VIDEO_INDICATOR.
                getActivity().startActivityForResult(videoIntent, HomeActivity.PLAY_VIDEO_INDICATOR);

                recordButtonPress(PLAY_VIDEO);
                break;

            case 1: // Share video

                Intent shareVideoIntent = new Intent(Intent.ACTION_SEND);
                // Subject is the file name after the last slash; the stream is a file URI for the
                // path.
                shareVideoIntent.putExtra(Intent.EXTRA_SUBJECT, this.selectedVideoPath.substring(
                        this.selectedVideoPath.lastIndexOf('/') + 1));
                shareVideoIntent.setType("video/*");
                File file = new File(this.selectedVideoPath);
                Uri uri = Uri.fromFile(file);
                shareVideoIntent.putExtra(Intent.EXTRA_STREAM, uri);
                this.startActivity(Intent.createChooser(shareVideoIntent, getResources()
                        .getString(R.string.share_video)));

                recordButtonPress(SHARE_VIDEO);
                break;

            case 2: // slow or speed up video

                LayoutInflater inflater = LayoutInflater.from(getActivity());
                View dialogBody = inflater.inflate(R.layout.start_processing, null);

                //set up save button
                View.OnClickListener saveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reads the current choices from the dialog view when save is tapped; the
                        // range bars are styled here, before their indices are read.
                        View view = startProcessDialog.getCustomView();

                        Spinner speedSpinner = (Spinner) view.findViewById(R.id.speed);
                        Spinner fileTypeSpinner = (Spinner) view.findViewById(R.id.output_file_type);
                        Spinner qualitySpinner = (Spinner) view.findViewById(R.id.quality);
                        TextView portionStart = (TextView) view.findViewById(R.id.portion_start);
                        TextView portionEnd = (TextView) view.findViewById(R.id.portion_end);
                        TextView trimStart = (TextView) view.findViewById(R.id.trim_start);
                        TextView trimEnd = (TextView) view.findViewById(R.id.trim_end);
                        CheckBox muteAudioCheckbox = (CheckBox) view.findViewById(R.id.mute_audio_checkbox);
                        RangeBar portionRangeBar = (RangeBar) view.findViewById(R.id.slow_range_bar);
                        portionRangeBar.setBarColor(getActivity().getResources().getColor(R.color.colorPrimary));
                        portionRangeBar.setThumbColorNormal(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                        portionRangeBar.setThumbColorPressed(getActivity().getResources().getColor(R.color.colorPrimary));
                        portionRangeBar.setConnectingLineColor(getActivity().getResources().getColor(R.color.colorPrimary));
                        portionRangeBar.setTickCount(1000);
                        portionRangeBar.setTickHeight(0);
                        portionRangeBar.setThumbRadius(5);
                        RangeBar trimRangeBar = (RangeBar) view.findViewById(R.id.trim_range_bar);
                        trimRangeBar.setBarColor(getActivity().getResources().getColor(R.color.colorPrimary));
                        trimRangeBar.setThumbColorNormal(getActivity().getResources().getColor(R.color.colorPrimaryDark));
                        trimRangeBar.setThumbColorPressed(getActivity().getResources().getColor(R.color.colorPrimary));
                        trimRangeBar.setConnectingLineColor(getActivity().getResources().getColor(R.color.colorPrimary));
                        trimRangeBar.setTickCount(1000);
                        trimRangeBar.setTickHeight(0);
                        trimRangeBar.setThumbRadius(5);

                        // Ranges are packed as portion left, portion right, trim left, trim right,
                        // the order runOriginalCommand unpacks; the four labels from the text
                        // views travel alongside in processingArgs.
                        startProcessingVideo(selectedVideoPath, speedSpinner.getSelectedItemPosition(),
                                fileTypeSpinner.getSelectedItemPosition(),
                                qualitySpinner.getSelectedItemPosition(),
                                new int[]{portionRangeBar.getLeftIndex(),
                                        portionRangeBar.getRightIndex(),
                                        trimRangeBar.getLeftIndex(),
                                        trimRangeBar.getRightIndex()},
                                new String[]{portionStart.getText().toString(),
                                        portionEnd.getText().toString(),
                                        trimStart.getText().toString(),
                                        trimEnd.getText().toString()},
                                muteAudioCheckbox.isChecked());
                    }
                };

                // A new dialog for each tap; the save listener reads startProcessDialog, so this
                // field must be assigned before save can be tapped.
                startProcessDialog = new StartProcessDialogFragment();

                //get video duration for range bars
                MediaPlayer mp = MediaPlayer.create(getActivity(), Uri.parse(selectedVideoPath));
                if (mp != null) {
                    // Duration in milliseconds for the range bars; the player is released at once
                    // because it only measures the file.
                    int duration = mp.getDuration();
                    mp.release();

                    startProcessDialog.addInputElements(dialogBody, saveListener, duration);

                    startProcessDialog.show(this.getActivity().getSupportFragmentManager(), "");

                    this.recordButtonPress(SLOW_OR_SPEED_VIDEO);
                } else {
                    // MediaPlayer.create returns null when the file cannot be opened, so no dialog
                    // is shown.
                    Toast.makeText(getActivity(), "Media player not available. Please try again in a moment.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * Handles the slowed and faster gallery actions by index: 0 play, 1 share, 2 rotate, 3 delete.
     */
    public void slowAndFastVideosOptions(int number) {
        switch (number) {

            case 0: // Play video

                //goto video player
                Intent videoIntent = new Intent(this.getActivity(), VLCVideoActivity.class);
                videoIntent.putExtra("videoPath", selectedVideoPath);
                // Started from the fragment, so the result comes back to this fragment.
                this.startActivityForResult(videoIntent, HomeActivity.PLAY_VIDEO_INDICATOR);

                recordButtonPress(PLAY_VIDEO);
                break;

            case 1: // Share video

                Intent shareVideoIntent = new Intent(Intent.ACTION_SEND);
                shareVideoIntent.putExtra(Intent.EXTRA_SUBJECT, this.selectedVideoPath.substring(
                        this.selectedVideoPath.lastIndexOf('/') + 1));
                shareVideoIntent.setType("video/*");
                File file = new File(this.selectedVideoPath);
                Uri uri = Uri.fromFile(file);
                shareVideoIntent.putExtra(Intent.EXTRA_STREAM, uri);
                this.startActivity(Intent.createChooser(shareVideoIntent, getResources()
                        .getString(R.string.share_video)));

                recordButtonPress(SHARE_VIDEO);
                break;

            case 2: // Rotate video
                rotateVideo();

                this.recordButtonPress(ROTATE_VIDEO);
                break;

            case 3: // delete video

                // Removes the file and its MediaStore row, then rereads so the grid drops it.
                deleteFile(this.selectedVideoPath);
                Toast.makeText(this.getActivity(), getResources()
                        .getString(R.string.file_deleted), Toast.LENGTH_SHORT).show();

                this.getVideos();
                break;
        }
    }

    /**
     * Sends a Process Video event labelled with the speed label followed by the format.
     */
    public void recordSlowDownSpeedUpAction(String fileFormat, String speed) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("Process Video")
                .setLabel(speed + " " + fileFormat)
                .build());
    }

    /**
     * Maps the action code to an event label; any other code sends an empty label.
     */
    public void recordButtonPress(int buttonPressed) {

        String action = "";

        switch(buttonPressed) {
            case PLAY_VIDEO: //watch video
                action = "Play Video";
                break;
            case SHARE_VIDEO: //share video
                action = "Share Video";
                break;
            case SLOW_OR_SPEED_VIDEO: //speed up or slow down video
                action = "Speed up or slow down video";
                break;
            case ROTATE_VIDEO: //rotate video
                action = "Rotate Video";
                break;
        }

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("UX")
                .setAction("click")
                .setLabel(action)
                .build());
    }

    /**
     * The MediaStore row is removed whatever File.delete returns, since its result is not checked.
     */
    public void deleteFile(String path){
        File file = new File(path);
        file.delete();

        this.deleteMediaScanReferenceToFile(path);
    }

    /**
     * Deletes MediaStore video rows whose DATA equals the path exactly, so the gallery queries
     * stop listing the file.
     */
    public void deleteMediaScanReferenceToFile(String path){
        ContentResolver resolver = this.getActivity().getContentResolver();
        //only look for video files
        String selection = MediaStore.Video.Media.DATA + "=?";
        resolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection,
                new String[]{path});
    }

    /**
     * Shows the rotate dialog; its button passes the chosen spinner position to
     * startRotateProcessing.
     */
    public void rotateVideo(){
        startRotateDialog = new StartRotateDialogFragment();
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View dialogBody = inflater.inflate(R.layout.start_rotate, null);

        //set up rotate button
        View.OnClickListener rotateListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View view = startRotateDialog.getCustomView();
                Spinner rotationSpinner = (Spinner) view.findViewById(R.id.rotation);

                // selectedVideoPath is read at tap time, giving the path stored by the latest
                // onItemClick.
                startRotateProcessing(selectedVideoPath, rotationSpinner.getSelectedItemPosition());
            }
        };

        startRotateDialog.addInputElements(dialogBody, rotateListener);
        startRotateDialog.show(this.getActivity().getSupportFragmentManager(), "");
    }

    /**
     * Prepares a rotation: output beside the input with _rotated before the extension, a transpose
     * filter for the choice, and analytics labels. It reuses getFPSofVideo with rotate true, so
     * the probe ends in secondHalfofRotateProcess; the speed, quality and range arguments are not
     * used on that path.
     */
    public void startRotateProcessing(String pathToFile, int rotation) {
        // Example: /dir/clip.mp4 becomes /dir/clip_rotated.mp4.
        String newFilePath = pathToFile.substring(0, pathToFile.lastIndexOf('.')) +
                "_rotated" + pathToFile.substring(pathToFile.lastIndexOf('.'));

        String rotationFilter = "";

        // transpose=1 turns 90 degrees clockwise and transpose=2 90 degrees counterclockwise; two
        // counterclockwise turns make 180. Other positions leave the filter empty.
        switch (rotation) {
            case 0: // 90 Degree rotation
                rotationFilter = "transpose=1";
                break;

            case 1: // 270 Degree rotation
                rotationFilter = "transpose=2";
                break;

            case 2: // 180 Degree rotation
                rotationFilter = "transpose=2,transpose=2";
                break;
        }

        // The input's extension, used here only for the analytics label.
        fileType = pathToFile.substring(pathToFile.lastIndexOf('.') + 1);
        // The double transpose text is replaced before the single one, so 180 is not read as two
        // counterclockwise turns; "transpose=2,transpose=2" becomes "180".
        speedLabel = rotationFilter.replace("transpose=1", "clockwise").replace("transpose=2,transpose=2", "180")
                .replace("transpose=2", "counterclockwise");

        this.getFPSofVideo(pathToFile, newFilePath, 0, 0.0, 1, null, null,
                false, true, rotationFilter);
    }

    /**
     * Runs the rotation once the frame rate is probed: closes the rotate dialog, shows a
     * processing dialog, runs ffmpeg with the transpose filter, and on a clean finish replaces the
     * original file with the rotated one. Progress uses the input Duration line as the total,
     * since rotation keeps the length.
     */
    public void secondHalfofRotateProcess(final String pathToFile, final String newPath,
                                          final String rotationFilter) {
        // The rotate dialog stays open while probing and closes here.
        startRotateDialog.dismiss();

        final View newLayout = this.getProcessingLayout(false);

        View.OnClickListener cancelListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processingDialog.dismiss();
            }
        };

        processingDialog = new ProcessingDialogFragment();
        processingDialog.addInputElements(newLayout,cancelListener);
        processingDialog.setCancelable(false);
        processingDialog.show(((HomeActivity) getActivity())
                .getSupportFragmentManager(), "");

        // Ensures the app folders and sets sdkVersion; the output path itself sits next to the
        // input.
        createCustomFoldersIfNeeded();

        // -r takes the probed frame rate and -vf applies the rotation filter; unlike speed jobs
        // there is no -crf.
        final String[] ffmpegQuery = {"-y", "-i", pathToFile, "-r",
                String.valueOf(frameRate),
                "-vf", rotationFilter,
                "-threads", "10",
                "-preset", "ultrafast",
                "-strict", "-2",
                newPath};
        ffmpeg = FFmpeg.getInstance(this.getActivity());

        new Thread(new Runnable() {
            public void run() {
                try {
                    ffmpeg.execute(ffmpegQuery, new FFmpegExecuteResponseHandler() {

                        @Override
                        public void onSuccess(String output) {
                        }

                        @Override
                        public void onStart() {
                            // Same notification set-up as the speed job, under the same id 0.
                            hasError = false;
                            notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
                            notificationBuilder = new NotificationCompat.Builder(getActivity());
                            Intent notificationIntent = new Intent();
                            notificationIntent.addCategory(Intent.ACTION_MAIN);
                            notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                            notificationIntent.setClass(getActivity(), HomeActivity.class);
                            notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                            PendingIntent pendingIntent = PendingIntent.getActivity(getActivity(), 0, notificationIntent,
                                    PendingIntent.FLAG_UPDATE_CURRENT);
                            notificationBuilder.setContentIntent(pendingIntent);
                            notificationBuilder.setContentTitle(getResources().getString(R.string.processing_file))
                                    .setContentText("0.00%")
                                    .setSmallIcon(R.drawable.ic_launcher);
                            notificationBuilder.setProgress(100, 0, false);
                            notificationManager.notify(0, notificationBuilder.build());
                        }

                        @Override
                        public void onProgress(String mess) {
                            // Rotation keeps the length, so the input Duration line sets
                            // totalDuration. The text after "Duration: " up to the comma is
                            // parsed; "Duration: 00:01:30.00, start..." gives 90000 ms.
                            if (mess.contains("Duration:")){
                                String duration = mess.substring(mess.indexOf("Duration:") + 10);
                                duration = duration.substring(0, duration.indexOf(","));

                                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss.SS", Locale.ENGLISH);
                                timeFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date dateTime = null;
                                try {
                                    dateTime = timeFormat.parse(duration);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                if (dateTime != null)
                                    totalDuration = dateTime.getTime();
                            } else if(mess.contains("frame") && mess.contains("fps")
                                    && mess.contains("time")) {
                                // Same position parsing and progress reporting as the speed job.
                                String time = mess.substring(mess.indexOf("time") + 5);
                                time = time.substring(0, time.indexOf(" "));

                                SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SS", Locale.ENGLISH);
                                format.setTimeZone(TimeZone.getTimeZone("UTC"));
                                Date date = null;
                                try {
                                    date = format.parse(time);
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                if (date != null)
                                    currentTime = date.getTime();

                                final double progress = (double)currentTime / (double)totalDuration;

                                if (progress <= 1.0)
                                    processingDialog.updateProgressPercentage(progress);

                                notificationBuilder.setProgress(100, (int)(progress * 100), false);
                                notificationBuilder.setContentText(String.format("%.2f", progress*100) + "%");
                                notificationManager.notify(0, notificationBuilder.build());
                            }

                            Log.i("MyActivity", mess);
                        }

                        @Override
                        public void onFailure(String mess) {
                            // Failures are only recorded here; the dialog and file handling are in
                            // onFinish.
                            hasError = true;
                            reportErrorMessage("rotate", fileType + " " +
                                    speedLabel, mess);
                        }

                        @Override
                        public void onFinish() {
                            // Shows the outcome before any file is touched.
                            processingDialog.finishedProcessingVideo(hasError, false, "");

                            // File replacement is skipped when the external storage root does not
                            // exist.
                            if (Environment.getExternalStorageDirectory().exists()) {
                                File source = new File(pathToFile);
                                File dest = new File(newPath);

                                // The original is deleted and the new file takes its name only if
                                // ffmpeg succeeded and the output file exists. getVideos then
                                // rereads the list.
                                if (!hasError && dest.exists()) {
                                    source.delete();

                                    dest.renameTo(source);
                                }
                            }

                            // Reload so the grid reflects the rotated file; frameRate is reset for
                            // the next probe.
                            getVideos();
                            frameRate = -1;
                            notificationBuilder.setContentText(getResources().getString(R.string.done_processing))
                                    .setProgress(0, 0, false);
                            notificationManager.notify(0, notificationBuilder.build());
                        }
                    });
                }
                catch (Exception e) {}
            }
        }).start();
    }

    /**
     * Reads the video path stored as the tag of the item's image view, then shows the action list
     * that suits videoType, with this fragment as target so the choice comes back to
     * onListItemSelected.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
        ImageView picture = (ImageView) item.findViewById(R.id.image);
        selectedVideoPath = (String) picture.getTag();

        if (videoType == ALL_VIDEOS) {
            ListDialogFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                    .setTitle(getResources().getString(R.string.choose_action))
                    .setItems(getResources().getStringArray(R.array.action_choices_all_videos))
                    .setTargetFragment(this, requestCode)
                    .show();
        } else {
            ListDialogFragment.createBuilder(getActivity(), getActivity().getSupportFragmentManager())
                    .setTitle(getResources().getString(R.string.choose_action))
                    .setItems(getResources().getStringArray(R.array.action_choices_other_pages))
                    .setTargetFragment(this, requestCode)
                    .show();
        }
    }

    /**
     * Error Report event: the action joins method and description, and the label holds the ffmpeg
     * output or matched line.
     */
    public void reportErrorMessage(String method, String description, String errorDescription) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory("Error Report")
                .setAction(method + ": " + description)
                .setLabel(errorDescription)
                .build());
    }

    /**
     * Linear scan of installed applications; true at the first matching package name, false when
     * none matches.
     */
    public boolean doesPackageExist(String targetPackage){
        List<ApplicationInfo> packages;
        PackageManager pm;

        pm = this.getActivity().getPackageManager();
        packages = pm.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {

            if(packageInfo.packageName.equals(targetPackage))
                return true;
        }
        return false;
    }

    /**
     * Returns an atempo chain whose factors multiply to about 1/speed, so audio keeps pace with
     * the setpts scaling. Each atempo stage takes factors from 0.5 to 2.0, so larger changes are
     * chained; speed 8 gives 0.5*0.5*0.5 = 0.125 and speed 0.2 gives 1.710 cubed, about 5.0.
     */
    public String getAudioString(double speed) {
        String audioString = "";

        // Exact double comparison works because speed comes from the literal values in
        // startProcessingVideo; any other value returns an empty string.
        if (speed == 8.0) { // 8 times speed
            audioString = "atempo=0.5,atempo=0.5,atempo=0.5";

        } else if (speed == 7.0) { // 7 times speed
            // 0.523 cubed is about 0.143, one seventh; the 6x and 5x chains work the same way with
            // 0.55 and 0.585.
            audioString = "atempo=0.523,atempo=0.523,atempo=0.523";

        } else if (speed == 6.0) { // 6 times speed
            audioString = "atempo=0.55,atempo=0.55,atempo=0.55";

        } else if (speed == 5.0) { // 5 times speed
            audioString = "atempo=0.585,atempo=0.585,atempo=0.585";

        } else if (speed == 4.0) { // 4 times speed
            audioString = "atempo=0.5,atempo=0.5";

        } else if (speed == 3.0) { // 3 times speed
            // 0.577 squared is about 0.333, one third.
            audioString = "atempo=0.577,atempo=0.577";

        } else if (speed == 2.0) { // "2x":
            audioString = "atempo=0.5";

        } else if (speed == 1.333) { // "1.33x":
            audioString = "atempo=0.75";

        } else if (speed == 0.5) { // "1/2 x":
            audioString = "atempo=2.0";

        } else if (speed == 0.333) { // "1/3 x":
            // 1.732 squared is about 3.
            audioString = "atempo=1.732,atempo=1.732";

        } else if (speed == 0.25) { // "1/4 x":
            audioString = "atempo=2.0,atempo=2.0";

        } else if (speed == 0.2) { // "1/5x":
            audioString = "atempo=1.710,atempo=1.710,atempo=1.710";

        } else if (speed == 0.167) { // "1/6 x":
            // 1.817 cubed is about 6.0.
            audioString = "atempo=1.817,atempo=1.817,atempo=1.817";

        } else if (speed == 0.143) { // "1/7 x":
            // 1.913 cubed is about 7.0.
            audioString = "atempo=1.913,atempo=1.913,atempo=1.913";

        } else if (speed == 0.125) { // "1/8x":
            audioString = "atempo=2.0,atempo=2.0,atempo=2.0";
        }

        return audioString;
    }

    /**
     * Last parsed ffmpeg position in milliseconds, the numerator of the progress fraction.
     */
    long currentTime;
    /**
     * Created in each job's onStart and null until the first job starts, which the speed cancel
     * listener checks.
     */
    NotificationManager notificationManager;
    NotificationCompat.Builder notificationBuilder;
}
