/*
 * A review-prompt dialog. The caller must call addInputElements before the dialog is built,
 * because build puts the stored view into the dialog and wires the stored listener to the positive
 * button. The negative button only dismisses the dialog. onCreateView gives the dialog a textured
 * background.
 */
package com.zennevia.slowmotionvideo3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;

public class AskForReviewFragment extends SimpleDialogFragment {
    View customView;
    View.OnClickListener positiveListener;

    /**
     * Stores the view and listener without showing anything. If this is never called, build hands
     * a null view and a null listener to the builder.
     */
    public void addInputElements(View customView, View.OnClickListener listener) {
        this.customView = customView;
        this.positiveListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);
        // The background is replaced only after the base class has created the view.
        v.setBackground(getResources().getDrawable(R.drawable.ab_background_textured_ptr));
        return v;
    }

    public View getCustomView() {
        return customView;
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        builder.setView(customView);

        builder.setPositiveButton(getActivity().getResources().getString(R.string.review_now),
                positiveListener);

        builder.setNegativeButton(getResources().getString(R.string.review_not_right_now),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        return builder;
    }


}
