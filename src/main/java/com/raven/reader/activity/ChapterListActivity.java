/*
 * Shows the book's table of contents as an expandable full-screen list, highlights and scrolls to
 * the current chapter, and moves the reader to a chapter when one is chosen. TreeAdapter flattens
 * a tree into list rows. A set of open nodes decides which subtrees are visible, visible positions
 * are mapped to preorder paragraph indexes, and nodes found by index are cached in an array.
 * TOCAdapter adds the row views, the context menu and the jump into the text, and it closes the
 * activity when it jumps. The root is never shown as a row but is always open, so its children
 * form the top level.
 */
package com.raven.reader.activity;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.resources.DrawableIds;
import raven.reader.R;
import app.resources.ResourceIds;

import com.raven.reader.application.ReaderApp;
import com.raven.reader.application.ReaderApplication;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.model.TOCTree;
import com.raven.reader.utility.ViewUtil;
import com.raven.reader.zlibrary.core.resources.ZLResource;
import com.raven.reader.zlibrary.core.tree.ZLTree;

import java.util.HashSet;

public class ChapterListActivity extends ListActivity {

    private static final String TAG = "ChapterListActivity";

    private static final int READ_BOOK_ITEM_ID = 1;

    private static final int PROCESS_TREE_ITEM_ID = 0;

    private TOCAdapter adapter;

    /**
     * The current chapter when the screen opened; getView paints its row gray.
     */
    private ZLTree<?> selectedItem;

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onResume() {
        super.onResume();
        MyAnalytics.sendScreen("ChapterListActivity");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReaderApp fbreader = (ReaderApp) ReaderApplication.Instance();
        final TOCTree root = fbreader.Model.TOCTree;

        // The TOCAdapter constructor attaches itself to the list view, so no setListAdapter call
        // is needed here.
        adapter = new TOCAdapter(root);
        TOCTree currentTOCElement = fbreader.getCurrentTOCElement();
        adapter.selectItem(currentTOCElement);
        selectedItem = currentTOCElement;

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The position comes from the long-pressed row, and the ids match the entries that
        // TOCAdapter.onCreateContextMenu adds.
        final int position = ((AdapterView.AdapterContextMenuInfo)
                item.getMenuInfo()).position;
        TOCTree tree = (TOCTree) adapter.getItem(position);
        switch (item.getItemId()) {
            case PROCESS_TREE_ITEM_ID:
                adapter.runTreeItem(tree);
                return true;
            case READ_BOOK_ITEM_ID:
                adapter.openBookText(tree);
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    public abstract static class TreeAdapter extends BaseAdapter implements
            AdapterView.OnItemClickListener, View.OnCreateContextMenuListener {

        private final ListView myParent;
        /**
         * Expanded nodes. A node's children are visible only while the node is in this set.
         */
        private final HashSet<ZLTree<?>> myOpenItems = new HashSet<>();
        private ZLTree<?> myTree;
        /**
         * Lazy cache indexed by paragraph number minus one; the root, paragraph 0, has no slot.
         */
        private ZLTree<?>[] myItems;

        public TreeAdapter(ListView parent, ZLTree<?> tree) {
            myParent = parent;
            myTree = tree;
            myItems = new ZLTree<?>[tree.getSize() - 1];
            // Opening the root up front makes its children the first visible rows.
            myOpenItems.add(tree);
            parent.setAdapter(this);
            parent.setOnItemClickListener(this);
            parent.setOnCreateContextMenuListener(this);
        }

        // Number of visible rows for the tree, counting the tree itself and its open subtrees.
        private int getCount(ZLTree<?> tree) {
            int count = 1;
            if (isOpen(tree)) {
                for (ZLTree<?> t : tree.subtrees()) {
                    count += getCount(t);
                }
            }
            return count;
        }

        // Maps a visible row position to the paragraph index within the whole tree.
        private int indexByPosition(int position, ZLTree<?> subtree) {
            // Position 0 is the subtree's own row. Other positions are looked up among the
            // children after skipping that row.
            if (position == 0) {
                return 0;
            }
            --position;
            int index = 1;
            for (ZLTree<?> child : subtree.subtrees()) {
                int count = getCount(child);
                // Example: the root has an open child A with children A1 and A2, then a child B.
                // For position 4 the code drops to 3 and skips A (3 rows, size 3), leaving 0 and
                // index 4, so it lands on B at paragraph 4.
                if (count > position) {
                    return index + indexByPosition(position, child);
                }
                position -= count;
                index += child.getSize();
            }
            throw new RuntimeException("That's impossible!!!");
        }

        public final boolean areAllItemsEnabled() {
            return true;
        }

        public final boolean isEnabled(int position) {
            return true;
        }

        public final boolean isOpen(ZLTree<?> tree) {
            return myOpenItems.contains(tree);
        }

        public final void openTree(ZLTree<?> tree) {
            if (tree == null) {
                return;
            }
            // The walk stops at the first ancestor that is already open, and every ancestor on the
            // way is opened so the item becomes visible.
            while (!myOpenItems.contains(tree)) {
                myOpenItems.add(tree);
                tree = tree.Parent;
            }
        }

        public final void expandOrCollapseTree(ZLTree<?> tree) {
            if (!tree.hasChildren()) {
                return;
            }
            if (isOpen(tree)) {
                myOpenItems.remove(tree);
            } else {
                myOpenItems.add(tree);
            }
            notifyDataSetChanged();
        }

        public final void selectItem(ZLTree<?> item) {
            if (item == null) {
                return;
            }
            // Ancestors are opened first so that the row counts below match what the list will
            // show.
            openTree(item.Parent);
            int index = 0;
            // Adds up the rows of earlier siblings at each level, plus one per level for the
            // parent row. For A2 in the example that gives 1 + 1 at A's level and 1 at the root's
            // level, which makes 3.
            for (ZLTree<?> tree = item; ; tree = tree.Parent) {
                final ZLTree<?> parent = tree.Parent;
                if (parent == null) {
                    break;
                }
                for (ZLTree<?> subTree : parent.subtrees()) {
                    if (subTree == tree) {
                        break;
                    }
                    index += getCount(subTree);
                }
                ++index;
            }
            // The count includes the hidden root row, so one is subtracted. A2 goes to list row 2.
            if (index > 0) {
                myParent.setSelection(index - 1);
            }
        }

        public final void setIcon(ImageView imageView, ZLTree<?> tree) {
            if (tree.hasChildren()) {
                if (isOpen(tree)) {
                    imageView.setImageResource(DrawableIds.ic_launcher);
                } else {
                    imageView.setImageResource(DrawableIds.ic_launcher);
                }
            } else {
                imageView.setImageResource(DrawableIds.ic_launcher);
            }

            // Indents by level: level 1 gets no extra padding and level 3 gets 50 pixels.
            imageView.setPadding((tree.Level - 1) * 25,
                    imageView.getPaddingTop(), 0,
                    imageView.getPaddingBottom());

        }

        public void resetTree(ZLTree<?> rootTOCTree) {
            myTree = rootTOCTree;
            myItems = new ZLTree<?>[myTree.getSize() - 1];
            // A new tree starts with only its root open.
            myOpenItems.clear();
            myOpenItems.add(myTree);
            notifyDataSetChanged();
        }

        public void resetTree() {
            // Keeps the open nodes and drops only the cached lookups.
            myItems = new ZLTree<?>[myTree.getSize() - 1];
            notifyDataSetChanged();
        }

        public final int getCount() {
            // Subtracts the root, which is counted as a row but never displayed.
            return getCount(myTree) - 1;
        }

        public final ZLTree<?> getItem(int position) {
            // One is added to skip the hidden root row, and one is subtracted to turn the
            // paragraph number into a cache slot.
            final int idx = indexByPosition(position + 1, myTree) - 1;
            ZLTree<?> tree = myItems[idx];
            if (tree == null) {
                tree = myTree.getTreeByParagraphNumber(idx + 1);
                myItems[idx] = tree;
            }
            return tree;
        }

        public final long getItemId(int position) {
            // Uses the node's paragraph number within the whole tree as its id.
            return indexByPosition(position + 1, myTree);
        }

        public abstract View getView(int position, View convertView, ViewGroup parent);

        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {

        }

        public final void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
            runTreeItem(getItem(position));
        }

        public boolean runTreeItem(ZLTree<?> tree) {
            // Nodes with children toggle open or closed. Leaves return false so that subclasses
            // can act on them.
            if (tree.hasChildren()) {
                expandOrCollapseTree(tree);
                return true;
            }
            return false;
        }
    }

    public final class TOCAdapter extends TreeAdapter {
        public TOCAdapter(TOCTree tree) {
            super(getListView(), tree);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            if (view == null) {
                LayoutInflater layoutInflater =
                        LayoutInflater.from(parent.getContext());
                view = layoutInflater.inflate(
                        R.layout.toc_tree_item,
                        parent,
                        false
                );
            }
            final TOCTree tree = (TOCTree) getItem(position);
            // 0 clears the background, because a recycled view may still carry the highlight from
            // another row.
            view.setBackgroundColor(tree == selectedItem ? 0xff808080 : 0);
            final ImageView imageView =
                    ViewUtil.findImageView(view, ResourceIds.toc_tree_item_icon);
            setIcon(imageView, tree);
            ((TextView) view.findViewById(ResourceIds.toc_tree_item_text))
                    .setText(tree.getText());
            return view;
        }

        public void openBookText(TOCTree tree) {
            final TOCTree.Reference reference = tree.getReference();
            // A chapter without a reference does nothing, and the list stays open.
            if (reference != null) {
                finish();
                ReaderApp fbreader = (ReaderApp) ReaderApplication.Instance();
                fbreader.addInvisibleBookmark();
                fbreader.BookTextView.gotoPosition(reference.ParagraphIndex, 0, 0);
                fbreader.showBookTextView();
                fbreader.storePosition();
            }
        }

        @Override
        public boolean runTreeItem(ZLTree<?> tree) {
            // Parent nodes only toggle. Every leaf opens its text, so the click is always treated
            // as handled.
            if (super.runTreeItem(tree)) {
                return true;
            }
            final TOCTree tocTree = (TOCTree) tree;
            openBookText(tocTree);
            return true;
        }

        public void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo menuInfo) {
            final TOCTree tree = (TOCTree) getItem(((AdapterView.AdapterContextMenuInfo) menuInfo).position);
            if (tree == null) {
                return;
            }
            // Leaves get no context menu, so both menu actions are offered only for chapters that
            // have subchapters.
            if (tree.hasChildren()) {
                contextMenu.setHeaderTitle(tree.getText());
                final ZLResource resource = ZLResource.resource("tocView");
                contextMenu.add(0, PROCESS_TREE_ITEM_ID, 0, resource.getResource(isOpen(tree) ? "collapseTree" : "expandTree").getValue());
                contextMenu.add(0, READ_BOOK_ITEM_ID, 0, resource.getResource("readText").getValue());
            }
        }
    }
}
