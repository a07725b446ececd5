/*
 * Shows alert records in a RecyclerView with two kinds of row. An alert with status 0 gets a
 * display row with value, date, time and an on/off switch. Any other status gets an editor row
 * with a text field and confirm, cancel and remove buttons. getItemViewType picks the kind and
 * onCreateDefViewHolder inflates the matching layout and holder. The base class fills the fields
 * through convert and bindAlert, and onBindViewHolder then wires each row's taps to whichever of
 * the four optional listeners the host has set.
 */
package com.melvetra.goldfishfinance.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.melvetra.goldfishfinance.R;
import com.melvetra.goldfishfinance.bean.AlertBean;

import java.util.List;

public class AlertAdapter extends BaseQuickAdapter {

    /**
     * Each listener stays null until its setter is called; every handler checks for null first, so
     * an unset listener makes that tap do nothing.
     */
    private ItemClickListener itemClickListener;
    private AddItemClickListener addItemClickListener;
    private CheckedChangeListener checkedChangeListener;
    private Context context;
    /**
     * This is the same list object passed to the base class, so getItemViewType reads the status
     * of the same item the base class binds.
     */
    private List<AlertBean> alerts;
    private EditClickListener editListener;

    public AlertAdapter(Context ct, List<AlertBean> alertBeen) {
        super(alertBeen);
        context = ct;
        this.alerts = alertBeen;
    }

    @Override
    public int getItemViewType(int position) {
        // Status 0 maps to ITEM1, view type 0, the add layout. Any other status maps to ITEM2,
        // view type 1, the editor layout. For example, an alert with status 2 gets view type 1 and
        // an EditHolder.
        return alerts.get(position).getAlertStatus() == 0 ? ItemType.ITEM1.ordinal() : ItemType.ITEM2.ordinal();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Holder creation lives in onCreateDefViewHolder(), so the view type to layout mapping is kept in one place.
        return onCreateDefViewHolder(parent, viewType);

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // The old switch listener is detached before the base class binds, because bindAlert calls
        // setChecked on the switch. Without this, a recycled holder would report that programmatic
        // change to checkedChangeListener with the position of the row it showed before.
        if (holder instanceof AddHolder) ((AddHolder) holder).alertSwitch.setOnCheckedChangeListener(null);
        super.onBindViewHolder(holder, position);

        // Any holder that is not an AddHolder is cast to EditHolder. This only holds while onCreateDefViewHolder()
        // creates nothing but these two holder types.
        if (holder instanceof AddHolder) {

            // Each handler captures the position given to this bind call, so the host receives the
            // position the row had when it was last bound.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (addItemClickListener != null) {
                        addItemClickListener.onItemClick(view, position);
                    }
                }
            });

            ((AddHolder) holder).alertSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    if (checkedChangeListener != null) {
                        checkedChangeListener.onCheckedChanged(compoundButton, isChecked, position);
                    }
                }
            });
        } else {
            // On editor rows, a tap on the row goes to itemClickListener. All three buttons go to
            // the one editListener together with the row's EditText, so the host must tell
            // confirm, cancel and remove apart by the view it receives.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });

            ((EditHolder) holder).confirmButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editListener != null) {
                        editListener.onEditClick(view, position, ((EditHolder) holder).editText);
                    }
                }
            });

            ((EditHolder) holder).cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editListener != null) {
                        editListener.onEditClick(view, position, ((EditHolder) holder).editText);
                    }
                }
            });


            ((EditHolder) holder).removeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (editListener != null) {
                        editListener.onEditClick(view, position, ((EditHolder) holder).editText);
                    }
                }
            });

        }


    }

    /**
     * A display row gets the bean's value, two date strings and its on/off flag. An editor row
     * gets only the value, placed in its EditText. The instanceof test suffices because
     * onCreateDefViewHolder creates only these two holder classes.
     */
    protected void bindAlert(BaseViewHolder holder, AlertBean alertBean) {

        if (holder instanceof AddHolder) {
            holder.setText(R.id.tvAMax, alertBean.getAlertValue())
                    .setText(R.id.tvNYR, alertBean.getAlertDateNYR())
                    .setText(R.id.tvHM, alertBean.getAlertDateHM())
                    .setChecked(R.id.switchAdd, alertBean.isOnOrOff());
        } else {
            holder.setText(R.id.etAMax, alertBean.getAlertValue());
        }
    }

    public void setCheckedChangeListener(CheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface AddItemClickListener {
        void onItemClick(View view, int position);
    }

    public interface CheckedChangeListener {
        void onCheckedChanged(View compoundButton, boolean checked, int position);

    }

    public interface EditClickListener {
        void onEditClick(View view, int position, EditText editText);
    }

    public void setAddItemClickListener(AddItemClickListener addItemClickListener) {
        this.addItemClickListener = addItemClickListener;

    }

    public void setEditListener(EditClickListener editListener) {
        this.editListener = editListener;
    }

    @Override
    protected void convert(BaseViewHolder holder, Object data) {

        bindAlert(holder, (AlertBean) data);
    }

    /**
     * Only the ordinals are used, as view type numbers 0 and 1.
     */
    enum ItemType {
        ITEM1, ITEM2
    }

    @Override
    public BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // View type 0 inflates item_alert_add into an AddHolder, and any other value inflates
        // item_alert_editor into an EditHolder. Inflating with the parent and false applies the
        // parent's layout params but leaves attaching the row to RecyclerView.
        return viewType == ItemType.ITEM1.ordinal() ? new AddHolder(LayoutInflater.from(context).inflate(R.layout.item_alert_add, parent, false)) : new EditHolder(LayoutInflater.from(context).inflate(R.layout.item_alert_editor, parent, false));
    }


    /**
     * alertSwitch is the only field the adapter reads; bindAlert fills the text views by id.
     */
    class AddHolder extends BaseViewHolder {

        TextView maxText;
        TextView dateText;
        TextView timeText;
        Switch alertSwitch;


        protected AddHolder(View itemView) {
            super(itemView);

            maxText = (TextView) itemView.findViewById(R.id.tvAMax);
            dateText = (TextView) itemView.findViewById(R.id.tvNYR);
            timeText = (TextView) itemView.findViewById(R.id.tvHM);
            alertSwitch = (Switch) itemView.findViewById(R.id.switchAdd);


        }
    }

    /**
     * editText is handed to editListener so the host can read what the user typed.
     */
    class EditHolder extends BaseViewHolder {

        Button confirmButton;
        Button cancelButton;
        Button removeButton;
        private EditText editText;

        protected EditHolder(View itemView) {
            super(itemView);
            editText = (EditText) itemView.findViewById(R.id.etAMax);
            confirmButton = (Button) itemView.findViewById(R.id.btnAConfirm);
            cancelButton = (Button) itemView.findViewById(R.id.btnACancel);
            removeButton = (Button) itemView.findViewById(R.id.btnARemove);


        }
    }

}
