/*
 * Backs a list of saved account entries, one row per EditPull, showing its username and passing
 * row taps and delete-icon taps to one registered listener. getView inflates the constructor's
 * layout or reuses a recycled row, then binds the text and both handlers again on every call.
 * setOnItemClickListener has to be called before any tap, since the handlers call the listener
 * without a check.
 */
package gank.com.andriodgamesdk.ui.adapter;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gank.com.andriodgamesdk.R;
import gank.com.andriodgamesdk.mvp.model.EditPull;

import java.util.List;

public class EditPullAdapter extends ArrayAdapter<EditPull> {
    /**
     * Row layout id kept from the constructor for inflating new rows; ArrayAdapter's default
     * binding is bypassed by the override of getView.
     */
    private int resource;
    private LayoutInflater inflater;
    private onEditPullListener onEditPullListener;


    public EditPullAdapter(Context context, int textViewResourceId, List<EditPull> objects) {
        super(context, textViewResourceId, objects);
        resource = textViewResourceId;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EditPull item = getItem(position);
        String username = item.getUsername();
        final View view;
        // Recycled rows keep old text and listeners, so the steps below overwrite all of them for
        // the current position.
        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        ConstraintLayout layout = view.findViewById(R.id.cl_parent);
        TextView tvUsername = view.findViewById(R.id.tv_his);
        ImageView ivDele = view.findViewById(R.id.iv_delete);

        // Both handlers close over this call's item and position, so a reused row cannot report
        // the entry it showed before.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onEditPullListener.onItemClick(item, position);
            }
        });

        ivDele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion is left to the listener; the adapter passes only the index and does not
                // change its own list.
                onEditPullListener.deleteItem(position);
            }
        });

        tvUsername.setText(username);
        return view;
    }

    public void setOnItemClickListener(onEditPullListener lis) {
        onEditPullListener = lis;
    }

    public interface onEditPullListener {
        void onItemClick(EditPull data, int position);

        void deleteItem(int position);
    }
}
