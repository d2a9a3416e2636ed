/*
 * Shows booth records in a RecyclerView, one row per BoothDataOfficerModel, each inflated from
 * reportlist_adaptor. onCreateViewHolder inflates a row, and its ViewHolder looks up the row's
 * views once. onBindViewHolder then copies the model's text fields into those views. It also wires
 * two click areas that hand the row's model back to the caller's OnItemClickListener. The adapter
 * keeps the caller's list reference, so the row count and the contents follow that list.
 */
package app.bih.in.nic.locationcapture.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.entity.BoothDataOfficerModel;

import java.util.ArrayList;

public class BoothDataOfficerAdapter extends RecyclerView.Adapter<BoothDataOfficerAdapter.ViewHolder> {

    private final Context context;
    /**
     * Held by reference, not copied. If the caller changes this list, it must notify the adapter
     * so that getItemCount and binding stay in step with the data.
     */
    private final ArrayList<BoothDataOfficerModel> boothList;
    private final OnItemClickListener listener;

    /**
     * Callbacks for the two actions a row offers; each receives the model bound to that row.
     */
    public interface OnItemClickListener {
        void onShowDetails(BoothDataOfficerModel model);
        void onViewOnMap(BoothDataOfficerModel model);
    }

    public BoothDataOfficerAdapter(Context context, ArrayList<BoothDataOfficerModel> boothList, OnItemClickListener listener) {
        this.context = context;
        this.boothList = boothList;
        this.listener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.reportlist_adaptor, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        BoothDataOfficerModel model = boothList.get(position);

        // The serial number is 1-based: the row at position 0 shows the s_no string, a space, then
        // 1.
        holder.txt_sl_no.setText(context.getResources().getString(R.string.s_no) + " " + (position + 1));
        holder.txt_booth_no.setText(model.getBoothNo());
        holder.txt_pc_no.setText(model.getPCNo());
        holder.txt_ac_no.setText(model.getACNo());

        holder.txt_district_lbl.setText(model.getDistrict());
        holder.txt_subdivision_lbl.setText(model.getSubDivision());
        holder.txt_block_lbl.setText(model.getBlock());
        holder.txt_panchayat_lbl.setText(model.getPanchayat());

        holder.txt_booth_name.setText(model.getBoothName());
        holder.txt_postal_code.setText(model.getPostal_code());

        holder.txt_latitude.setText(model.getLatitude());
        holder.txt_longitude.setText(model.getLongitude());

        // Listeners are set again on every bind, so a recycled row reports the model it shows now
        // rather than an earlier one. The listener passed to the constructor must be non-null, or
        // a click throws.
        holder.lin_showdetail.setOnClickListener(v -> listener.onShowDetails(model));
        holder.lin_viewonMap.setOnClickListener(v -> listener.onViewOnMap(model));
    }

    @Override
    public int getItemCount() {
        return boothList.size();
    }

    /**
     * Caches the view lookups so that findViewById runs once per inflated row instead of on every
     * bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView txt_sl_no, txt_booth_no, txt_pc_no, txt_ac_no;
        TextView txt_district_lbl, txt_subdivision_lbl, txt_block_lbl, txt_panchayat_lbl;
        TextView txt_booth_name, txt_postal_code, txt_latitude;
        TextView txt_longitude, txt_address;
        LinearLayout lin_showdetail, lin_viewonMap;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);


            txt_sl_no = itemView.findViewById(R.id.txt_sl_no);
            txt_booth_no = itemView.findViewById(R.id.txt_booth_no);
            txt_ac_no = itemView.findViewById(R.id.txt_ac_no);
            txt_pc_no = itemView.findViewById(R.id.txt_pc_no);
            txt_district_lbl = itemView.findViewById(R.id.txt_district_lbl);
            txt_subdivision_lbl = itemView.findViewById(R.id.txt_subdivision_lbl);
            txt_block_lbl = itemView.findViewById(R.id.txt_block_lbl);
            txt_panchayat_lbl = itemView.findViewById(R.id.txt_panchayat_lbl);
            txt_booth_name = itemView.findViewById(R.id.txt_booth_name);
            txt_postal_code = itemView.findViewById(R.id.txt_postal_code);
            txt_latitude = itemView.findViewById(R.id.txt_latitude);
            txt_longitude = itemView.findViewById(R.id.txt_longitude);
            lin_showdetail = itemView.findViewById(R.id.lin_showdetail);
            lin_viewonMap = itemView.findViewById(R.id.lin_viewonMap);
        }
    }
}
