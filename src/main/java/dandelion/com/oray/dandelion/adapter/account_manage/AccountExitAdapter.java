/*
 * Supplies a vlayout delegate block whose rows hold an exit button. Its LayoutHelper, item count
 * and context are plain public fields that the caller must set: context before onCreateViewHolder
 * inflates, and the other two before the block is laid out. A button tap is only recorded with
 * analytics.
 */
package dandelion.com.oray.dandelion.adapter.account_manage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.recyleview.ViewHolder;

public class AccountExitAdapter extends DelegateAdapter.Adapter<ViewHolder> {

    public Context context;
    public LayoutHelper layoutHelper;
    /**
     * Defaults to 0, so the block shows no rows until a count is assigned.
     */
    public int itemCount;

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The tap is passed to onExitClick, which reports it to Sensors Data analytics.
        holder.setOnClickListener(R.id.btn_exit, v -> onExitClick(v));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(context, LayoutInflater.from(context).inflate(R.layout.item_account_bottom, parent, false));
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }


    @SensorsDataInstrumented
    private void onExitClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public interface OnExitClickListener{
    }
    public void setOnItemClickListener(OnExitClickListener onItemClickListener){

    }

}
