/*
 * Backs an editable list of domain strings in which each row holds an edit field inside a swipe
 * menu. Each bind loads the row's text, then attaches a watcher that writes every edit back into
 * getData() at that position, so the list reflects what the user typed. The delete icon opens the
 * swipe menu. The revealed right view closes it and passes the position to the
 * OnItemClickListener, if one is set.
 */
package dandelion.com.oray.dandelion.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.brivatia.common.wrapper.TextWatcherWrapper;
import com.brivatia.commonui.widget.RecyclerSwipeMenuLayout;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.widget.EditTextView;

import java.util.List;

public class DomainAdapter extends BaseQuickAdapter<String, DomainAdapter.ViewHold> {
    public DomainAdapter(int layoutResId, @Nullable List<String> data) {
        super(layoutResId, data);
    }

    @Override
    public void convert(ViewHold helper, String item) {

    }

    @Override
    public void onBindViewHolder(@NonNull ViewHold holder, int position) {
        super.onBindViewHolder(holder, position);
        // Holders are kept out of recycling because each bind adds a fresh watcher and click
        // handlers bound to this position. A reused holder would still carry the earlier watcher
        // and write into a different entry.
        holder.setIsRecyclable(false);
        holder.getEditText().setTag(position);
        // Loading the stored text happens before the new watcher is added, so this value is not
        // copied back into the list by it.
        holder.getEditText().setText(getData().get(position));
        // Position 0 gets the top-right rounded drawable on the right view, and all later rows get
        // a flat color.
        if (position == 0) {
            holder.setBackgroundRes(R.id.right, R.drawable.shape_normal_view_top_right);
        } else {
            holder.setBackgroundColor(R.id.right, mContext.getResources().getColor(R.color.text_color_FD));
        }
        holder.getEditText().addTextChangedListener(new TextWatcherWrapper() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // The captured position holds only while the list order matches the last bind.
                getData().set(position, s.toString());
            }
        });
        holder.setOnClickListener(R.id.iv_deltete, v -> onDeleteClick(holder,v));
        holder.getView(R.id.right).setOnClickListener(v -> onRightViewClick(holder,position,v));
    }

    @SensorsDataInstrumented
    private void onRightViewClick(DomainAdapter.ViewHold holder, int position, View v) {
        holder.getSwipeMenu().resetStatus();
        if (listener != null) {
            listener.onItemClick(position);
        }
        // Passes the click on to the analytics auto-track helper once the adapter's handling is
        // done.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Stays null until setListener is called. Until then, a tap on the right view just closes the
     * menu.
     */
    public OnItemClickListener listener;

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @SensorsDataInstrumented
    public static void onDeleteClick(ViewHold holder, View v) {
        holder.getSwipeMenu().showRight();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }


    /**
     * Static holder that caches the edit field (R.id.et) and the swipe menu (R.id.es) once per
     * view, so binds do not look them up again.
     */
    public static class ViewHold extends BaseViewHolder {
        public EditTextView editText;
        public RecyclerSwipeMenuLayout swipeMenu;

        public ViewHold(View view) {
            super(view);
            editText = view.findViewById(R.id.et);
            swipeMenu = view.findViewById(R.id.es);
        }

        public EditTextView getEditText() {
            return editText;
        }

        public RecyclerSwipeMenuLayout getSwipeMenu() {
            return swipeMenu;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
