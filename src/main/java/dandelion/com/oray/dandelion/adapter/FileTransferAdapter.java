/*
 * Drives a three-row menu in a ListView: the LAN, transfer and completed entries. getView builds
 * each row through a cached view holder, sets the row's base icon and label from resources, then
 * overrides the icon and text colour of the row whose index equals the stored click position. The
 * highlight resources come from initLevelColor, which reads the stored typeid on every bind.
 * clickPosition and setTransferStatus only store state and do not redraw, so the caller must
 * refresh the list for a change to show.
 */
package dandelion.com.oray.dandelion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import dandelion.com.oray.dandelion.R;
import app.util.SpUtils;
import dandelion.com.oray.dandelion.utils.StringUtil;

public class FileTransferAdapter extends BaseAdapter {
    /**
     * Only its length is used: it sets the row count and decides which row is last. Row labels
     * come from string resources.
     */
    private String[] strings;
    private Context mContext;
    /**
     * When true, row 1 (transfer) shows its red dot.
     */
    private boolean isTransferStatus;
    /**
     * Holder of the row bound most recently; every getView call reassigns it.
     */
    private ViewHolder mViewHolder;
    /**
     * Default highlight resources. initLevelColor may swap in tier variants, and those stay in
     * place for later binds.
     */
    private int lanIcon = R.drawable.lan_light;
    private int transferIcon = R.drawable.transfer_light;
    private int completeIcon = R.drawable.complete_light;
    private int textColor = R.color.colorPrimary;
    /**
     * Starts at 0, so the LAN row is highlighted until clickPosition is called.
     */
    private int clickPosition;

    public FileTransferAdapter(Context mContext, String[] strings) {
        this.mContext = mContext;
        this.strings = strings;
    }

    @Override
    public int getCount() {
        return strings.length;
    }

    @Override
    public Object getItem(int position) {
        return strings[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Inflating and the findViewById lookups happen only for a new row; a recycled row gets
        // its holder back from the view tag.
        if (convertView == null) {
            mViewHolder = new ViewHolder();
            convertView = View.inflate(mContext, R.layout.item_file_transfer, null);
            mViewHolder.ivIcon = (ImageView) convertView.findViewById(R.id.iv_icon);
            mViewHolder.ivPoint = (ImageView) convertView.findViewById(R.id.iv_redpoint);
            mViewHolder.textView = (TextView) convertView.findViewById(R.id.tv_title);
            mViewHolder.lineView = convertView.findViewById(R.id.line);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        mViewHolder.ivPoint.setVisibility(position == 1 && isTransferStatus ? View.VISIBLE : View.GONE);
        // Every row but the last shows a divider. With three strings, only position 2 hides it.
        mViewHolder.lineView.setVisibility(position == strings.length - 1 ? View.GONE : View.VISIBLE);
        // Base icons are set first so the highlight branch below can replace only the selected
        // row's icon.
        if (position == 0) {
            mViewHolder.ivIcon.setImageResource(R.drawable.lan);
            mViewHolder.textView.setText(R.string.lan);
        } else if (position == 1) {
            mViewHolder.ivIcon.setImageResource(R.drawable.transfer);
            mViewHolder.textView.setText(R.string.transfer);
        } else if (position == 2) {
            mViewHolder.ivIcon.setImageResource(R.drawable.complete);
            mViewHolder.textView.setText(R.string.completed);
        }

        // Run on each bind so a changed typeid takes effect at the next redraw.
        initLevelColor();

        if (position == clickPosition) {
            if (position == 0) {
                mViewHolder.ivIcon.setImageResource(lanIcon);
            } else if (position == 1) {
                mViewHolder.ivIcon.setImageResource(transferIcon);
            } else if (position == 2) {
                mViewHolder.ivIcon.setImageResource(completeIcon);
            }
            mViewHolder.textView.setTextColor(mContext.getResources().getColor(textColor));
        } else {
            // Unselected rows must reset the colour explicitly, because a recycled view keeps
            // whatever colour it was last given.
            mViewHolder.textView.setTextColor(mContext.getResources().getColor(R.color.text_color_normal));
        }
        return convertView;
    }

    /**
     * Does not redraw; the red dot updates only when getView runs again.
     */
    public void setTransferStatus(boolean isTransferStatus) {
        this.isTransferStatus = isTransferStatus;
    }

    class ViewHolder {
        ImageView ivIcon;
        ImageView ivPoint;
        TextView textView;
        View lineView;
    }

    /**
     * Stores the highlighted index without redrawing.
     */
    public void clickPosition(int postion) {
        clickPosition = postion;
    }

    // Picks highlight icons and color according to the stored account type id
    private void initLevelColor() {
        // typeid 1 to 3 selects the business icons and 4 or above the platinum icons. Both use the
        // business text colour. For example, "2" gives lan_light_business. Below 1 nothing is
        // assigned, so values from an earlier call remain.
        String serTypeid = SpUtils.getString("typeid", "", mContext);
        int typeId = StringUtil.toInteger(serTypeid);
        if (typeId >= 1 && typeId <= 3) {
            lanIcon = R.drawable.lan_light_business;
            transferIcon = R.drawable.transfer_light_business;
            completeIcon = R.drawable.complete_light_platinum;
            textColor = R.color.bg_colorPrimary_business;
        } else if (typeId >= 4) {
            lanIcon = R.drawable.lan_light_platinum;
            transferIcon = R.drawable.transfer_light_platinum;
            completeIcon = R.drawable.complete_light_platinum;
            textColor = R.color.bg_colorPrimary_business;
        }
    }
}
