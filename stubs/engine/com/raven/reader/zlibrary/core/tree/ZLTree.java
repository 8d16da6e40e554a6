// Plain stand-in for the e-book engine (not rebuilt): only what the reader classes call.
package com.raven.reader.zlibrary.core.tree;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/** A tree whose iteration and paragraph numbers are in pre-order: 0 is the tree itself. */
public abstract class ZLTree<T extends ZLTree<T>> implements Iterable<T> {
    public final T Parent;
    public final int Level;
    private final List<T> mySubtrees = new ArrayList<>();
    private int mySize = 1;

    @SuppressWarnings("unchecked")
    protected ZLTree(T parent) {
        Parent = parent;
        Level = parent == null ? 0 : parent.Level + 1;
        if (parent != null) {
            ((ZLTree<T>) parent).mySubtrees.add((T) this);
            for (ZLTree<T> p = parent; p != null; p = p.Parent) {
                p.mySize++;
            }
        }
    }

    public final int getSize() {
        return mySize;
    }

    public final boolean hasChildren() {
        return !mySubtrees.isEmpty();
    }

    public final List<T> subtrees() {
        return Collections.unmodifiableList(mySubtrees);
    }

    @SuppressWarnings("unchecked")
    public final T getTreeByParagraphNumber(int index) {
        if (index == 0) {
            return (T) this;
        }
        --index;
        for (T subtree : mySubtrees) {
            if (index < subtree.getSize()) {
                return subtree.getTreeByParagraphNumber(index);
            }
            index -= subtree.getSize();
        }
        return null;
    }

    public final Iterator<T> iterator() {
        final List<T> all = new ArrayList<>();
        collect(all);
        return all.iterator();
    }

    @SuppressWarnings("unchecked")
    private void collect(List<T> all) {
        all.add((T) this);
        for (ZLTree<T> subtree : mySubtrees) {
            subtree.collect(all);
        }
    }
}
