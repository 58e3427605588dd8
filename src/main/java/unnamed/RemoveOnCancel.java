/*
 * Handler that holds a list node. a(cause), called directly or through invoke, calls s() on the
 * node and ignores the cause.
 */
package unnamed;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

public final class RemoveOnCancel extends zd {

    public final LockFreeLinkedListNode node;

    public RemoveOnCancel(LockFreeLinkedListNode node) {
        this.node = node;
    }

    @Override
    public void a(Throwable cause) {
        this.node.s();
    }

    @Override
    public Object invoke(Object obj) {
        // Casts its argument to Throwable and always returns u22.a.
        a((Throwable) obj);
        return u22.a;
    }

    @Override
    public String toString() {
        return "RemoveOnCancel[" + this.node + ']';
    }
}
