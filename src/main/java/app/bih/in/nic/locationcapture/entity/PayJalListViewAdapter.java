/*
 * Shows a list of Employee records, one row per record, and each row carries six contacts, each
 * with a name, a designation, a mobile number and a dial button. upDateEntries replaces the whole
 * list and tells the attached view to rebind. getView then reads the record at the row's position
 * and decides, for each contact, whether its dial button shows. Each dial button opens the phone
 * dialer with the number read from its row's text field at the moment of the tap. A private helper
 * can also build the same records from the local EmployeeRecords table.
 */
package app.bih.in.nic.locationcapture.entity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.db.SQLiteHelper;

import java.util.ArrayList;

public class PayJalListViewAdapter extends BaseAdapter {
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Starts empty, so getCount returns 0 until the first upDateEntries call, which replaces this
     * list rather than adding to it.
     */
    private ArrayList<Employee> mEntries = new ArrayList<>();

    LinearLayout lin1, lin2, lin3, lin4;
    /**
     * These hold the views of whichever row getView bound last, so they are not per-row state.
     * call1 to call6 are the dial buttons for the P, P1, P2, P3, S and Z contacts, in that order.
     */
    ImageView call1, call2, call3, call4, call5, call6;

    public PayJalListViewAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return mEntries.size();
    }

    @Override
    public Object getItem(int i) {
        // Assumes 0 <= i < getCount(); any other index makes ArrayList throw
        // IndexOutOfBoundsException.
        return mEntries.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so an id names a different record once the list is
        // replaced.
        return i;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // A recycled row is reused as it is, so every view below must be fully reset on each bind.
        // That is why each dial button's visibility is set in both branches.
        if (convertView == null) {
            convertView = mLayoutInflater.inflate(
                    R.layout.grid_view_item, null);
        }
        TextView tvId = convertView.findViewById(R.id.tvID);
        final TextView tvName = convertView.findViewById(R.id.tvName);
        final TextView tvDesig = convertView.findViewById(R.id.tvDesig);
        final TextView tvMobile = convertView.findViewById(R.id.tvMobile);
        final TextView tvName1 = convertView.findViewById(R.id.tvName1);
        final TextView tvDesig1 = convertView.findViewById(R.id.tvDesig1);
        final TextView tvMobile1 = convertView.findViewById(R.id.tvMobile1);
        final TextView tvName2 = convertView.findViewById(R.id.tvName2);
        final TextView tvDesig2 = convertView.findViewById(R.id.tvDesig2);
        final TextView tvMobile2 = convertView.findViewById(R.id.tvMobile2);
        final TextView tvName3 = convertView.findViewById(R.id.tvName3);
        final TextView tvDesig3 = convertView.findViewById(R.id.tvDesig3);
        final TextView tvMobile3 = convertView.findViewById(R.id.tvMobile3);
        final TextView tvName4 = convertView.findViewById(R.id.tvName41);
        final TextView tvDesig4 = convertView.findViewById(R.id.tvDesig4);
        final TextView tvMobile4 = convertView.findViewById(R.id.tvMobile4);
        final TextView tvZonalName = convertView.findViewById(R.id.tvZonal_Name);
        final TextView tvZonalDesig = convertView.findViewById(R.id.tvZonal_Desig);
        final TextView tvZonalMobile = convertView.findViewById(R.id.tvMobile_Zonal);
        lin1 = convertView.findViewById(R.id.lin1);
        lin2 = convertView.findViewById(R.id.lin2);
        lin3 = convertView.findViewById(R.id.lin3);
        lin4 = convertView.findViewById(R.id.lin4);
        call1 = convertView.findViewById(R.id.call1);
        call2 = convertView.findViewById(R.id.call2);
        call3 = convertView.findViewById(R.id.call3);
        call4 = convertView.findViewById(R.id.call4);
        call5 = convertView.findViewById(R.id.call5);
        call6 = convertView.findViewById(R.id.call6);
        ImageView edit = convertView.findViewById(R.id.btnedit);
        final LinearLayout buttonList = convertView.findViewById(R.id.btnList);
        RelativeLayout relallinfo = convertView.findViewById(R.id.relallinfo);
        // Tapping the row only hides the button list. Each bind shows it again.
        buttonList.setVisibility(View.VISIBLE);
        relallinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (buttonList.getVisibility() == View.VISIBLE) {
                    buttonList.setVisibility(View.INVISIBLE);
                }
            }
        });

        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // ACTION_DIAL only opens the dialer with the number filled in and places no call. The
        // number is read from tvMobile at tap time, so it matches the record this row view was
        // last bound to.
        call1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + tvMobile.getText().toString()));
                mContext.startActivity(intent);
            }
        });

        call2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + tvMobile1.getText().toString()));
                mContext.startActivity(intent);
            }
        });

        call3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + tvMobile2.getText().toString()));
                mContext.startActivity(intent);
            }
        });

        call4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + tvMobile3.getText().toString()));
                mContext.startActivity(intent);
            }
        });

        call5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + tvMobile4.getText().toString()));
                mContext.startActivity(intent);
            }
        });

        call6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                // Reads the zonal number, so call6 always dials the Z contact of this row.
                intent.setData(Uri.parse("tel:" + tvZonalMobile.getText().toString()));
                mContext.startActivity(intent);
            }
        });

        // String.valueOf turns a null field into the text "null", and the checks below rely on
        // that text.
        tvName.setText(String.valueOf(mEntries.get(position).getP_NAME()));
        tvDesig.setText(String.valueOf(mEntries.get(position).getP_DESIG()));
        tvMobile.setText(String.valueOf(mEntries.get(position).getP_MOBILE()));
        // The first contact's button hides only when the number shows as "null". Any other text,
        // even an empty or short one, keeps the button visible.
        if (tvMobile.getText().toString().equals("null")) {
            call1.setVisibility(View.GONE);
        } else {
            call1.setVisibility(View.VISIBLE);
        }
        tvName1.setText(String.valueOf(mEntries.get(position).getP1_NAME()));
        tvDesig1.setText(String.valueOf(mEntries.get(position).getP1_DESIG()));
        tvMobile1.setText(String.valueOf(mEntries.get(position).getP1_MOBILE()));
        // The other contacts need exactly 10 characters. A null number becomes "null" (4
        // characters) and hides the button, and so does a 12-character value.
        if (tvMobile1.getText().toString().length() == 10) {
            call2.setVisibility(View.VISIBLE);
        } else {
            call2.setVisibility(View.GONE);
        }
        tvName2.setText(String.valueOf(mEntries.get(position).getP2_NAME()));
        tvDesig2.setText(String.valueOf(mEntries.get(position).getP2_DESIG()));
        tvMobile2.setText(String.valueOf(mEntries.get(position).getP2_MOBILE()));
        if (tvMobile2.getText().toString().length() == 10) {
            call3.setVisibility(View.VISIBLE);
        } else {
            call3.setVisibility(View.GONE);
        }
        tvName3.setText(String.valueOf(mEntries.get(position).getP3_NAME()));
        tvDesig3.setText(String.valueOf(mEntries.get(position).getP3_DESIG()));
        tvMobile3.setText(String.valueOf(mEntries.get(position).getP3_MOBILE()));
        if (tvMobile3.getText().toString().length() == 10) {
            call4.setVisibility(View.VISIBLE);
        } else {
            call4.setVisibility(View.GONE);
        }
        // The fifth slot (tvName41 and call5) shows the S fields, and the zonal slot (call6) shows
        // the Z fields.
        tvName4.setText(String.valueOf(mEntries.get(position).getS_NAME()));
        tvDesig4.setText(String.valueOf(mEntries.get(position).getS_DESIG()));
        tvMobile4.setText(String.valueOf(mEntries.get(position).getS_MOBILE()));
        if (tvMobile4.getText().toString().length() == 10) {
            call5.setVisibility(View.VISIBLE);
        } else {
            call5.setVisibility(View.GONE);
        }
        tvZonalName.setText(String.valueOf(mEntries.get(position).getZ_NAME()));
        tvZonalDesig.setText(String.valueOf(mEntries.get(position).getZ_DESIG()));
        tvZonalMobile.setText(String.valueOf(mEntries.get(position).getZ_MOBILE()));
        if (tvZonalMobile.getText().toString().length() == 10) {
            call6.setVisibility(View.VISIBLE);
        } else {
            call6.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Builds one Employee from each EmployeeRecords row whose UserId matches, reading columns by
     * position. The table's column order must therefore match these indices. Columns 0, 4, 8, 12,
     * 16 to 21 and 25 are skipped.
     */
    private ArrayList<Employee> getLocalPendingView(String userId) {
        SQLiteDatabase db = new SQLiteHelper(mContext).getReadableDatabase();
        ArrayList<Employee> eList = new ArrayList<>();
        // Any failure is swallowed and the records read so far are returned, so an error yields a
        // short or empty list rather than an exception.
        try {
            String selectctionSUBPath = "SELECT * FROM EmployeeRecords WHERE UserId=?";
            // The user id is bound as a query argument rather than pasted into the SQL text. A
            // null id is bound as the text "null", because String.valueOf turns null into that
            // text.
            Cursor localPath = db.rawQuery(selectctionSUBPath, new String[]{String.valueOf(userId)});
            while ((localPath.moveToNext())) {
                Employee item = new Employee();
                item.setP_NAME(localPath.getString(1));
                item.setP_DESIG(localPath.getString(2));
                item.setP_MOBILE(localPath.getString(3));
                item.setP1_NAME(localPath.getString(5));
                item.setP1_DESIG(localPath.getString(6));
                item.setP1_MOBILE(localPath.getString(7));
                item.setP2_NAME(localPath.getString(9));
                item.setP2_DESIG(localPath.getString(10));
                item.setP2_MOBILE(localPath.getString(11));
                item.setP3_NAME(localPath.getString(13));
                item.setP3_DESIG(localPath.getString(14));
                item.setP3_MOBILE(localPath.getString(15));
                item.setS_NAME(localPath.getString(22));
                item.setS_DESIG(localPath.getString(23));
                item.setS_MOBILE(localPath.getString(24));
                item.setZ_NAME(localPath.getString(26));
                item.setZ_DESIG(localPath.getString(27));
                item.setZ_MOBILE(localPath.getString(28));
                eList.add(item);
            }
            // Logged at error level after the loop, and reached only if nothing above threw.
            Log.e("C COunt", localPath.getCount() + "");
            localPath.close();
            db.close();
        } catch (Exception ignored) {
        }
        return eList;
    }

    /**
     * Keeps the caller's list object itself and forces a full rebind. Later changes to that list
     * show only after another notify call.
     */
    public void upDateEntries(ArrayList<Employee> entries) {
        mEntries = entries;
        notifyDataSetChanged();
    }
}
