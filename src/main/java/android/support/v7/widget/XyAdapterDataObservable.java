package android.support.v7.widget;

/**
 * 说明：{@link RecyclerView.Adapter#mObservable} 是 {@link RecyclerView.AdapterDataObservable} 的实例
 * 获取这个实例可以监听 RecyclerView 的所有更新操作
 */
public class XyAdapterDataObservable extends RecyclerView.AdapterDataObservable {

    private NotifyListener a;

    public XyAdapterDataObservable(NotifyListener listener) {
        a(listener);
    }

    /**
     * Replaces any listener set before; only one listener is held at a time.
     */
    public void a(NotifyListener _listener) {
        this.a = _listener;

    }

    /**
     * Drops the listener reference; changes then reach only the registered observers.
     */
    public void a() {
        a = null;
    }

    @Override
    public void notifyChanged() {
        // The listener runs before super in every override, so it sees each change before the
        // registered observers react.
        if (a != null) {
            a.a();
        }
        super.notifyChanged();
    }

    @Override
    public void notifyItemRangeChanged(int positionStart, int itemCount) {
        if (a != null) {
            a.a(positionStart, itemCount);
        }
        super.notifyItemRangeChanged(positionStart, itemCount);
    }

    @Override
    public void notifyItemRangeInserted(int positionStart, int itemCount) {
        if (a != null) {
            a.b(positionStart, itemCount);
        }
        super.notifyItemRangeInserted(positionStart, itemCount);
    }

    @Override
    public void notifyItemRangeRemoved(int positionStart, int itemCount) {
        if (a != null) {
            a.c(positionStart, itemCount);
        }
        super.notifyItemRangeRemoved(positionStart, itemCount);
    }

    @Override
    public void notifyItemMoved(int fromPosition, int toPosition) {
        if (a != null) {
            a.d(fromPosition, toPosition);
        }
        super.notifyItemMoved(fromPosition, toPosition);
    }

    public interface NotifyListener {
        void a();

        void a(int positionStart, int itemCount);

        void b(int positionStart, int itemCount);

        void c(int positionStart, int itemCount);

        void d(int fromPosition, int toPosition);
    }
}
