/*
 * Shows a dialog whose body is a view supplied by the caller. The caller must pass that view and
 * the done-button listener to addInputElements before the dialog is built, because build reads
 * contentView. While work runs, the caller updates the percentage text; it then calls
 * finishedProcessingVideo, which swaps the progress widgets for the done button and any error
 * text. Each resume resizes the window to a fixed width with height fitted to the content.
 */
package com.zennevia.slowmotionvideo3;

import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

public class ProcessingDialogFragment extends SimpleDialogFragment{
    View contentView;
    View.OnClickListener doneClickListener;

    public void addInputElements(View contentView, View.OnClickListener doneClickListener){
        this.contentView = contentView;
        this.doneClickListener = doneClickListener;
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder){
        builder.setView(contentView);
        return builder;
    }

    @Override
    public void onResume(){
        resizeWindow();
        super.onResume();
    }

    public void updateProgressPercentage(double percentage){
        // The input is treated as a fraction, so 0.4567 is shown as 45.67%. Any value of 100 or
        // more is shown as 100.00%.
        final TextView processingTextView = (TextView) contentView.findViewById(R.id.progress_percentage);
        if(percentage < 100)
            processingTextView.setText(String.format("%.2f", 100 * percentage) + "%");
        else
            processingTextView.setText(String.format("%.2f", 100.0) + "%");
    }

    public void resizeWindow(){
        // Needs the dialog to exist, which is why it is called from onResume and not earlier.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = getResources().getDimensionPixelSize(R.dimen.processing_width);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    public void finishedProcessingVideo(boolean errorOccurred, boolean isFormatError, String errorMessage){
        final TextView processingTextView = (TextView) contentView.findViewById(R.id.processing_text);
        processingTextView.setVisibility(View.GONE);

        final SmoothProgressBar progressBar = (SmoothProgressBar) contentView.findViewById(R.id.progress_bar);
        progressBar.setVisibility(View.GONE);

        final TextView progressPercent = (TextView) contentView.findViewById(R.id.progress_percentage);
        progressPercent.setVisibility(View.GONE);

        final Button doneButton = (Button) contentView.findViewById(R.id.done);
        // The done button gets its listener only here, so it does nothing until processing has
        // finished.
        doneButton.setOnClickListener(doneClickListener);
        doneButton.setVisibility(View.VISIBLE);

        // errorOccurred only makes the error view visible with its layout text. The format-error
        // branch makes the same view visible and replaces its text with errorMessage; that branch
        // runs only when errorOccurred is false.
        if(errorOccurred){
            final TextView errorOccured = (TextView) contentView.findViewById(R.id.error_occured);
            errorOccured.setVisibility(View.VISIBLE);
        } else if(isFormatError){
            final TextView formatError = (TextView) contentView.findViewById(R.id.error_occured);
            formatError.setVisibility(View.VISIBLE);
            formatError.setText(errorMessage);
        }
    }
}
