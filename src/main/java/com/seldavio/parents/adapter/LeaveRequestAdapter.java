/*
 * Lists leave requests in a RecyclerView through the shared base adapter. Each row gets a coloured
 * side strip with an icon for its status, its date and reason, and a cancel control when the
 * request allows it. Cancelling goes through a confirmation dialog and is then handed to the
 * LeaveCanceller supplied by the caller; this adapter does not change the request or the list
 * itself.
 */
package com.seldavio.parents.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.seldavio.parents.R;
import com.seldavio.parents.base.LeaveCanceller;
import com.seldavio.parents.model.LeaveRequest;
import com.seldavio.parents.scroll.AbstractRecyclerViewFooterAdapter;
import com.seldavio.parents.util.Util;

import java.util.List;

public class LeaveRequestAdapter extends AbstractRecyclerViewFooterAdapter<LeaveRequest> {
    /**
     * Receives the confirmed cancel. The adapter only calls cancelLeave and does not update the
     * row afterwards.
     */
    private LeaveCanceller leaveCanceller;


    public LeaveRequestAdapter(Context context, RecyclerView recyclerView, List<LeaveRequest> data, LeaveCanceller leaveCanceller) {
        super(context, recyclerView, data);
        this.leaveCanceller = leaveCanceller;
    }

    public RecyclerView.ViewHolder onCreateBasicItemViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.leave_request, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindBasicItemView(RecyclerView.ViewHolder rvholder, int position) {
        final MyViewHolder holder = (MyViewHolder) rvholder;
        final LeaveRequest leaveRequest = getItem(position);

        // Status is compared ignoring case, so "APPROVED" gets the green strip and check icon.
        // Each branch sets both background and text, so a reused row drops the previous request's
        // look.
        if (leaveRequest.getStatus().equalsIgnoreCase("Pending")) {
            holder.sidebarView.setBackgroundResource(R.color.material_lime_500);
            holder.sidebarView.setText(R.string.seldavio_icon_info_circled);
        } else if (leaveRequest.getStatus().equalsIgnoreCase("Approved")) {
            holder.sidebarView.setBackgroundResource(R.color.material_green_500);
            holder.sidebarView.setText(R.string.seldavio_icon_check);
        } else if (leaveRequest.getStatus().equalsIgnoreCase("Cancelled")) {
            holder.sidebarView.setBackgroundResource(R.color.material_cyan_500);
            holder.sidebarView.setText(R.string.seldavio_icon_cancel);
        } else if (leaveRequest.getStatus().equalsIgnoreCase("Rejected")) {
            holder.sidebarView.setBackgroundResource(R.color.material_red_500);
            holder.sidebarView.setText(R.string.seldavio_icon_stop);
        } else {
            // An unknown status gets the lime background with no icon, so a recycled row shows
            // nothing of the request it showed before.
            holder.sidebarView.setBackgroundColor(Util.getColor(context, R.color.material_lime_500));
            holder.sidebarView.setText("");
        }

        // The control shows only when the request is cancellable and not already cancelled. A
        // cancellable request whose status is "Cancelled" hides it.
        if (leaveRequest.isCancellable() && !leaveRequest.getStatus().equalsIgnoreCase("Cancelled")) {
            holder.cancelView.setVisibility(View.VISIBLE);
            // The listener is set again on every bind because it captures this position's
            // leaveRequest. Without that, a reused holder would cancel the request it showed
            // earlier.
            holder.cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    new AlertDialog.Builder(context)
                            .setTitle("Cancel Leave")
                            .setMessage("Do you really want to cancel your leave?")
                            .setIcon(android.R.drawable.ic_dialog_alert)
                            .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    // Runs only on the dialog's positive button. The negative
                                    // button has a null listener, which just closes the dialog.
                                    leaveCanceller.cancelLeave(leaveRequest);
                                }
                            })
                            .setNegativeButton(android.R.string.no, null).show();
                }
            });
        } else {
            // Hiding is enough here: a listener left from an earlier bind stays attached, but a
            // gone view receives no taps.
            holder.cancelView.setVisibility(View.GONE);
        }

        holder.dateView.setText(leaveRequest.getDate());
        holder.reasonView.setText(leaveRequest.getReason());
    }


    class MyViewHolder extends RecyclerView.ViewHolder {
        private final TextView sidebarView;
        private final TextView cancelView;
        private final TextView dateView;
        private final TextView reasonView;


        public MyViewHolder(View itemView) {
            super(itemView);

            sidebarView = itemView.findViewById(R.id.sidebar);
            cancelView = itemView.findViewById(R.id.cancel);
            dateView = itemView.findViewById(R.id.date);
            reasonView = itemView.findViewById(R.id.reason);
        }
    }
}
