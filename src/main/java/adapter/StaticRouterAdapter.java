/*
 * Feeds a list of static routes to an adapter view, one row per route showing the target joined to
 * its netmask with a slash, and the gateway.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivatia.vpnmanager.bean.StaticRouter;

import dandelion.com.oray.dandelion.R;

import java.util.List;

/**
 * Rows of the static route list: the target network with its mask, and the gateway.
 */
public class StaticRouterAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied, so changes to the caller's list show up once the adapter is
     * told its data changed.
     */
    private final List<StaticRouter> routers;
    private final Context context;

    public StaticRouterAdapter(List<StaticRouter> routers, Context context) {
        this.routers = routers;
        this.context = context;
    }

    @Override
    public int getCount() {
        return routers.size();
    }

    @Override
    public StaticRouter getItem(int position) {
        return routers.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place and not the route when
        // the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when no recycled row is offered, and it is not attached to the
        // parent, as adapter views require.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_static_router, parent, false);
        }
        StaticRouter router = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_target)).setText(router.getTarget() + "/" + router.getNetmask());
        ((TextView) convertView.findViewById(R.id.tv_gateway)).setText(router.getGateway());
        return convertView;
    }
}
