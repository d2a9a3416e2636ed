/*
 * Binds a list of task records into RecyclerView rows that show a 1-based serial, the task id,
 * name, remarks, capture date and end date. Tapping a row's map button asks for confirmation in a
 * dialog. On yes, it opens MapsActivity with the task's id, name and both dates as extras.
 */
package app.bih.in.nic.locationcapture.entity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.bih.in.nic.locationcapture.R;
import app.bih.in.nic.locationcapture.plotmap.MapsActivity;
import app.bih.in.nic.locationcapture.util.Utiilties;

import java.util.ArrayList;

public class TaskListViewAdapter extends RecyclerView.Adapter<TaskListViewAdapter.myCustomViewHolder> {

    private final Context Mctx;
    ArrayList<TaskMassagesModel> list;

    /**
     * The caller's list object is kept as it is, so the item count and binding always read its
     * current contents.
     */
    public TaskListViewAdapter(Context context, ArrayList<TaskMassagesModel> objectList) {
        Mctx = context;
        list = objectList;
    }

    @Override
    public myCustomViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_task_list3, viewGroup, false);
        return new myCustomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(myCustomViewHolder myCustomViewHolder, int i) {
        // Passes the adapter position for the serial label and the context that is later used to
        // start MapsActivity.
        myCustomViewHolder.setData(i, list.get(i), Mctx);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up its views once per inflated row. setData then resets them on every bind, because
     * rows are recycled.
     */
    static class myCustomViewHolder extends RecyclerView.ViewHolder {
        private final TextView tv_task_id;
        private final TextView tv_task_name;
        private final TextView tv_remark;
        private final TextView tv_item_serial;
        private final TextView tv_start_date;
        private final TextView tv_end_date;
        private final ImageView iv_map_man;
        private final LinearLayout iv_view_on_map;

        private myCustomViewHolder(View itemView) {
            super(itemView);
            iv_view_on_map = itemView.findViewById(R.id.iv_view_on_map);
            iv_map_man = itemView.findViewById(R.id.iv_map_man);
            tv_item_serial = itemView.findViewById(R.id.tv_item_serial);
            tv_task_id = itemView.findViewById(R.id.tv_task_id);
            tv_task_name = itemView.findViewById(R.id.tv_task_name);
            tv_remark = itemView.findViewById(R.id.tv_remark);
            tv_start_date = itemView.findViewById(R.id.tv_start_date);
            tv_end_date = itemView.findViewById(R.id.tv_end_date);
        }

        public void setData(final int i, final TaskMassagesModel data, final Context Cctx) {

            String tempTask = data.getEndTaskDate();
            String endDateMod = "" + Utiilties.convertDateStringFormat("dd-MM-yyyy", "dd/MMM/yyyy", tempTask);

            // Hidden on every bind, and nothing in this class shows it.
            iv_map_man.setVisibility(View.GONE);
            // The serial is the position plus one, so position 0 shows "Task: 1".
            tv_item_serial.setText("Task: " + (i + 1));
            // Concatenating with "" shows a null field as the text "null" instead of throwing.
            tv_task_id.setText("" + data.getTaskId());
            tv_task_name.setText("" + data.getTask());
            tv_remark.setText("" + data.getRemarks());
            tv_start_date.setText("" + data.getCaptureDate());
            tv_end_date.setText("" + data.getEndTaskDate());

            // The listener captures this bind's data. A recycled row replaces the listener on its
            // next bind, so a tap always acts on the task currently shown.
            iv_view_on_map.setOnClickListener(view -> {
                AlertDialog.Builder builder = new AlertDialog.Builder(itemView.getContext());
                builder.setTitle(R.string.view_on_map);
                builder.setPositiveButton(R.string.yes, (dialogInterface, i1) -> {
                    // The intent is built from the application context but started with the passed
                    // context. The four extras are keyed _taskID, _taskName, _taskStart and
                    // _taskEnd.
                    Intent intentTask = new Intent(Cctx.getApplicationContext(), MapsActivity.class);
                    intentTask.putExtra("_taskID", data.getTaskId());
                    intentTask.putExtra("_taskName", data.getTask());
                    intentTask.putExtra("_taskStart", data.getCaptureDate());
                    intentTask.putExtra("_taskEnd", data.getEndTaskDate());
                    Cctx.startActivity(intentTask);
                });
                // The No button has an empty handler, so the dialog simply closes.
                builder.setNegativeButton(R.string.no, (dialogInterface, i12) -> {
                });
                AlertDialog alertDialogTask = builder.create();
                alertDialogTask.show();
            });

        }
    }
}
