/*
 * Backs a list of saved phone entries, one row per EditPhone, showing its phone text and passing
 * taps on the row or its delete icon to one registered listener. getView either inflates the row
 * layout given to the constructor or reuses a recycled row. On each call it rebinds the text and
 * both click handlers for the current position. The listener must be set through
 * setOnItemClickListener before the user taps, because both handlers call it directly.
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
import gank.com.andriodgamesdk.mvp.model.EditPhone;

import java.util.List;

public class EditPhoneAdapter extends ArrayAdapter<EditPhone> {
    /**
     * Layout id from the constructor, inflated for every new row; getView is overridden, so
     * ArrayAdapter's own text binding is not used.
     */
    private int resource;
    private LayoutInflater inflater;
    private onEditPhoneListener mOnEditPhoneListener;


    public EditPhoneAdapter(Context context, int textViewResourceId, List<EditPhone> objects) {
        super(context, textViewResourceId, objects);
        resource = textViewResourceId;
        inflater = LayoutInflater.from(context);

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EditPhone item = getItem(position);
        String phone = item.getPhone();
        final View view;
        // A non-null convertView is a recycled row that may still hold another position's text and
        // handlers, which is why everything is set again below.
        if (convertView == null) {
            view = inflater.inflate(resource, parent, false);
        } else {
            view = convertView;
        }

        ConstraintLayout layout = view.findViewById(R.id.cl_parent);
        TextView tvPhone = view.findViewById(R.id.tv_his);
        ImageView ivDele = view.findViewById(R.id.iv_delete);

        // The handlers capture this call's final item and position, so a reused row always reports
        // the entry it currently shows.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mOnEditPhoneListener.onItemClick(item, position);
            }
        });

        ivDele.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter does not remove anything itself; only the index is handed to the
                // listener.
                mOnEditPhoneListener.deleteItem(position);
            }
        });

        tvPhone.setText(phone);
        return view;
    }

    public void setOnItemClickListener(onEditPhoneListener lis) {
        mOnEditPhoneListener = lis;
    }

    public interface onEditPhoneListener {
        void onItemClick(EditPhone data, int position);

        void deleteItem(int position);
    }
}
