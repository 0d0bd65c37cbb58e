/*
 * Fills the rotation spinner of a caller-supplied layout from a string array. It then hands the
 * layout to the dialog builder with a Rotate button wired to the caller's listener and a Cancel
 * button that only dismisses.
 */
package com.zennevia.slowmotionvideo3;

import android.view.View;
import android.widget.Spinner;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.fragment.SimpleDialogFragment;

/**
 * The rotate dialog. addInputElements must be called before the dialog is built.
 */
public class StartRotateDialogFragment extends SimpleDialogFragment {
    View customView;
    View.OnClickListener rotateListener;

    public void addInputElements(View customView, View.OnClickListener rotateListener) {
        this.customView = customView;
        this.rotateListener = rotateListener;
    }

    public View getCustomView() {
        return customView;
    }

    @Override
    public BaseDialogFragment.Builder build(BaseDialogFragment.Builder builder) {
        // customView must contain a Spinner with the rotation id, since build looks it up
        // directly.
        Spinner rotationSpinner = (Spinner) customView.findViewById(R.id.rotation);
        rotationSpinner.setAdapter(new CustomSpinnerAdapter(getActivity(),
                getResources().getStringArray(R.array.rotation_choices)));

        builder.setView(customView);
        // The chosen rotation stays in customView's spinner, which the caller can reach through
        // getCustomView.
        builder.setPositiveButton(getResources().getString(R.string.rotate), rotateListener);
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismiss();
                    }
                });
        return builder;
    }
}
