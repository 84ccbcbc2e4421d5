/*
 * Extends RecyclerView's adapter observable so that one extra NotifyListener hears every adapter
 * change notification before the registered observers do. Each override passes its arguments to
 * the listener when one is set, then calls super, which dispatches to the observers as usual. The
 * listener is a single field that setListener replaces and removeListener clears, so at most one
 * is attached at a time.
 */
package android.support.v7.widget;

/**
 * 说明：{@link RecyclerView.Adapter#mObservable} 是 {@link RecyclerView.AdapterDataObservable} 的实例
 * 获取这个实例可以监听 RecyclerView 的所有更新操作
 */
public class XyAdapterDataObservable extends RecyclerView.AdapterDataObservable {

    /**
     * Single optional listener; when it is null the overrides go straight to the super dispatch.
     */
    private NotifyListener listener;

    public XyAdapterDataObservable(NotifyListener listener) {
        setListener(listener);
    }

    public void setListener(NotifyListener listener) {
        this.listener = listener;

    }

    /**
     * Drops the listener reference; changes then reach only the registered observers.
     */
    public void removeListener() {
        listener = null;
    }

    @Override
    public void notifyChanged() {
        // The listener runs before super, so it sees each change ahead of RecyclerView's own
        // observers.
        if (listener != null) {
            listener.onChanged();
        }
        super.notifyChanged();
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        if (listener != null) {
            listener.onItemRangeChanged(positionStart, itemCount);
        }
        super.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        if (listener != null) {
            listener.onItemRangeInserted(positionStart, itemCount);
        }
        super.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        if (listener != null) {
            listener.onItemRangeRemoved(positionStart, itemCount);
        }
        super.notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void notifyItemMoved(int fromPosition, int toPosition) {
        if (listener != null) {
            listener.onItemMoved(fromPosition, toPosition);
        }
        super.notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Mirrors the five adapter change callbacks, and arguments arrive unchanged:
     * notifyItemMoved(2, 5) yields onItemMoved(2, 5).
     */
    public interface NotifyListener {
        void onChanged();

        void onItemRangeChanged(int positionStart, int itemCount);

        void onItemRangeInserted(int positionStart, int itemCount);

        void onItemRangeRemoved(int positionStart, int itemCount);

        void onItemMoved(int fromPosition, int toPosition);
    }
}
