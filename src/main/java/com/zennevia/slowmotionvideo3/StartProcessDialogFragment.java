/*
 * Fills a caller-supplied layout with three spinners and two time range bars. It then hands the
 * layout to the dialog builder with a save button wired to the caller's listener and a cancel
 * button that only dismisses. build reads the fields stored by addInputElements, and the range
 * bars are sized from the video length in whole seconds.
 */
package com.zennevia.slowmotionvideo3;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.edmodo.rangebar.RangeBar;

/**
 * The speed change dialog. addInputElements must be called before the dialog is built. Both range
 * bars have one tick a second of the video, so an index is a time in seconds.
 */
public class StartProcessDialogFragment extends SimpleDialogFragment {
    /**
     * View, listener and length in milliseconds, stored by addInputElements and read by build.
     */
    View customView;
    View.OnClickListener saveListener;
    int durationMs;

    public void addInputElements(View customView, View.OnClickListener saveListener, int durationMs) {
        this.customView = customView;
        this.saveListener = saveListener;
        this.durationMs = durationMs;
    }

    public View getCustomView() {
        return customView;
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // All three ids must exist in customView, or findViewById returns null and setAdapter
        // throws.
        setSpinnerItems(R.id.speed, R.array.speed_choices);
        setSpinnerItems(R.id.output_file_type, R.array.file_types);
        setSpinnerItems(R.id.quality, R.array.quality_choices);

        // Each bar has its own start and end labels, which follow its thumbs.
        setUpRangeBar(R.id.slow_range_bar, R.id.portion_start, R.id.portion_end);
        setUpRangeBar(R.id.trim_range_bar, R.id.trim_start, R.id.trim_end);

        builder.setView(customView);
        builder.setPositiveButton(getResources().getString(R.string.save), saveListener);
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancel only dismisses; no caller listener runs.
                        dismiss();
                    }
                });
        return builder;
    }

    private void setSpinnerItems(int spinnerId, int arrayId) {
        Spinner spinner = (Spinner) customView.findViewById(spinnerId);
        spinner.setAdapter(new CustomSpinnerAdapter(getActivity(), getResources().getStringArray(arrayId)));
    }

    /**
     * Setting the thumbs after the tick count keeps the chosen indices when the save listener
     * later sets the tick count again.
     */
    private void setUpRangeBar(int rangeBarId, int startTextId, int endTextId) {
        final TextView startText = (TextView) customView.findViewById(startTextId);
        final TextView endText = (TextView) customView.findViewById(endTextId);
        RangeBar rangeBar = (RangeBar) customView.findViewById(rangeBarId);
        // The labels show thumb indices as minutes and seconds, which holds because each tick is
        // one second.
        rangeBar.setOnRangeBarChangeListener(new RangeBar.OnRangeBarChangeListener() {
            @Override
            public void onIndexChangeListener(RangeBar rangeBar, int leftIndex, int rightIndex) {
                startText.setText(formatSeconds(leftIndex));
                endText.setText(formatSeconds(rightIndex));
            }
        });
        // Whole seconds are rounded down with a floor of one, so the bar always has at least two
        // ticks. 2500 ms gives 2 seconds, 3 ticks and thumbs at 0 and 2. 400 ms gives 0, which is
        // raised to 1.
        int seconds = Math.max(1, durationMs / 1000);
        rangeBar.setTickCount(seconds + 1);
        rangeBar.setThumbIndices(0, seconds);
    }

    static String formatSeconds(int seconds) {
        // Minutes are not capped, so 125 gives "02:05" and 6000 gives "100:00".
        return String.format("%02d:%02d", seconds / 60, seconds % 60);
    }
}
