/*
 * ListView adapter over a caller-owned list: the count, items and positions come straight from it,
 * and each row shows target/mask and the virtual IP. The list is held by reference, so after
 * changing it the caller must call notifyDataSetChanged.
 */
package dandelion.com.oray.dandelion.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dandelion.com.oray.dandelion.R;
import dandelion.com.oray.dandelion.bean.StaticRouter;

import java.util.List;

/**
 * Rows of the stored static routes (StaticRouterActivity): the target network with its mask, and
 * the virtual IP that serves it.
 */
public class StaticRouterListAdapter extends BaseAdapter {
    private final List<StaticRouter> staticRouters;
    private final Context context;

    public StaticRouterListAdapter(List<StaticRouter> staticRouters, Context context) {
        this.staticRouters = staticRouters;
        this.context = context;
    }

    @Override
    public int getCount() {
        return staticRouters.size();
    }

    @Override
    public StaticRouter getItem(int position) {
        return staticRouters.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay the same when rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when one is given and inflates a new one only otherwise; the text
        // views are looked up again on every call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_static_router, parent, false);
        }
        StaticRouter router = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_target)).setText(router.getTarget() + "/" + router.getnetMask());
        ((TextView) convertView.findViewById(R.id.tv_gateway)).setText(router.getVirtualIP());
        return convertView;
    }
}
