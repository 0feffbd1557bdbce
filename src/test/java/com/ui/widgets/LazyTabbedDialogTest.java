package com.ui.widgets;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class LazyTabbedDialogTest {

    /**
     * A minimal page that builds itself in its constructor, so that createPage can return it
     * ready.
     */
    static class Page extends EditorConfig {
        Page() { super((BaseFrame)null); buildDialog(); }
        protected String getResourceKey() { return null; }
        protected String getDialogTitle() { return "Page"; }
        protected int getContentWidth() { return 200; }
        protected int getContentHeight() { return 100; }
    }

    static class Tabs extends LazyTabbedDialog<EditorConfig> {
        final AtomicBoolean createdOnEdt = new AtomicBoolean();
        final CountDownLatch initialised = new CountDownLatch(1);
        Page page;

        Tabs() { super((BaseFrame)null); buildDialog(); }
        protected void createEntries() {
            addEntry(new TabEntry<EditorConfig>("one", null, "One") {
                protected EditorConfig createPage() {
                    // Records the thread that creates the page; the test expects the event thread.
                    createdOnEdt.set(SwingUtilities.isEventDispatchThread());
                    // Kept so that the test can check the page's owner.
                    return page = new Page();
                }
                protected void initPage(EditorConfig p) {
                    super.initPage(p);
                    // Counted down after super.initPage, so the waiting test thread goes on only
                    // once the page is initialised.
                    initialised.countDown();
                }
            });
        }
        protected String getResourceKey() { return null; }
        protected String getDialogTitle() { return "Tabs"; }
        protected int getContentWidth() { return 300; }
        protected int getContentHeight() { return 200; }
    }

    /**
     * The first entry's page is created on the event thread when the dialog opens, and has the
     * dialog as its owner.
     */
    @Test(timeout = 10000)
    public void opensTheFirstPageOnTheEventThread() throws Exception {
        final AtomicReference<Tabs> tabs = new AtomicReference<Tabs>();
        SwingTestSupport.onEdt(() -> tabs.set(new Tabs()));
        // Queued, so the test thread is free to wait on the latch while the dialog opens.
        SwingUtilities.invokeLater(() -> tabs.get().setVisible(true));
        // Blocks until the first page is initialised; the test timeout ends it if that never
        // happens.
        tabs.get().initialised.await();
        // Cancel is pressed before the checks, so the dialog is not left open.
        SwingTestSupport.onEdt(() -> tabs.get().getCancelButton().doClick());
        assertTrue(tabs.get().createdOnEdt.get());
        assertSame(tabs.get(), tabs.get().page.getOwner());
    }
}
