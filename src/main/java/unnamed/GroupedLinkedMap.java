/*
 * Keeps lists of values grouped by key in a circular doubly linked list with head as a sentinel.
 * get moves its key's group next to head and pops that group's last value. put appends a value,
 * placing a new group just before head. removeLast scans backward from just before head,
 * discarding emptied groups until it finds a value. keyMap finds a key's node directly and is
 * updated together with the list.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupedLinkedMap {
    /**
     * Sentinel with a null key. head.next is the group most recently read by get, and head.prev is
     * the first group removeLast examines.
     */
    public final GroupedLinkedMap.Node head = new GroupedLinkedMap.Node();
    public final Map<Poolable, GroupedLinkedMap.Node> keyMap = new HashMap();

    public GroupedLinkedMap() {
    }

    // Unlinks the node from its neighbours
    public static void makeTail(GroupedLinkedMap.Node node) {
        node.prev.next = node.next;
        node.next.prev = node.prev;
    }

    // Links the node into the list between its prev and next
    public static void makeHead(GroupedLinkedMap.Node node) {
        node.next.prev = node;
        node.prev.next = node;
    }

    public Object get(Poolable key) {
        GroupedLinkedMap.Node node = (GroupedLinkedMap.Node)this.keyMap.get(key);
        if (node == null) {
            node = new GroupedLinkedMap.Node(key);
            this.keyMap.put(key, node);
        } else {
            // The node already holds an equal key, so the caller's copy is passed to offer()
            // instead of being stored.
            key.offer();
        }

        this.moveToHead(node);
        // Returns null when the group has no values; the empty group stays linked until removeLast
        // drops it.
        return node.removeLast();
    }

    public final void moveToHead(GroupedLinkedMap.Node node) {
        // A node that was never linked points to itself, so unlinking it first changes nothing.
        makeTail(node);
        node.prev = this.head;
        node.next = this.head.next;
        makeHead(node);
    }

    public final void moveToTail(GroupedLinkedMap.Node node) {
        makeTail(node);
        node.prev = this.head.prev;
        node.next = this.head;
        makeHead(node);
    }

    public void put(Poolable key, Object value) {
        GroupedLinkedMap.Node node = (GroupedLinkedMap.Node)this.keyMap.get(key);
        if (node == null) {
            node = new GroupedLinkedMap.Node(key);
            // New groups start at the end removeLast scans first, so they are removed ahead of
            // groups that get has moved to the front.
            this.moveToTail(node);
            this.keyMap.put(key, node);
        } else {
            key.offer();
        }

        node.add(value);
    }

    public Object removeLast() {
        // Walk from the least recently used group, dropping groups that have run empty
        for(GroupedLinkedMap.Node last = this.head.prev; !last.equals(this.head); last = last.prev) {
            Object removed = last.removeLast();
            if (removed != null) {
                return removed;
            }

            // An empty group is unlinked, removed from keyMap and its key offered, so a later put
            // for that key creates a fresh node.
            makeTail(last);
            this.keyMap.remove(last.key);
            ((Poolable)last.key).offer();
        }

        return null;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("GroupedLinkedMap( ");
        boolean hadAtLeastOneItem = false;

        for(GroupedLinkedMap.Node current = this.head.next; !current.equals(this.head); current = current.next) {
            hadAtLeastOneItem = true;
            sb.append('{').append(current.key).append(':').append(current.size()).append("}, ");
        }

        if (hadAtLeastOneItem) {
            // Drops the trailing ", " after the last entry.
            sb.delete(sb.length() - 2, sb.length());
        }

        return sb.append(" )").toString();
    }

    public static class Node {
        public final Object key;
        public Node prev;
        public Node next;
        public List<Object> values;

        public Node() {
            this((Object)null);
        }

        public Node(Object key) {
            this.prev = this;
            this.next = this;
            this.key = key;
        }

        public void add(Object value) {
            if (this.values == null) {
                // Created lazily on the first add.
                this.values = new ArrayList();
            }

            this.values.add(value);
        }

        public Object removeLast() {
            int valueSize = this.size();
            return valueSize > 0 ? this.values.remove(valueSize - 1) : null;
        }

        public int size() {
            return this.values != null ? this.values.size() : 0;
        }
    }
}
