/*
 * Stand-in for the styled-dialogs library's list dialog (see BaseDialogFragment): a titled list
 * whose tapped item is handed to the target fragment's onListItemSelected before it dismisses.
 */
package com.avast.android.dialogs.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.iface.IListDialogListener;

public class ListDialogFragment extends BaseDialogFragment {
    private CharSequence title;
    private String[] items;

    public static ListBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new ListBuilder(fragmentManager);
    }

    @Override
    protected Builder build(Builder builder) {
        ListView list = new ListView(getActivity());
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, items));
        // Only the target fragment is told, cast without a type check. The library also tells the
        // activity when it implements the listener, and passes over listeners of other types.
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ((IListDialogListener) getTargetFragment())
                        .onListItemSelected(items[position], position, getTargetRequestCode());
                dismiss();
            }
        });
        return builder.setTitle(title).setView(list);
    }

    public static class ListBuilder {
        private final FragmentManager fragmentManager;
        private final ListDialogFragment dialog = new ListDialogFragment();

        ListBuilder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public ListBuilder setTitle(CharSequence title) {
            dialog.title = title;
            return this;
        }

        public ListBuilder setItems(String[] items) {
            dialog.items = items;
            return this;
        }

        public ListBuilder setTargetFragment(Fragment fragment, int requestCode) {
            dialog.setTargetFragment(fragment, requestCode);
            return this;
        }

        public ListDialogFragment show() {
            dialog.show(fragmentManager, "list");
            return dialog;
        }
    }
}
